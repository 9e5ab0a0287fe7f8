/*
 * Three tests of SingleChatActivity opened through ChatLauncher. In the first, text typed and sent
 * reaches the peer's poll on the IM stub. In the second, a message posted to the stub as if from
 * the peer shows in a left-side row with the peer's profile nickname. In the third, custom
 * operations cards render, and a promotion card is claimed only once. Messages from the peer side
 * go in through /im/send addressed to the logged-in IM user, so sign-in must finish before they
 * are posted.
 */
package com.jallazo.busniess.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.busniess.Flow;
import com.jallazo.busniess.im.activity.SingleChatActivity;
import com.jallazo.busniess.im.message.CustomMessageLayout;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.main.view.activity.MainActivity;
import com.jallazo.common.utils.ChatLauncher;
import com.jallazo.wockaihei.R;
import com.jallazo.wockaihei.Screen;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ChatLauncher opens a single chat; text typed in the input bar reaches the other user. */
@RunWith(RobolectricTestRunner.class)
public class SingleChatTest {

    @Test
    public void textReachesSecondUser() throws Exception {
        LoginActivity login = Flow.signInWithWeChat("code-single-chat");
        MainActivity main = Flow.open(Flow.waitNextStarted(login, 8000), MainActivity.class);
        Flow.waitUntil(() -> false, 1000);
        // Id and accid are both peer-u2, the userID polled below.
        ChatLauncher.startSingleChat(main, "peer-u2", "peer-u2", "Peer");
        Intent toChat = Flow.waitStarted(main, SingleChatActivity.class, 8000);
        SingleChatActivity chat = Flow.open(toChat, SingleChatActivity.class);
        Flow.waitUntil(() -> false, 1000);
        // Prints a description of the chat's screen to the test output; nothing is asserted on it.
        System.out.println(Screen.describe(chat));

        // The timestamp makes the text unique, so a message left from an earlier run cannot
        // satisfy the poll.
        final String text = "hello peer " + System.currentTimeMillis();
        ((EditText) chat.findViewById(R.id.chat_message_input)).setText(text);
        chat.findViewById(R.id.send_btn).performClick();
        final String[] got = {""};
        // Polls the peer's events until they contain the text; a failed post counts as not yet.
        assertTrue("peer got the text", Flow.waitUntil(() -> {
            try {
                got[0] = Flow.post("/im/poll", "userID=peer-u2&after=0&wait=0");
            } catch (Exception e) {
                return false;
            }
            return got[0].contains(text);
        }, 10000));
    }

    /** The other side: a message another user sends shows in the open chat as theirs, on the left, under their name. */
    @Test
    public void peerMessageShowsWhoSentIt() throws Exception {
        LoginActivity login = Flow.signInWithWeChat("code-single-view");
        MainActivity main = Flow.open(Flow.waitNextStarted(login, 8000), MainActivity.class);
        // Waits for the IM login, since the message below is addressed to getLoginUser.
        Flow.waitUntil(() -> V2TIMManager.getInstance().getLoginUser() != null, 8000);
        // The nickname is set before the chat opens; the row must show it instead of the
        // launcher's "Peer".
        Flow.post("/im/profile/set", "{\"userID\":\"peer-u9\",\"profile\":{\"nickName\":\"Peer Nine\"}}");
        ChatLauncher.startSingleChat(main, "peer-u9", "peer-u9", "Peer");
        SingleChatActivity chat = Flow.open(Flow.waitStarted(main, SingleChatActivity.class, 8000), SingleChatActivity.class);
        Flow.waitUntil(() -> false, 1000);

        final String text = "hello from nine " + System.currentTimeMillis();
        // One element of type 1 carrying the text.
        Flow.post("/im/send", "{\"message\":{\"sender\":\"peer-u9\",\"userID\":\"" + V2TIMManager.getInstance().getLoginUser()
                + "\",\"elems\":[{\"type\":1,\"text\":\"" + text + "\"}]}}");
        final View[] shown = {null};
        assertTrue("peer's text shown", Flow.waitUntil(() -> (shown[0] = Flow.findText(chat.getWindow().getDecorView(), text)) != null, 10000));
        View row = shown[0];
        while (row.findViewById(R.id.left_user_icon_view) == null) row = (View) row.getParent();
        assertEquals(View.VISIBLE, row.findViewById(R.id.left_user_icon_view).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.right_user_icon_view).getVisibility());
        assertEquals("Peer Nine", ((android.widget.TextView) row.findViewById(R.id.user_name_tv)).getText().toString());
    }

    /** Operations cards: a promotion card claimed once, one without its data, and an image-text row rebound from a titled card without body to a plain one. */
    @Test
    public void operationsCardsShow() throws Exception {
        String peer = "peer-cards-" + System.nanoTime();
        SingleChatActivity chat = ImSteps.openChat("code-cards", peer);
        // Four payloads in order: a promotion card with data, a promotion card with none, a type 3
        // card with a title and empty content, and a type 1 card with content.
        for (String custom : new String[]{"{\"msgType\":23,\"data\":{\"cardId\":\"c1\",\"content\":\"claim me\"}}", "{\"msgType\":23}", "{\"msgType\":6,\"type\":\"3\",\"title\":\"Titled\",\"content\":\"\"}",
                "{\"msgType\":6,\"type\":\"1\",\"content\":\"plain card\"}"}) {
            // Each payload is Base64-encoded into the data of a type 2 element.
            Flow.post("/im/send", "{\"message\":{\"sender\":\"" + peer + "\",\"userID\":\"" + V2TIMManager.getInstance().getLoginUser()
                    + "\",\"elems\":[{\"type\":2,\"data\":\"" + java.util.Base64.getEncoder().encodeToString(custom.getBytes("UTF-8")) + "\"}]}}");
        }
        // Waits for the last card's text, so all four are in the list.
        assertTrue("cards listed", Flow.waitUntil(() -> Flow.findText(chat.getWindow().getDecorView(), "plain card") != null, 10000));
        CustomMessageLayout list = chat.findViewById(R.id.chat_message_layout);
        // A row of view type 2052 is built by hand. It is bound to the titled card and then to the
        // plain one, so the second bind must undo what the first set.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 2052);
        // last is the plain card, last - 1 the titled card, and last - 3 the promotion card with
        // data.
        int last = list.getAdapter().getItemCount() - 1;
        list.getAdapter().bindViewHolder(row, last - 1);
        list.getAdapter().bindViewHolder(row, last);
        // After the rebind to the plain card, its body text view is visible.
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.tv_body_content).getVisibility());
        // the card claimed once is not claimed again on a second tap
        RecyclerView.ViewHolder card = list.getAdapter().createViewHolder(list, 2083);
        // A view type 2083 row bound to the first promotion card, the one with data.
        list.getAdapter().bindViewHolder(card, last - 3);
        View claim = card.itemView.findViewById(R.id.tv_promotion_action);
        // Form body for card_list, keyed by this user's accid.
        String claimed = "accid=" + com.jallazo.business.app.session.UserSession.getAccid();
        claim.performClick();
        // The claim button's background is gone once the first claim has gone through.
        assertTrue(Flow.waitUntil(() -> claim.getBackground() == null, 10000));
        claim.performClick();
        // Second tap, then two seconds for any second claim to reach the server.
        Flow.waitUntil(() -> false, 2000);
        // The server must list exactly one card; an empty reply from a failed post also fails this
        // assert.
        assertTrue(cards(claimed), cards(claimed).contains("\"total\":1"));
    }

    /**
     * Returns the card-list reply, or an empty string if the post throws.
     */
    private static String cards(String form) {
        try {
            return Flow.post("/api/card_list", form);
        } catch (Exception e) {
            return "";
        }
    }
}
