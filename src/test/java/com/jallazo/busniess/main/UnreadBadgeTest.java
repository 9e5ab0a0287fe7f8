package com.jallazo.busniess.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.busniess.Flow;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.main.view.activity.MainActivity;
import com.jallazo.wockaihei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Messages another user sends show as the unread count on the bottom bar's messages tab (of the open main screen only). */
@RunWith(RobolectricTestRunner.class)
public class UnreadBadgeTest {

    @Test
    public void unreadMessagesCountedOnTheMessagesTab() throws Exception {
        LoginActivity login = Flow.signInWithWeChat("code-unread-badge");
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class,
                Flow.waitStarted(login, MainActivity.class, 15000)).setup();
        MainActivity main = first.get();
        TextView badge = main.findViewById(R.id.tv_msg_unread);
        Flow.waitUntil(() -> false, 1500);
        assertEquals(View.GONE, badge.getVisibility());
        String me = AccountManager.getInstance(main).getUid();
        for (int i = 1; i <= 2; i++) {
            Flow.post("/im/send", "{\"message\":{\"sender\":\"peer-badge\",\"userID\":\"" + me
                    + "\",\"elems\":[{\"type\":1,\"text\":\"hi " + i + "\"}]}}");
        }
        assertTrue("badge shows 2", Flow.waitUntil(() -> badge.getVisibility() == View.VISIBLE
                && "2".contentEquals(badge.getText()), 15000));

        // the main screen is made anew (as after a recreation): the new one counts on, the closed one hears no more
        first.pause().stop().destroy();
        MainActivity again = Flow.open(main.getIntent(), MainActivity.class);
        TextView newBadge = again.findViewById(R.id.tv_msg_unread);
        Flow.post("/im/send", "{\"message\":{\"sender\":\"peer-badge\",\"userID\":\"" + me
                + "\",\"elems\":[{\"type\":1,\"text\":\"hi 3\"}]}}");
        assertTrue(Flow.waitUntil(() -> "3".contentEquals(newBadge.getText()), 15000));
        assertEquals("2", badge.getText().toString());
    }
}
