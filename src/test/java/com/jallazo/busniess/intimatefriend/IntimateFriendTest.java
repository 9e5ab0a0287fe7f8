package com.jallazo.busniess.intimatefriend;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.Flow;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.wockaihei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 4 job 5: another user applies to join my intimate circle; I agree, and they show among my intimate friends. */
@RunWith(RobolectricTestRunner.class)
public class IntimateFriendTest {

    @Test
    public void agreeingAnApplicationAddsTheFriend() throws Exception {
        String other = Flow.post("/api/one_key_login_url", "gyuid=intimate-" + System.nanoTime() + "&token=t");
        String otherAccid = other.replaceAll(".*\"accid\":\"([^\"]+)\".*", "$1");
        String nick = other.replaceAll(".*\"nickName\":\"([^\"]+)\".*", "$1");

        LoginActivity login = Flow.signInWithWeChat("code-intimate");
        Flow.waitNextStarted(login, 8000);
        Flow.post("/api/intimate_friend_invite", "accid=" + otherAccid + "&targetAccid=" + UserSession.getAccid());

        IntimateFriendActivity.start(login, UserSession.getAccid(), "");
        IntimateFriendActivity page = Flow.open(shadowOf(login).getNextStartedActivity(), IntimateFriendActivity.class);
        View[] applied = new View[1];
        Flow.waitUntil(() -> (applied[0] = Flow.findText(page.findViewById(R.id.rv_intimate_applies), nick)) != null, 8000);
        assertNotNull("application of " + nick + " listed", applied[0]);
        View item = applied[0];
        while (!(item.getParent() instanceof RecyclerView)) item = (View) item.getParent();
        item.findViewById(R.id.tv_agree).performClick();

        Flow.waitUntil(() -> Flow.findText(page.findViewById(R.id.rv_intimate_friends), nick) != null, 8000);
        assertNotNull(nick + " among the intimate friends", Flow.findText(page.findViewById(R.id.rv_intimate_friends), nick));
    }
}
