/*
 * Signs in, waits until the IM SDK reports a logged-in state, then posts three custom messages
 * from "inviter-1" through the stub's /im/send. The first two carry no data object, and only the
 * last asks for a popup. The test checks that the latest popup window shows the sender's nickname.
 * Tapping its card must then start an activity whose class name ends in SingleChatActivity.
 */
package com.jallazo.busniess.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jallazo.busniess.Flow;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.main.view.activity.MainActivity;
import com.jallazo.wockaihei.R;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Match-invite popup: another user's IM custom message (msgType 17, needPopWindow 1) shows the
 * sender at the top of the main screen (MatchMsgPopup); a tap opens the chat with the sender.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchInvitePopupTest {

    @Test
    public void inviteMessageShowsPopupAndTapOpensChat() throws Exception {
        LoginActivity login = Flow.signInWithWeChat("code-match-invite");
        MainActivity main = Flow.open(Flow.waitNextStarted(login, 15000), MainActivity.class);
        assertTrue("IM signed in", Flow.waitUntil(() -> V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED, 8000));
        // A condition that is never true turns waitUntil into a fixed one-second pause before the
        // messages are sent.
        Flow.waitUntil(() -> false, 1000);

        // msgType 17 and 19 without a data object come first; the app goes on to the invite
        for (String custom : new String[]{"{\"msgType\":17}", "{\"msgType\":19}", "{\"msgType\":17,\"data\":{\"needPopWindow\":1,\"matchType\":2,\"sendUserInfo\":"
                + "{\"accid\":\"inviter-1\",\"inviteCode\":\"800001\",\"nickName\":\"邀请人\",\"headImage\":\"\"}}}"}) {
            // The custom JSON goes into the element's data as Base64 of its UTF-8 bytes.
            String b64 = java.util.Base64.getEncoder().encodeToString(custom.getBytes("UTF-8"));
            // userID is the signed-in IM user, so each message is addressed to this client; the
            // sender matches the accid inside the invite.
            Flow.post("/im/send", "{\"message\":{\"sender\":\"inviter-1\",\"userID\":\"" + V2TIMManager.getInstance().getLoginUser() + "\",\"elems\":[{\"type\":2,\"data\":\"" + b64 + "\"}]}}");
        }

        PopupWindow[] popup = new PopupWindow[1];
        // The popup is taken from the application shadow's latest popup window and is accepted
        // only while it is showing.
        Flow.waitUntil(() -> (popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null && popup[0].isShowing(), 8000);
        assertNotNull("invite popup", popup[0]);
        assertEquals("邀请人", ((TextView) popup[0].getContentView().findViewById(R.id.tvNickName)).getText().toString());

        popup[0].getContentView().findViewById(R.id.layout_card).performClick();
        Intent[] chat = new Intent[1];
        // The start may be recorded on the application or on the activity, so both are polled;
        // when the first one yields an intent, the second is not read.
        Flow.waitUntil(() -> (chat[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                || (chat[0] = shadowOf(main).getNextStartedActivity()) != null, 5000);
        assertNotNull("chat opened", chat[0]);
        // The class is matched by its name suffix, and the assertion message shows the name that
        // was actually started.
        assertTrue(chat[0].getComponent().getClassName(), chat[0].getComponent().getClassName().endsWith("SingleChatActivity"));
    }
}
