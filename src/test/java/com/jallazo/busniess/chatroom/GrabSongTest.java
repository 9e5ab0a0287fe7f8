package com.jallazo.busniess.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.busniess.chatroom.grab_song.GrabSongManager;
import com.jallazo.busniess.chatroom.grab_song.GrabSongRankDialog;
import com.jallazo.busniess.gift.StandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Issue 6 job 2: a grab-song round in a grab-song KTV room: grab, score, finish, the rank dialog. */
@RunWith(RobolectricTestRunner.class)
public class GrabSongTest {

    @Test
    public void aRoundIsGrabbedScoredFinishedAndRanked() throws Exception {
        String me = FeatureRoom.signIn("u-grab-" + System.nanoTime());
        String roomId = "grab" + System.nanoTime();
        FeatureRoom.enter(roomId, "2", 7, me);
        JSONObject batch = new JSONObject(StandIn.post("/api/grab_song_batch_songs", "roomId=" + roomId)).getJSONObject("data");
        // the round starts (IM state "start" with the batch's songs)
        GrabSongManager.handleGrabSongMessage(null, roomId, new JSONObject().put("start", true).put("index", 0)
                .put("songList", batch.getJSONArray("songVos")));
        final Object[] grab = new Object[2];
        GrabSongManager.requestGrabAction(roomId, (ok, msg) -> { grab[0] = ok; grab[1] = msg; });
        assertTrue(StandIn.await(() -> grab[0] != null));
        assertEquals(Boolean.TRUE, grab[0]);
        // someone else is too late for the same song
        final Object[] late = new Object[2];
        GrabSongManager.requestGrabAction(roomId, (ok, msg) -> { late[0] = ok; late[1] = msg; });
        assertTrue(StandIn.await(() -> late[0] != null));
        assertEquals(Boolean.FALSE, late[0]);
        assertEquals("已经被抢了", late[1]);
        final Object[] scored = new Object[1];
        GrabSongManager.submitSongScore(roomId, "85", "100", (ok, msg) -> scored[0] = ok);
        assertTrue(StandIn.await(() -> scored[0] != null));
        assertEquals(Boolean.TRUE, scored[0]);
        final Boolean[] finished = new Boolean[1];
        GrabSongManager.finishBatch(roomId, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                finished[0] = data;
            }

            @Override
            public void onError(int code, String message) {
                finished[0] = false;
            }
        });
        assertTrue(StandIn.await(() -> finished[0] != null));
        assertTrue(finished[0]);
        // the server's ranks reach the room with the "end" state
        JSONArray ranks = new JSONObject(StandIn.post("/api/grab_song_batch_finish", "roomId=" + roomId
                + "&batchId=" + batch.getString("batchId")))
                .getJSONObject("data").getJSONArray("rankInfoList");
        assertEquals(1, ranks.length());
        ranks.getJSONObject(0).put("nickName", "Me");
        GrabSongManager.handleGrabSongMessage(null, roomId, new JSONObject().put("end", true).put("rankInfoList", ranks));
        assertTrue(StandIn.await(() -> FeatureRoom.latest() instanceof GrabSongRankDialog && FeatureRoom.latest().isShowing()));
        android.view.View list = FeatureRoom.latest().findViewById(com.jallazo.wockaihei.R.id.rv_rank_list);
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(720, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1280, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        assertNotNull(StandIn.find(list, "1  Me  85"));
        // it closes by itself after 4 s
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(FeatureRoom.latest().isShowing());
    }

    @Test
    public void theSingersSegmentScoresAreSummedAndSubmittedOnlyWhileTheySing() throws Exception {
        String me = FeatureRoom.signIn("u-sing-" + System.nanoTime());
        String roomId = "sing" + System.nanoTime();
        FeatureRoom.enter(roomId, "2", 7, me);
        StandIn.post("/api/grab_song_batch_songs", "roomId=" + roomId);
        JSONArray songs = new JSONObject(StandIn.post("/api/grab_song_batch_songs", "roomId=" + roomId))
                .getJSONObject("data").getJSONArray("songVos");
        GrabSongManager.handleGrabSongMessage(null, roomId, new JSONObject().put("start", true).put("index", 0).put("songList", songs));
        GrabSongManager.handleGrabSongMessage(null, roomId, new JSONObject().put("play", true).put("index", 0));
        // while the song only plays, nothing is submitted
        final Object[] early = new Object[1];
        GrabSongManager.scheduleScoreSubmit(roomId, (ok, msg) -> early[0] = ok);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(null, early[0]);
        // this user grabbed it and sings: segments 30 + 45 + 25 go up as 100
        GrabSongManager.handleGrabSongMessage(null, roomId, new JSONObject().put("sing", true).put("accid", me));
        GrabSongManager.songScores.addAll(java.util.Arrays.asList(30, 45, 25));
        final Object[] sent = new Object[1];
        GrabSongManager.scheduleScoreSubmit(roomId, (ok, msg) -> sent[0] = ok);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(StandIn.await(() -> sent[0] != null));
        assertEquals(Boolean.TRUE, sent[0]);
        assertTrue(GrabSongManager.songScores.isEmpty());
        String stored = StandIn.post("/stub/room_features", "collection=grab_song_scores&roomId=" + roomId);
        assertTrue(stored, stored.contains("\"score\":\"100\"") && stored.contains(me));
    }
}
