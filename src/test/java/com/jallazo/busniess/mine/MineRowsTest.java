package com.jallazo.busniess.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.Flow;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.main.view.activity.MainActivity;
import com.jallazo.busniess.mine.view.activity.FeedbackActivity;
import com.jallazo.busniess.mine.view.activity.SettingActivity;
import com.jallazo.busniess.nativeh5.view.activity.CommonH5Activity;
import com.jallazo.busniess.welcome.WelcomeActivity;
import com.jallazo.wockaihei.R;
import com.m7.imkfsdk.chat.ChatActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/**
 * The mine tab's rows: customer service opens the 7moor chat as "showId nickname", a help row opens its
 * H5 page, and settings signs out (account cleared, the app starts again from the welcome page).
 * Feedback that the server refuses keeps its page open with the server's reason; sent again and taken, it closes.
 */
@RunWith(RobolectricTestRunner.class)
public class MineRowsTest {

    @Test
    public void customerServiceHelpPageAndSignOut() throws Exception {
        LoginActivity login = Flow.signInWithWeChat("code-mine-rows");
        MainActivity main = Flow.open(Flow.waitNextStarted(login, 8000), MainActivity.class);
        main.findViewById(R.id.tab_mine).performClick();
        Flow.waitUntil(() -> false, 700);
        String expectedName = UserSession.getShowId() + " " + UserSession.getNickName();

        main.findViewById(R.id.rl_customer_service_bar).performClick();
        Intent kf = Flow.waitStarted(main, ChatActivity.class, 3000);
        assertNotNull("7moor chat started", kf);
        ChatActivity chat = Flow.open(kf, ChatActivity.class);
        assertNotNull(Flow.findText(chat.getWindow().getDecorView(), expectedName));

        Flow.waitUntil(() -> false, 700);
        main.findViewById(R.id.rl_problem_bar).performClick();
        Intent h5 = Flow.waitStarted(main, CommonH5Activity.class, 3000);
        assertEquals(ApiUrls.PROBLEM_URL, h5.getStringExtra("url"));

        Flow.waitUntil(() -> false, 700);
        main.findViewById(R.id.rl_setting_bar).performClick();
        SettingActivity setting = Flow.open(Flow.waitStarted(main, SettingActivity.class, 3000), SettingActivity.class);
        setting.findViewById(R.id.tv_setting_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.waitUntil(setting::isFinishing, 5000);
        assertFalse(UserSession.isLoggedIn());
        assertNotNull(Flow.waitStarted(setting, WelcomeActivity.class, 3000));
    }

    @Test
    public void refusedFeedbackKeepsItsPage() throws Exception {
        HttpServer server = Flow.answering("{\"code\":\"500\",\"msg\":\"busy\"}");
        String url = ApiUrls.FEEDBACK;
        try {
            ApiUrls.FEEDBACK = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/feedback";
            FeedbackActivity page = Robolectric.setupActivity(FeedbackActivity.class);
            ((EditText) page.findViewById(R.id.et_feedback_reason)).setText("voice drops");
            page.findViewById(R.id.tv_feedback_submit).performClick();
            assertTrue(Flow.waitUntil(() -> "busy".equals(Flow.toastText()), 8000));
            assertFalse(page.isFinishing());
            // sent again to the stand-in, which takes it: the page closes
            ApiUrls.FEEDBACK = url;
            page.findViewById(R.id.tv_feedback_submit).performClick();
            assertTrue(Flow.waitUntil(page::isFinishing, 8000));
        } finally {
            ApiUrls.FEEDBACK = url;
            server.stop(0);
        }
    }
}
