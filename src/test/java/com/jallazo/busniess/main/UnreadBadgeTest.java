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
import org.robolectric.RobolectricTestRunner;

/** Messages another user sends show as the unread count on the bottom bar's messages tab. */
@RunWith(RobolectricTestRunner.class)
public class UnreadBadgeTest {

    @Test
    public void unreadMessagesCountedOnTheMessagesTab() throws Exception {
        LoginActivity login = Flow.signInWithWeChat("code-unread-badge");
        MainActivity main = Flow.open(Flow.waitStarted(login, MainActivity.class, 15000), MainActivity.class);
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
    }
}
