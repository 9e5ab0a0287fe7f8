/*
 * Drives the single chat's input bar and checks each message on the other user's side through
 * ImSteps and the /im/poll endpoint. The voice test holds hold-to-talk for 400 ms, which must show
 * the too-short tip, then for 1600 ms, which must reach the peer exactly once. The image test
 * fakes the album by answering the picker's intent with a selectItems list holding one generated
 * PNG. It fakes the camera by catching the capture intent, writing a PNG under the name the intent
 * asks for, and returning RESULT_OK. Pictures are checked as rows on both sides after the peer
 * sends one back.
 */
package com.jallazo.busniess.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jallazo.busniess.Flow;
import com.jallazo.busniess.im.activity.SingleChatActivity;
import com.jallazo.common.imagepicker.view.activity.ImagePickerActivity;
import com.jallazo.wockaihei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** The chat input bar's voice, album and camera messages reach the other user; pictures show on both sides. */
@RunWith(RobolectricTestRunner.class)
public class ChatInputTest {

    /**
     * x is fixed at 10 and only y varies; the event comes from MotionEvent's pool, so it is
     * recycled once dispatched.
     */
    private static void touch(View v, int action, float y) {
        MotionEvent ev = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0);
        v.dispatchTouchEvent(ev);
        ev.recycle();
    }

    @Test
    public void holdToTalkSendsVoiceAndRefusesUnderOneSecond() throws Exception {
        String peer = "peer-voice-" + System.nanoTime();
        SingleChatActivity chat = ImSteps.openChat("code-input-voice", peer);
        chat.findViewById(R.id.voice_input_switch).performClick();
        View voice = chat.findViewById(R.id.tv_voice);
        TextView tip = chat.findViewById(R.id.chat_voice_tip);
        assertTrue("hold-to-talk shown", Flow.waitUntil(() -> voice.getVisibility() == View.VISIBLE, 5000));

        touch(voice, MotionEvent.ACTION_DOWN, 300);
        // Advancing the looper clock by 400 ms between down and up makes the recording shorter
        // than one second.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        touch(voice, MotionEvent.ACTION_UP, 300);
        assertTrue("too short refused", Flow.waitUntil(() -> tip.getVisibility() == View.VISIBLE
                && chat.getString(R.string.im_voice_too_short).contentEquals(tip.getText()), 5000));

        touch(voice, MotionEvent.ACTION_DOWN, 300);
        // 1600 ms is over one second, so this recording is kept and sent.
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
        touch(voice, MotionEvent.ACTION_UP, 300);
        assertTrue("peer got one voice message", ImSteps.peerGot(peer, "\"type\":4"));
        String got = Flow.post("/im/poll", "userID=" + peer + "&after=0&wait=0");
        // indexOf equals lastIndexOf only when "type":4 occurs once, since peerGot above already
        // found one, so the 400 ms press sent nothing.
        assertEquals("only the long one was sent", got.indexOf("\"type\":4"), got.lastIndexOf("\"type\":4"));
    }

    /**
     * Creates the parent folders, then writes an 8×8 ARGB bitmap as a PNG and returns its absolute
     * path.
     */
    private static String png(File f) throws Exception {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    @Test
    public void albumAndCameraImagesReachPeer() throws Exception {
        String peer = "peer-image-" + System.nanoTime();
        SingleChatActivity chat = ImSteps.openChat("code-input-image", peer);
        chat.findViewById(R.id.ivPhoto).performClick();
        Intent pick = Flow.waitStarted(chat, ImagePickerActivity.class, 5000);
        Intent picked = new Intent().putStringArrayListExtra("selectItems",
                new ArrayList<>(java.util.Collections.singletonList(png(new File(chat.getCacheDir(), "album.png")))));
        // Delivers the result as if the picker had returned with that one file chosen.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, picked);
        assertTrue("peer got the album image", ImSteps.peerGot(peer, "album.png"));
        assertTrue("own picture row shown", ImSteps.rowShows(chat, R.id.content_image_iv, true));
        ImSteps.peerSendsBack(peer);
        assertTrue("the other's picture row shown", ImSteps.rowShows(chat, R.id.content_image_iv, false));

        chat.findViewById(R.id.ivTakePhoto).performClick();
        final Intent[] capture = new Intent[1];
        // Started intents are drained until the capture intent turns up; the one-element array
        // lets the lambda keep it.
        assertTrue("camera asked", Flow.waitUntil(() -> {
            Intent i = shadowOf(chat).getNextStartedActivity();
            if (i != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(i.getAction())) capture[0] = i;
            return capture[0] != null;
        }, 5000));
        // The greedy .* strips everything up to the last IMG_, which is then put back; for example
        // ".../Pictures/IMG_42.jpg" gives "IMG_42.jpg".
        String name = "IMG_" + capture[0].getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString().replaceAll(".*IMG_", "");
        // The file the camera would have saved is written before the result comes back, so the
        // chat has a picture under that name to send.
        png(new File(new File(Environment.getExternalStorageDirectory(), "Pictures"), name));
        shadowOf(chat).receiveResult(capture[0], Activity.RESULT_OK, null);
        assertTrue("peer got the photo", ImSteps.peerGot(peer, name));
    }
}
