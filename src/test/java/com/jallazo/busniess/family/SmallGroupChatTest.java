/*
 * Signs in through the WeChat flow and opens the tribe chat from the main screen. It then checks
 * the chat's online count and that a sent message reaches another member's IM inbox. The tribe is
 * seeded through /api/family_seed, and two of its members are joined to the IM group before
 * ChatLauncher opens the chat with type "2". Here that type leads to FamilySmallGroupChatActivity.
 */
package com.jallazo.busniess.family;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.busniess.Flow;
import com.jallazo.busniess.family.activity.FamilySmallGroupChatActivity;
import com.jallazo.busniess.gift.StandIn;
import com.jallazo.busniess.im.layout.view.CustomChatLayout;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.main.view.activity.MainActivity;
import com.jallazo.common.utils.ChatLauncher;
import com.jallazo.wockaihei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tribe chat: opened from the main screen after sign-in, it shows the online count and its text reaches a member. */
@RunWith(RobolectricTestRunner.class)
public class SmallGroupChatTest {

    @Test
    public void theTribeChatShowsWhoIsOnlineAndCarriesText() throws Exception {
        LoginActivity login = Flow.signInWithWeChat("code-tribe-chat-" + System.nanoTime());
        MainActivity main = Flow.open(Flow.waitNextStarted(login, 8000), MainActivity.class);
        // The condition never holds, so this is a one-second pause after the main screen opens.
        Flow.waitUntil(() -> false, 1000);
        AccountManager account = AccountManager.getInstance(main);
        String tribe = "tribe-" + System.nanoTime();
        // the tribe as the server knows it; its members are in its IM group (as the server puts them)
        StandIn.post("/api/family_seed", "groupId=" + tribe + "&groupType=2&groupName=Hawks&members="
                + account.getAccid() + ":me:3;peer-t1:Peer:3;peer-t2:Pat:3");
        // IM joins use the account's uid, while the family seed uses its accid.
        StandIn.post("/im/group/join", "userID=" + account.getUid() + "&groupID=" + tribe);
        StandIn.post("/im/group/join", "userID=peer-t1&groupID=" + tribe);
        ChatLauncher.startGroupChat(main, tribe, "Hawks", "2");
        FamilySmallGroupChatActivity chat = Flow.open(Flow.waitStarted(main, FamilySmallGroupChatActivity.class, 8000),
                FamilySmallGroupChatActivity.class);
        TextView online = ((CustomChatLayout) chat.findViewById(R.id.chat_layout)).getTitleBar().getTitleTextSub();
        // The subtitle must equal this text exactly, leading space included; 3 is the number of
        // members in the seeded list, though only two of them are joined to the IM group.
        assertTrue(Flow.waitUntil(() -> " 在线人数:3".contentEquals(online.getText()), 15000));

        String text = "hello tribe " + System.nanoTime();
        ((EditText) chat.findViewById(R.id.chat_message_input)).setText(text);
        chat.findViewById(R.id.send_btn).performClick();
        // Polls peer-t1's inbox from the start without waiting; a failed request counts as not yet
        // delivered, and polling goes on for up to 15 s.
        assertTrue("the member got the text", Flow.waitUntil(() -> {
            try {
                return Flow.post("/im/poll", "userID=peer-t1&after=0&wait=0").contains(text);
            } catch (Exception e) {
                return false;
            }
        }, 15000));
    }
}
