/*
 * Creates a one-host audio room on the test server under a fresh host id and enters it. It then
 * taps share and "copy link" and polls the clipboard until the copied text starts with the local
 * share-page address and a k parameter.
 */
package com.jallazo.busniess.im;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;

import com.jallazo.busniess.Flow;
import com.jallazo.busniess.chatroom.RoomSteps;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.wockaihei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A (one-host) room's share button opens the share dialog; "copy link" fetches the share link and copies it. */
@RunWith(RobolectricTestRunner.class)
public class ShareLinkTest {

    @Test
    public void copyLinkCopiesServersShareLink() throws Exception {
        Activity main = RoomSteps.signIn("code-share");
        String reply = Flow.post("/api/create_room", "accid=host-" + System.nanoTime() + "&liveType=1&subLiveType=1&roomName=Sharing");
        // The room id is pulled out of the create_room reply by regex: the whole reply is replaced
        // by the first capture group.
        ChatRoomAudioActivity room = RoomSteps.enter(main, reply.replaceAll(".*\"roomId\":\"([^\"]+)\".*", "$1"));
        RoomSteps.tap(room.findViewById(R.id.iv_share));
        Dialog share = ShadowDialog.getLatestDialog();
        // The share dialog is the latest dialog, and it must be showing and hold the copy-link
        // entry.
        assertTrue("share dialog shown", share != null && share.isShowing() && share.findViewById(R.id.ll_share_copy_link) != null);
        share.findViewById(R.id.ll_share_copy_link).performClick();
        ClipboardManager clip = (ClipboardManager) room.getSystemService(Context.CLIPBOARD_SERVICE);
        // The wait covers the link fetch. Until the fetch ends, the clipboard is empty or holds
        // other text.
        assertTrue("link copied", Flow.waitUntil(() -> clip.hasPrimaryClip()
                && clip.getPrimaryClip().getItemAt(0).getText().toString().startsWith("http://127.0.0.1:18080/h5/share?k="), 10000));
    }
}
