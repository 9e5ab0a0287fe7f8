/*
 * Checks that a message from another user shows up in the messages tab. The test signs in, opens
 * the main screen, posts a text message from peer-u3 to this user's uid through /im/send, switches
 * to the messages tab, and waits up to 20 s for that text in the view tree.
 */
package com.jallazo.busniess.im;

import static org.junit.Assert.assertTrue;

import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.busniess.Flow;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.main.view.activity.MainActivity;
import com.jallazo.wockaihei.R;
import com.jallazo.wockaihei.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A message another user sends shows up as a conversation in the messages tab. */
@RunWith(RobolectricTestRunner.class)
public class ConversationListTest {

    @Test
    public void incomingMessageListedInMessagesTab() throws Exception {
        LoginActivity login = Flow.signInWithWeChat("code-conversations");
        MainActivity main = Flow.open(Flow.waitNextStarted(login, 8000), MainActivity.class);
        // A condition that never holds turns this into a fixed 1.5 s pause for the main screen to
        // settle.
        Flow.waitUntil(() -> false, 1500);
        // The timestamp makes the text unique, so a conversation left by an earlier run cannot
        // match.
        final String text = "hi from u3 " + System.currentTimeMillis();
        String me = AccountManager.getInstance(main).getUid();
        Flow.post("/im/send", "{\"message\":{\"sender\":\"peer-u3\",\"userID\":\"" + me
                + "\",\"elems\":[{\"type\":1,\"text\":\"" + text + "\"}]}}");
        main.findViewById(R.id.tab_msg).performClick();
        boolean shown = Flow.waitUntil(() -> Flow.findText(main.getWindow().getDecorView(), text) != null, 20000);
        // Printed before the assertion, so a failing run still shows what the screen held.
        System.out.println(Screen.describe(main));
        assertTrue("conversation with the last text listed", shown);
    }
}
