package com.jallazo.busniess.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.Flow;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.mine.view.activity.EditUserInfoActivity;
import com.jallazo.busniess.mine.view.activity.NickNameEditActivity;
import com.jallazo.wockaihei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Issue 4 job 3: editing the own nickname goes to the server (PARAMS_REQUEST) and comes back into the profile and account. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    @Test
    public void nicknameEditReachesServerAndAccount() throws Exception {
        LoginActivity login = Flow.signInWithWeChat("code-edit-profile");
        Flow.waitNextStarted(login, 8000);
        Intent open = new Intent(login, EditUserInfoActivity.class).putExtra(EditUserInfoActivity.EXTRA_ACCID, UserSession.getAccid());
        EditUserInfoActivity edit = Flow.open(open, EditUserInfoActivity.class);
        Flow.waitUntil(() -> Flow.findText(edit.getWindow().getDecorView(), UserSession.getNickName()) != null, 8000);

        edit.findViewById(R.id.rl_info_nick_id).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(edit).getNextStartedActivityForResult();
        NickNameEditActivity nick = Flow.open(forResult.intent, NickNameEditActivity.class);
        String name = "新昵称" + (System.nanoTime() % 1000);
        ((EditText) nick.findViewById(R.id.et_text_edit)).setText(name);
        nick.findViewById(R.id.tv_text_edit_save).performClick();
        Flow.waitUntil(nick::isFinishing, 8000);
        assertEquals(Activity.RESULT_OK, shadowOf(nick).getResultCode());

        shadowOf(edit).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(nick).getResultIntent());
        assertEquals(name, UserSession.getNickName());
        assertEquals(name, Flow.findText(edit.getWindow().getDecorView(), name) == null ? null : name);
    }
}
