/*
 * Robolectric tests for the other-user profile screen (UserDetailActivity opened with a "tagaccid"
 * extra) and for the chat-profile lookup in UserProfileApi. The first test lets the profile load
 * from the test server for a freshly created account. The other two point a static ApiUrls field
 * at a local server from Flow.answering, which returns one fixed JSON reply. Those fields are
 * shared by every test in the run, so each override saves the old value first and restores it, and
 * stops the server, in a finally block.
 */
package com.jallazo.busniess.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jallazo.business.ApiUrls;
import com.jallazo.busniess.Flow;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.mine.api.UserProfileApi;
import com.jallazo.busniess.mine.view.activity.UserDetailActivity;
import com.jallazo.wockaihei.R;
import com.jallazo.wockaihei.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Another user's profile (as search and the other callers open it) is loaded from USER_PROFILE. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

    @Test
    public void profileOfAnotherUserShowsTheirNickname() throws Exception {
        // another user signs in on their phone (one-click), which makes their account on the server
        String reply = Flow.post("/api/one_key_login_url", "gyuid=profile-test-" + System.nanoTime() + "&token=t");
        // The greedy pattern swaps the whole reply for its capture group, so accid becomes the
        // last "accid" value in a one-line reply; with no match the reply is left as it is.
        String accid = reply.replaceAll(".*\"accid\":\"([^\"]+)\".*", "$1");
        // The same extraction for nickName, which is the text later searched for on the profile
        // screen.
        String nick = reply.replaceAll(".*\"nickName\":\"([^\"]+)\".*", "$1");

        // This device signs in as a different account from the one created above, so the profile
        // opened below belongs to someone else.
        LoginActivity login = Flow.signInWithWeChat("code-user-profile");
        // Waits up to 8000 ms for the screen that login starts next, so a session exists before
        // the profile asks the server.
        Flow.waitNextStarted(login, 8000);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class).putExtra("tagaccid", accid);
        UserDetailActivity detail = Flow.open(open, UserDetailActivity.class);
        // The wait's result is ignored: on a timeout the screen dump still prints and the
        // assertion below fails with a message naming the nickname.
        Flow.waitUntil(() -> Flow.findText(detail.getWindow().getDecorView(), nick) != null, 8000);
        System.out.println(Screen.describe(detail));
        assertNotNull("profile shows " + nick, Flow.findText(detail.getWindow().getDecorView(), nick));
    }

    @Test
    public void aCpSpaceWithoutPartnerInfoShowsTheCpBar() throws Exception {
        LoginActivity login = Flow.signInWithWeChat("code-user-profile-cp");
        Flow.waitNextStarted(login, 8000);
        // The fixed reply carries cpSpace with status "1" but an empty space object, which is the
        // case with no partner info.
        com.sun.net.httpserver.HttpServer server = Flow.answering(
                "{\"code\":\"200\",\"data\":{\"accid\":\"cp-solo\",\"nickName\":\"Solo\",\"cpSpace\":{\"status\":\"1\",\"space\":{}}}}");
        String url = ApiUrls.USER_PROFILE;
        try {
            // The URL uses the port the local server actually bound to.
            ApiUrls.USER_PROFILE = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/user_profile";
            Intent open = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class).putExtra("tagaccid", "cp-solo");
            UserDetailActivity detail = Flow.open(open, UserDetailActivity.class);
            View cpBar = detail.findViewById(R.id.fl_cp_bar);
            // waitUntil returns whether the condition came true within 8000 ms, so the assertion
            // fails if fl_cp_bar never becomes visible.
            assertTrue("CP shown", Flow.waitUntil(() -> cpBar.getVisibility() == View.VISIBLE, 8000));
            // With an empty space object the degree text is expected to read "0".
            assertEquals("0", ((TextView) detail.findViewById(R.id.tv_cp_degree1)).getText().toString());
        } finally {
            ApiUrls.USER_PROFILE = url;
            server.stop(0);
        }
    }

    @Test
    public void aRefusedChatProfileStillAnswersItsCaller() throws Exception {
        // No sign-in is needed here, because only the API object is called, not a screen.
        com.sun.net.httpserver.HttpServer server = Flow.answering("{\"code\":\"500\",\"msg\":\"busy\"}");
        String url = ApiUrls.IM_USER_INFO;
        try {
            ApiUrls.IM_USER_INFO = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/im_user_info";
            java.util.List<String> answers = new java.util.ArrayList<>();
            // The callback records only msg; the list is read by the polling lambda below.
            UserProfileApi.getInstance().getImUserInfo("someone", (user, msg) -> answers.add(msg));
            // Only the fact that the callback ran is checked, even though the server answered
            // "500"; what msg holds is not checked.
            assertTrue("answered", Flow.waitUntil(() -> !answers.isEmpty(), 8000));
        } finally {
            ApiUrls.IM_USER_INFO = url;
            server.stop(0);
        }
    }
}
