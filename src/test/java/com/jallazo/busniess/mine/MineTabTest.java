package com.jallazo.busniess.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.Flow;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.main.view.activity.MainActivity;
import com.jallazo.busniess.mine.api.UserProfileApi;
import com.jallazo.busniess.mine.view.activity.UserDetailActivity;
import com.jallazo.wockaihei.R;
import com.jallazo.wockaihei.Screen;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The mine tab shows the signed-in user, copies the id, and opens the own profile. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    @Test
    public void mineTabShowsUserCopiesIdAndOpensProfile() throws Exception {
        LoginActivity login = Flow.signInWithWeChat("code-mine-tab");
        MainActivity main = Flow.open(Flow.waitNextStarted(login, 8000), MainActivity.class);
        main.findViewById(R.id.tab_mine).performClick();
        Flow.waitUntil(() -> false, 1000);
        System.out.println(Screen.describe(main));
        TextView nick = main.findViewById(R.id.tv_mine_nick_id);
        TextView id = main.findViewById(R.id.tv_mine_id_id);
        assertEquals(UserSession.getNickName(), nick.getText().toString());
        assertEquals(UserSession.getShowId(), id.getText().toString());

        main.findViewById(R.id.iv_copy_id).performClick();
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(UserSession.getShowId(), clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(main.getString(R.string.person_id_copied), Flow.toastText());

        Flow.waitUntil(() -> false, 700);
        main.findViewById(R.id.rl_user_bar).performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertNotNull(profile);
        assertEquals(UserDetailActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(UserSession.getAccid(), profile.getStringExtra("tagaccid"));
    }

    @Test
    public void aRefusedSkillListStillAnswersItsCaller() throws Exception {
        HttpServer server = Flow.answering("{\"code\":\"500\",\"msg\":\"busy\"}");
        String url = ApiUrls.SKILL_LIST;
        try {
            ApiUrls.SKILL_LIST = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/skill_list";
            List<String> answers = new ArrayList<>();
            UserProfileApi.getInstance().getSkillList((list, level) -> answers.add(level));
            assertTrue("answered", Flow.waitUntil(() -> !answers.isEmpty(), 8000));
        } finally {
            ApiUrls.SKILL_LIST = url;
            server.stop(0);
        }
    }
}
