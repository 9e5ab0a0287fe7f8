package com.jallazo.busniess.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.fragment.app.FragmentActivity;

import com.jallazo.busniess.im.face.SeriesFace;
import com.jallazo.busniess.im.face.SeriesFaceManager;
import com.svgaplayer.SVGAImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Issue 6 job 7: a room's dice / rock-paper-scissors face plays its animation with the rolled result; a result with no image plays nothing. */
@RunWith(RobolectricTestRunner.class)
public class DiceEmojiTest {

    private static List<String> play(FragmentActivity room, int type, int result) {
        SVGAImageView seatFace = new SVGAImageView(room, null);
        SeriesFace face = new SeriesFace();
        face.setRoomFace(true);
        face.setFaceType(type);
        face.setFaceResult(result);
        List<String> heard = new ArrayList<>();
        SeriesFaceManager.getInstance().showFace(seatFace, face, new SeriesFaceManager.FaceAnimationListener() {
            @Override
            public void onAnimationStart() {
                heard.add("start");
            }

            @Override
            public void onAnimationEnd() {
                heard.add("end");
            }
        });
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        if (heard.contains("start")) assertNotNull(seatFace.getDrawable());
        return heard;
    }

    @Test
    public void aRolledDiceAndAThrowPlayOnceAndAMissingResultPlaysNothing() throws Exception {
        FragmentActivity room = FeatureRoom.enter("dice" + System.nanoTime(), "2", 1, FeatureRoom.signIn("u-dice"));
        assertEquals(List.of("start", "end"), play(room, 1, 3));
        assertEquals(List.of("start", "end"), play(room, 4, 2));
        assertEquals(List.of(), play(room, 1, 7));
    }
}
