/*
 * Exercises the intimate circle against the test server. Other accounts are created through the
 * one-key login endpoint, and their accid, nickname and invite code are cut out of the JSON reply
 * with regular expressions. Each test signs in with WeChat and then acts through the app:
 * IntimateFriendActivity, a user profile, or the main screen's popup. It then checks either the
 * page's RecyclerViews or the server's lists posted back through Flow. Server-side actions of the
 * other user are simulated by posting directly on their behalf.
 */
package com.jallazo.busniess.intimatefriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.Flow;
import com.jallazo.busniess.im.activity.SingleChatActivity;
import com.jallazo.busniess.intimatefriend.dialog.IntimateFriendRuleDialog;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.main.view.activity.MainActivity;
import com.jallazo.busniess.mine.view.activity.UserDetailActivity;
import com.jallazo.wockaihei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import com.tencent.imsdk.v2.V2TIMManager;

/**
 * Another user applies to join my intimate circle; I agree, and they show among my intimate friends.
 * From another user's profile I open their circle (a visit), read its rules and apply; their invite (IM msgType 19)
 * pops up at the top and a tap opens the chat with them; my own circle lists who visited it.
 */
@RunWith(RobolectricTestRunner.class)
public class IntimateFriendTest {

    /** The tap guard (ClickUtils) keeps its last tap time from an earlier test of this class; the clock restarts. */
    @org.junit.Before
    public void forgetEarlierTaps() throws Exception {
        // Without this reset a tap early in one test could be swallowed as too soon after a tap
        // from the previous test.
        Flow.forgetTaps();
    }


    @Test
    public void agreeingAnApplicationAddsTheFriend() throws Exception {
        String other = Flow.post("/api/one_key_login_url", "gyuid=intimate-" + System.nanoTime() + "&token=t");
        // The greedy leading pattern keeps the last "accid" value in the reply; e.g.
        // {"accid":"a1","nickName":"n"} yields a1. If the key is absent, replaceAll returns the
        // whole reply unchanged.
        String otherAccid = other.replaceAll(".*\"accid\":\"([^\"]+)\".*", "$1");
        String nick = other.replaceAll(".*\"nickName\":\"([^\"]+)\".*", "$1");

        LoginActivity login = Flow.signInWithWeChat("code-intimate");
        Flow.waitNextStarted(login, 8000);
        // Files the other user's application to join my circle on the server before my page loads,
        // so it appears among the applications.
        Flow.post("/api/intimate_friend_invite", "accid=" + otherAccid + "&targetAccid=" + UserSession.getAccid());

        IntimateFriendActivity.start(login, UserSession.getAccid(), "");
        IntimateFriendActivity page = Flow.open(shadowOf(login).getNextStartedActivity(), IntimateFriendActivity.class);
        View[] applied = new View[1];
        // The lambda stores the matching view as it polls; the wait's own result is ignored and
        // the assertion below reports a miss.
        Flow.waitUntil(() -> (applied[0] = Flow.findText(page.findViewById(R.id.rv_intimate_applies), nick)) != null, 8000);
        assertNotNull("application of " + nick + " listed", applied[0]);
        // Walks up from the matched text to the row that is a direct child of the RecyclerView, so
        // tv_agree is the one in that applicant's row and not in another.
        View item = applied[0];
        while (!(item.getParent() instanceof RecyclerView)) item = (View) item.getParent();
        item.findViewById(R.id.tv_agree).performClick();

        // Agreeing must move the applicant into the friends list; the wait gives the server round
        // trip and rebind time.
        Flow.waitUntil(() -> Flow.findText(page.findViewById(R.id.rv_intimate_friends), nick) != null, 8000);
        assertNotNull(nick + " among the intimate friends", Flow.findText(page.findViewById(R.id.rv_intimate_friends), nick));
    }

    /**
     * Returns the new account's accid, nickname and invite code, in that order, each extracted
     * like the fields above.
     */
    private static String[] anotherUser(String tag) throws Exception {
        String reply = Flow.post("/api/one_key_login_url", "gyuid=" + tag + "-" + System.nanoTime() + "&token=t");
        return new String[]{reply.replaceAll(".*\"accid\":\"([^\"]+)\".*", "$1"), reply.replaceAll(".*\"nickName\":\"([^\"]+)\".*", "$1"),
                reply.replaceAll(".*\"invite_code\":\"([^\"]+)\".*", "$1")};
    }

    @Test
    public void fromAProfileTheCircleIsVisitedItsRulesReadAndJoiningAskedFor() throws Exception {
        String[] other = anotherUser("intimate-owner");
        LoginActivity login = Flow.signInWithWeChat("code-intimate-apply");
        Flow.waitNextStarted(login, 8000);
        String me = UserSession.getAccid();
        // tagaccid names the profile to show; the wait for the nickname ensures the profile has
        // loaded before the circle entry is tapped.
        UserDetailActivity profile = Flow.open(new Intent(login, UserDetailActivity.class).putExtra("tagaccid", other[0]), UserDetailActivity.class);
        Flow.waitUntil(() -> Flow.findText(profile.getWindow().getDecorView(), other[1]) != null, 8000);
        profile.findViewById(R.id.iv_friend_user_enter).performClick();
        IntimateFriendActivity circle = Flow.open(Flow.waitStarted(profile, IntimateFriendActivity.class, 3000), IntimateFriendActivity.class);
        // Opening another user's circle records a visit on the server. The test polls that user's
        // visit list until it mentions my accid.
        assertTrue("visit counted", Flow.waitUntil(() -> {
            try {
                // A plain substring check: any occurrence of my accid in the reply counts.
                return Flow.post("/api/intimate_friend_visit_list", "accid=" + other[0]).contains(me);
            } catch (Exception e) {
                // A failed post counts as not yet, so polling continues until the timeout.
                return false;
            }
        }, 8000));

        circle.findViewById(R.id.tv_intimate_rule).performClick();
        // The rules button must open the rules dialog and leave it showing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof IntimateFriendRuleDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        circle.findViewById(R.id.tv_intimate_invite).performClick();
        // Applying ends with the invite-sent toast; after it, the other user's apply list on the
        // server must contain my accid.
        Flow.waitUntil(() -> circle.getString(R.string.intimate_invite_sent).equals(Flow.toastText()), 8000);
        assertEquals(circle.getString(R.string.intimate_invite_sent), Flow.toastText());
        assertTrue(Flow.post("/api/intimate_friend_apply_list", "accid=" + other[0] + "&targetAccid=" + other[0]).contains(me));
    }

    @Test
    public void visitorsAreListedInMyCircle() throws Exception {
        String[] other = anotherUser("intimate-visitor");
        LoginActivity login = Flow.signInWithWeChat("code-intimate-visits");
        Flow.waitNextStarted(login, 8000);
        // the other user opens my circle on their phone
        Flow.post("/api/intimate_friend_main", "accid=" + other[0] + "&targetAccid=" + UserSession.getAccid());

        IntimateFriendActivity.start(login, UserSession.getAccid(), "");
        IntimateFriendActivity page = Flow.open(shadowOf(login).getNextStartedActivity(), IntimateFriendActivity.class);
        assertTrue(Flow.waitUntil(() -> Flow.findText(page.findViewById(R.id.rv_intimate_visits), other[1]) != null, 8000));
        // The visit row also shows its count text for a single visit.
        assertNotNull(Flow.findText(page.findViewById(R.id.rv_intimate_visits), "Ta来看过我1次"));
    }

    @Test
    public void inviteMessagePopsUpAndATapOpensTheChat() throws Exception {
        String[] other = anotherUser("intimate-inviter");
        LoginActivity login = Flow.signInWithWeChat("code-intimate-popup");
        MainActivity main = Flow.open(Flow.waitNextStarted(login, 15000), MainActivity.class);
        // The invite arrives over IM, so the IM login must be complete before the message is sent.
        assertTrue("IM signed in", Flow.waitUntil(() -> V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED, 8000));
        // A fixed one-second pause: the condition is never true, so the wait always runs its full
        // time.
        Flow.waitUntil(() -> false, 1000);

        // The invite payload is msgType 19 with the inviter's accid, invite code and nickname
        // under data.sendUserInfo, and an empty head image.
        String custom = "{\"msgType\":19,\"data\":{\"sendUserInfo\":{\"accid\":\"" + other[0] + "\",\"inviteCode\":\"" + other[2]
                + "\",\"nickName\":\"" + other[1] + "\",\"headImage\":\"\"}}}";
        // The custom payload travels Base64-encoded in the elem's data field, built from its UTF-8
        // bytes.
        String b64 = java.util.Base64.getEncoder().encodeToString(custom.getBytes("UTF-8"));
        // Delivers the message as if sent by the other user to the current IM login user, with one
        // elem of type 2 carrying the payload.
        Flow.post("/im/send", "{\"message\":{\"sender\":\"" + other[0] + "\",\"userID\":\"" + V2TIMManager.getInstance().getLoginUser()
                + "\",\"elems\":[{\"type\":2,\"data\":\"" + b64 + "\"}]}}");

        PopupWindow[] popup = new PopupWindow[1];
        // Polls until the application's latest popup window exists and is showing.
        Flow.waitUntil(() -> (popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null && popup[0].isShowing(), 8000);
        assertNotNull("invite popup", popup[0]);
        assertEquals(other[1], ((TextView) popup[0].getContentView().findViewById(R.id.tvNickName)).getText().toString());
        // Tapping the top of the popup must start the single chat from the main screen.
        popup[0].getContentView().findViewById(R.id.rl_content_top).performClick();
        assertNotNull("chat opened", Flow.waitStarted(main, SingleChatActivity.class, 5000));
    }
}
