/*
 * Checks that faces are sent as face messages by three routes: the one offered for a typed word,
 * the first series face in the face panel, and the guess and dice emojis in the panel's grid. The
 * test first points the polling config's common_word and fight_image at the face-data url. It then
 * waits for SeriesFaceManager to hold faces for "hi" and at least one label group. Faces are
 * matched on the peer's side by custom msgType 3 and the end of faceUrl; the games are matched by
 * their text prefixes.
 */
package com.jallazo.busniess.im;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.busniess.Flow;
import com.jallazo.busniess.im.activity.SingleChatActivity;
import com.jallazo.busniess.im.face.Emoji;
import com.jallazo.busniess.im.face.SeriesFaceManager;
import com.jallazo.wockaihei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Series faces, offered for a typed word and from the face panel, are sent as face messages and shown on both sides, and the emoji grid's guess and dice faces. */
@RunWith(RobolectricTestRunner.class)
public class FacesTest {

    /** Whether the other user's client has been handed a face message whose picture ends so. */
    private static boolean peerGotFace(String peer, String faceUrlEnd) {
        // The opt getters give a default instead of throwing, so a message lacking msgType or
        // faceUrl simply does not match.
        return ImSteps.peerGotCustom(peer, custom -> custom.optInt("msgType") == 3 && custom.optString("faceUrl").endsWith(faceUrlEnd));
    }

    @Test
    public void wordPanelAndGridFacesSent() throws Exception {
        // The config value is a JSON object holding the url; it is URL-encoded because it travels
        // as a form field.
        String url = java.net.URLEncoder.encode("{\"url\":\"http://127.0.0.1:18080/api/im_face_data\"}", "UTF-8");
        Flow.post("/stub/polling_config", "common_word=" + url + "&fight_image=" + url);
        String peer = "peer-faces-" + System.nanoTime();
        SingleChatActivity chat = ImSteps.openChat("code-faces", peer);
        assertTrue("faces loaded from the config's url", Flow.waitUntil(() -> SeriesFaceManager.getInstance().getFacesForWord("hi") != null
                && !SeriesFaceManager.getInstance().getLabelGroups().isEmpty(), 15000));

        ((EditText) chat.findViewById(R.id.chat_message_input)).setText("hi");
        RecyclerView offered = chat.findViewById(R.id.rv_key_face);
        // Exactly one face is offered for "hi".
        assertTrue("face offered for the word", Flow.waitUntil(() -> offered.getChildCount() == 1, 5000));
        offered.getChildAt(0).performClick();
        assertTrue("word face sent", peerGotFace(peer, "/hi.gif"));
        assertTrue("own face row shown", ImSteps.rowShows(chat, R.id.content_image_iv, true));
        ImSteps.peerSendsBack(peer);
        assertTrue("the other's face row shown", ImSteps.rowShows(chat, R.id.content_image_iv, false));

        chat.findViewById(R.id.chat_face).performClick();
        assertTrue("panel opened", Flow.waitUntil(() -> {
            RecyclerView series = chat.findViewById(R.id.rv_series_faces);
            return series != null && series.getChildCount() > 0;
        }, 5000));
        ((RecyclerView) chat.findViewById(R.id.rv_series_faces)).getChildAt(0).performClick();
        // The first series face in the panel is the one whose picture ends in /fun.gif.
        assertTrue("panel face sent", peerGotFace(peer, "/fun.gif"));

        // the panel's emoji grid: the guess and dice faces, each picked sends a result of its game
        GridView grid = chat.findViewById(R.id.gv_chat_face);
        // The grid must hold exactly two items, the guess and dice faces.
        assertTrue("guess and dice in the grid", Flow.waitUntil(() -> grid.getChildCount() == 2, 5000));
        pick(grid, "[猜拳]");
        assertTrue("guess sent", ImSteps.peerGot(peer, "[rps_"));
        pick(grid, "[骰子]");
        assertTrue("dice sent", ImSteps.peerGot(peer, "[dice_"));
    }

    /**
     * Clicks each item whose Emoji filter matches; child index i stands for adapter position i,
     * which holds while the grid's first visible item is position 0.
     */
    private static void pick(GridView grid, String filter) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (filter.equals(((Emoji) grid.getItemAtPosition(i)).getFilter())) grid.performItemClick(grid.getChildAt(i), i, i);
        }
    }
}
