package com.jallazo.busniess.im;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.jallazo.busniess.Flow;
import com.jallazo.busniess.im.activity.SingleChatActivity;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.main.view.activity.MainActivity;
import com.jallazo.common.utils.ChatLauncher;
import com.jallazo.wockaihei.R;
import com.jallazo.wockaihei.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 7 jobs 2-4: ChatLauncher opens a single chat; text typed in the input bar reaches the other user. */
@RunWith(RobolectricTestRunner.class)
public class SingleChatTest {

    @Test
    public void textReachesSecondUser() throws Exception {
        LoginActivity login = Flow.signInWithWeChat("code-single-chat");
        MainActivity main = Flow.open(Flow.waitNextStarted(login, 8000), MainActivity.class);
        Flow.waitUntil(() -> false, 1000);
        ChatLauncher.startSingleChat(main, "peer-u2", "peer-u2", "Peer");
        Intent toChat = Flow.waitStarted(main, SingleChatActivity.class, 8000);
        SingleChatActivity chat = Flow.open(toChat, SingleChatActivity.class);
        Flow.waitUntil(() -> false, 1000);
        System.out.println(Screen.describe(chat));

        final String text = "hello peer " + System.currentTimeMillis();
        ((EditText) chat.findViewById(R.id.chat_message_input)).setText(text);
        chat.findViewById(R.id.send_btn).performClick();
        final String[] got = {""};
        assertTrue("peer got the text", Flow.waitUntil(() -> {
            try {
                got[0] = Flow.post("/im/poll", "userID=peer-u2&after=0&wait=0");
            } catch (Exception e) {
                return false;
            }
            return got[0].contains(text);
        }, 10000));
    }
}
