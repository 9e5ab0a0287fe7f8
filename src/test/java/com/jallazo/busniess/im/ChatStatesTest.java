package com.jallazo.busniess.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.ApiUrls;
import com.jallazo.busniess.Flow;
import com.jallazo.busniess.im.activity.SingleChatActivity;
import com.jallazo.common.view.widget.TitleBar;
import com.jallazo.wockaihei.R;
import com.tencent.imsdk.v2.V2TIMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The single chat's typing signal, read reports, love-bell countdown and service accounts. */
@RunWith(RobolectricTestRunner.class)
public class ChatStatesTest {

    private static TextView title(SingleChatActivity chat) {
        return (TextView) ((TitleBar) chat.findViewById(R.id.chat_title_bar)).getTitleText();
    }

    /** Typing goes out as CHAT_WRITING over the long link; here the chat is with oneself, so it comes back to this title. */
    @Test
    public void typingSignalShowsInTitle() throws Exception {
        SingleChatActivity chat = ImSteps.openChat("code-typing", UserSession::getInviteCode, UserSession::getAccid);
        assertTrue("long link up", Flow.waitUntil(() -> com.jallazo.busniess.b.a.longlink.LongLinkManager.getInstance().checkLink(), 15000));
        ((EditText) chat.findViewById(R.id.chat_message_input)).setText("h");
        assertTrue("typing icon shown", Flow.waitUntil(() -> title(chat).getCompoundDrawables()[0] != null, 10000));
    }

    @Test
    public void readReportsBothWays() throws Exception {
        String peer = "peer-read-" + System.nanoTime();
        SingleChatActivity chat = ImSteps.openChat("code-read", peer);
        String me = V2TIMManager.getInstance().getLoginUser();
        Flow.post("/im/send", "{\"message\":{\"sender\":\"" + peer + "\",\"userID\":\"" + me + "\",\"elems\":[{\"type\":1,\"text\":\"ping\"}]}}");
        assertTrue("read reported to the peer", ImSteps.peerGot(peer, "\"kind\":\"read\""));

        ((EditText) chat.findViewById(R.id.chat_message_input)).setText("pong");
        chat.findViewById(R.id.send_btn).performClick();
        assertTrue("sent", ImSteps.peerGot(peer, "pong"));
        Flow.post("/im/read", "from=" + peer + "&to=" + me);
        assertTrue("own message marked read", Flow.waitUntil(() -> {
            View text = Flow.findText(chat.getWindow().getDecorView(), "pong");
            if (text == null) return false;
            View r = text;
            while (r.findViewById(R.id.is_read_tv) == null) r = (View) r.getParent();
            return chat.getString(R.string.has_read).contentEquals(((TextView) r.findViewById(R.id.is_read_tv)).getText());
        }, 10000));
    }

    @Test
    public void loveBellCountdownClosesBasicChat() throws Exception {
        String peer = "peer-bell-" + System.nanoTime();
        // the love-bell chat is set on the server just before the chat opens (its countdown runs in real time there)
        SingleChatActivity chat = ImSteps.openChat("code-bell", () -> {
            try {
                Flow.post("/stub/love_bell", "inviteCode=" + peer + "&type=1&remainTime=8000");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return peer;
        }, () -> peer);
        ViewGroup left = ((TitleBar) chat.findViewById(R.id.chat_title_bar)).getLeftGroup();
        assertTrue("countdown shown", Flow.waitUntil(() -> left.getVisibility() == View.VISIBLE
                && left.getChildCount() == 1 && left.getChildAt(0).getVisibility() == View.VISIBLE, 10000));
        // Robolectric does not tell a view added to an already shown window that the window is visible (a phone
        // does), and a Chronometer ticks only then: the window's visibility is passed on as the phone would
        left.getChildAt(0).dispatchWindowVisibilityChanged(View.VISIBLE);
        assertTrue("chat closed at 0", Flow.waitUntil(chat::isFinishing, 25000));
    }

    @Test
    public void serviceAccountsHaveNoInputAndSecretTipsOpenPages() throws Exception {
        SingleChatActivity chat = ImSteps.openChat("code-secret", "10001");
        assertEquals(View.GONE, chat.findViewById(R.id.chat_input_layout).getVisibility());
        View tip = chat.findViewById(R.id.tv_secret_tips_1);
        assertNotNull("secret tips shown", tip);
        tip.performClick();
        Intent page = Flow.waitNextStarted(chat, 5000);
        assertEquals(ApiUrls.URL_SECRET_TIPS_1, page.getStringExtra("url"));
    }
}
