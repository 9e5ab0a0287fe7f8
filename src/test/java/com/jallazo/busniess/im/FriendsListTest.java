/*
 * Signs in a new user, has a second user send them a friend gift through the test server, and
 * checks two things: the messages tab's second page lists the sender by name, and tapping that row
 * starts SingleChatActivity with the sender's account id. Backend state is reached only by posting
 * to server endpoints through Flow. find walks the view tree to locate the messages pager by its
 * class.
 */
package com.jallazo.busniess.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.Flow;
import com.jallazo.busniess.chatroom.RoomSteps;
import com.jallazo.busniess.im.activity.SingleChatActivity;
import com.jallazo.busniess.im.layout.base.ChatInfo;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.main.view.activity.MainActivity;
import com.jallazo.busniess.main.view.pager.MainMsgPager;
import com.jallazo.wockaihei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Someone who sent a friend gift is listed on the messages tab's friends page; a tap opens the chat with them. */
@RunWith(RobolectricTestRunner.class)
public class FriendsListTest {

    /**
     * Depth-first search returning the first MainMsgPager met, with the root itself checked first
     * and children tried in index order, or null when none is below v.
     */
    private static MainMsgPager find(android.view.View v) {
        if (v instanceof MainMsgPager) return (MainMsgPager) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                MainMsgPager found = find(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void friendGiftSenderListed() throws Exception {
        LoginActivity login = Flow.signInWithWeChat("code-friends");
        MainActivity main = Flow.open(Flow.waitNextStarted(login, 8000), MainActivity.class);
        // The condition never holds, so this call only spends its full second, giving the main
        // screen time to settle.
        Flow.waitUntil(() -> false, 1000);
        // other[0] is used as the sender's account id and other[1] as the name the friends list
        // must show.
        String[] other = RoomSteps.otherUser();
        // the other user's app sends the friend gift (SendFriendGiftDialog) to this user
        Flow.post("/api/balance_set", "accid=" + other[0] + "&gold_balance=10");
        Flow.post("/api/send_friend_gift", "accid=" + other[0] + "&giftId=tcp1&targetAccid=" + UserSession.getAccid());

        main.findViewById(R.id.tab_msg).performClick();
        // One-element array so the lambda below can keep the pager it found, since a captured
        // local must be effectively final.
        final MainMsgPager[] tab = {null};
        assertTrue("messages tab shown", Flow.waitUntil(() -> (tab[0] = find(main.getWindow().getDecorView())) != null && tab[0].isShown(), 5000));
        ViewPager pages = tab[0].findViewById(R.id.viewpage);
        // Page 1 is the friends page this test reads.
        pages.setCurrentItem(1);
        assertTrue("friend listed", Flow.waitUntil(() -> Flow.findText(pages, other[1]) != null, 10000));

        View row = Flow.findText(pages, other[1]);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
        Intent chat = Flow.waitStarted(main, SingleChatActivity.class, 5000);
        // The chat intent carries a serialized ChatInfo under the key chatInfo, and its account id
        // must be the sender's.
        assertEquals("chat with the friend", other[0], ((ChatInfo) chat.getSerializableExtra("chatInfo")).getAccId());
    }
}
