/*
 * Drives the quick-message dialog of a one-to-one chat, once for text and once for voice. Each
 * test opens the chat through ImSteps, opens the dialog from the input bar and adds an entry. It
 * then sends that entry to the peer and deletes it by long press, checking the server's stored
 * list after each change. Helpers find views by class in the dialog's tree, climb to list rows and
 * build pollable server checks. Deletion goes through the popup window shown on long press.
 */
package com.jallazo.busniess.im;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.Flow;
import com.jallazo.busniess.im.activity.SingleChatActivity;
import com.jallazo.busniess.im.audio.AudioPlayerManager;
import com.jallazo.busniess.im.pager.QuickAudioMsgPager;
import com.jallazo.busniess.im.pager.QuickTextMsgPager;
import com.jallazo.wockaihei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** Quick messages from the chat's input bar, text and voice: add, edit, send, delete. */
@RunWith(RobolectricTestRunner.class)
public class QuickMsgTest {

    /**
     * The unchecked cast only runs after isInstance has passed.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first search, root first, returning the first view of the given class or null.
        if (type.isInstance(root)) return (T) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The list row (a direct child of the list) holding the given view. */
    private static View row(View v) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /**
     * Builds a condition to poll: it posts the user's accid to path and is true when "reply
     * contains part" equals contains. So true waits for part to appear and false waits for it to
     * vanish, and a failed post counts as not yet.
     */
    private static BooleanSupplier server(String path, boolean contains, String part) {
        return () -> {
            try {
                return Flow.post(path, "accid=" + UserSession.getAccid()).contains(part) == contains;
            } catch (Exception e) {
                return false;
            }
        };
    }

    private static void deleteByLongPress(View row) {
        // The long press shows a popup; the first child of the latest popup window's content is
        // clicked as the delete entry.
        row.performLongClick();
        ((ViewGroup) org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0).performClick();
    }

    /** Opens the quick-message dialog from the input bar and returns its page of the given kind. */
    private static <T extends View> T openQuickMsgs(SingleChatActivity chat, Class<T> page) {
        View button = chat.findViewById(R.id.ivQuickMsg);
        // The quick-message button is polled until visible rather than clicked straight away.
        assertTrue("quick messages offered", Flow.waitUntil(() -> button.getVisibility() == View.VISIBLE, 10000));
        button.performClick();
        // Holds the page the wait found, since the lambda cannot assign a local.
        final Object[] found = {null};
        assertTrue("quick message pages shown", Flow.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && (found[0] = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), page)) != null, 5000));
        return page.cast(found[0]);
    }

    @Test
    public void textAddSendDelete() throws Exception {
        String peer = "peer-quick-t-" + System.nanoTime();
        SingleChatActivity chat = ImSteps.openChat("code-quick-text", peer);
        QuickTextMsgPager pager = openQuickMsgs(chat, QuickTextMsgPager.class);
        pager.findViewById(R.id.tv_add_quick).performClick();
        // The add dialog is taken as the newest dialog after the tap.
        Dialog add = ShadowDialog.getLatestDialog();
        final String words = "see you at eight";
        ((EditText) add.findViewById(R.id.et_msg)).setText(words);
        add.findViewById(R.id.tv_save).performClick();
        assertTrue("listed", Flow.waitUntil(() -> Flow.findText(pager, words) != null, 10000));
        // Checked once without waiting, since the row has already shown up.
        assertTrue("stored", server("/api/quick_text_list", true, words).getAsBoolean());

        // Tapping the row sends its text to the peer.
        row(Flow.findText(pager, words)).performClick();
        assertTrue("peer got it", ImSteps.peerGot(peer, words));

        // The row is looked up again rather than reusing the earlier view.
        deleteByLongPress(row(Flow.findText(pager, words)));
        assertTrue("deleted", Flow.waitUntil(server("/api/quick_text_list", false, words), 10000));
    }

    @Test
    public void voiceRecordEditSendDelete() throws Exception {
        String peer = "peer-quick-v-" + System.nanoTime();
        SingleChatActivity chat = ImSteps.openChat("code-quick-voice", peer);
        QuickAudioMsgPager pager = openQuickMsgs(chat, QuickAudioMsgPager.class);
        pager.findViewById(R.id.tv_add_quick).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        // First tap on the record button; the second tap below ends the recording.
        add.findViewById(R.id.iv_record).performClick();
        // Writes a few bytes to the recorder's output path so a non-empty file is there when
        // recording stops.
        try (FileOutputStream out = new FileOutputStream(AudioPlayerManager.getInstance().getRecordPath())) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        // Lets two seconds pass between the two taps.
        Flow.waitUntil(() -> false, 2000);
        add.findViewById(R.id.iv_record).performClick();
        View done = add.findViewById(R.id.tv_record_done);
        // The done button appears only once the recording has ended.
        assertTrue("recorded", Flow.waitUntil(() -> done.getVisibility() == View.VISIBLE, 5000));
        done.performClick();
        // Polls up to 15 seconds until the stored list holds an entry whose url begins with http.
        assertTrue("stored", Flow.waitUntil(server("/api/quick_audio_list", true, "\"url\":\"http"), 15000));
        RecyclerView list = pager.findViewById(R.id.msg_list);
        // One row is expected, the voice message just added.
        assertTrue("listed", Flow.waitUntil(() -> list.getChildCount() == 1, 10000));

        list.getChildAt(0).findViewById(R.id.iv_edit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_msg)).setText("hey");
        edit.findViewById(R.id.tv_save).performClick();
        // The edit dialog's text is stored as the entry's words field, so "hey" must show up
        // there.
        assertTrue("remark stored", Flow.waitUntil(server("/api/quick_audio_list", true, "\"words\":\"hey\""), 10000));

        list.getChildAt(0).performClick();
        // A type 4 element in the peer's received events stands for the voice message.
        assertTrue("peer got the voice", ImSteps.peerGot(peer, "\"type\":4"));

        deleteByLongPress(list.getChildAt(0));
        // Deleted once no entry with a url field remains in the stored list.
        assertTrue("deleted", Flow.waitUntil(server("/api/quick_audio_list", false, "\"url\""), 10000));
    }
}
