/*
 * Runs the client side of grab-singing in a room's mode-12 live. It applies server state messages
 * to the room's GrabSongData and current song, starts playback on the device of the user the
 * current song is assigned to, and posts grab, score and batch-finish requests. All state is
 * static: batchId, songScores and the krc-token collection counters are shared by every room in
 * the process. loadBatchSongs fetches a batch and requests each song's resource, and once every
 * resource callback has returned, the host uploads the collected tokens. An end message shows
 * ranks and calls loadBatchSongs again.
 */
package com.jallazo.busniess.chatroom.grab_song;

import android.app.Activity;
import android.text.TextUtils;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.app.activity.ActivityStack;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.common.callback.StringResultCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.utils.ActivityUtils;
import com.jallazo.busniess.chatroom.bean.KtvSongInfo;
import com.jallazo.busniess.chatroom.bean.LabeledFlag;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.RoomActivityInfo;
import com.jallazo.busniess.chatroom.bean.SeatUser;
import com.jallazo.busniess.chatroom.grab_song.data.GrabSongData;
import com.jallazo.busniess.chatroom.grab_song.data.GrabSongRankInfo;
import com.jallazo.busniess.chatroom.ktv.KtvSongManager;
import com.jallazo.busniess.chatroom.ktv.KtvVoiceSettings;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.chatroom.ktv.RoomRtcManager;
import com.jallazo.busniess.chatroom.template.AudioSeatsKtv;
import com.jallazo.lib.common.utils.MainThreadExecutor;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class GrabSongManager {

    /**
     * Set from the batch-songs response, reset to empty when a new load starts, and sent by
     * finishBatch; a finishBatch issued while a load is pending therefore sends the empty value.
     */
    private static String batchId = "";

    /**
     * 抢唱模式 当前演唱歌曲的分段打分
     */
    public static List<Integer> songScores = new ArrayList<>();

    /** 延迟后汇总分数并提交 **/
    public static void scheduleScoreSubmit(final String roomId, final StringResultCallback<Boolean> callback) {
        // Outside mode 12, or when the current user is not the singer, this returns without ever
        // invoking the callback.
        if (!LiveRoomManager.getInstance().isMode12Live(roomId)) {
            return;
        }
        if (isSelfSinging(roomId)) {
            // The state is read only when the 150 ms delay fires, so the song state and songScores
            // used are those at that moment, not at the call.
            MainThreadExecutor.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //我正在唱
                    LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
                    // Stays "0" when there is no song state. submitSongScore maps only an empty
                    // value to "1", so this "0" is sent as the full score.
                    String score = "0";
                    RoomActivityInfo info = liveInfo != null && liveInfo.getSongInfo() != null
                            ? KtvSongManager.getInstance().getSongState(liveInfo.getSongInfo().getSongId()) : null;
                    if (info != null) {
                        // The song state's remark is sent as the full score, and its title is the
                        // handle that stopScore, startScore and resetScore take.
                        score = info.getRemark();
                        //停止打分
                        RoomRtcManager.getInstance().stopScore(info.getTitle());
                    }
                    // The segment scores are summed and sent as a decimal string; for example,
                    // segments 80, 90 and 70 give "240".
                    int scores = 0;
                    for (Integer itemScore : songScores) {
                        scores += itemScore;
                    }
                    // The list is cleared before the request, so the next song starts from an
                    // empty list whether or not the submit succeeds.
                    songScores.clear();
                    submitSongScore(roomId, scores + "", score, callback);
                }
            },150);

        }
    }

    /**
     * 结束当前批次
     */
    public static void finishBatch(String roomId, final ResultCallback<Boolean> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        params.put("batchId", batchId);
        // Only code "200" counts as success. Any other code reports the server msg with -1, and an
        // unparseable response reports the default message.
        HttpClient.post(ApiUrls.GRAB_SONG_BATCH_FINISH, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String msg = "网络异常";
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    String serverMsg = jsonObject.optString("msg", "网络异常");
                    if (TextUtils.equals("200", code)) {
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                        return;
                    }
                    msg = serverMsg;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onError(-1, msg);
                }
            }
        });
    }

    /**
     * 抢唱
     */
    public static void requestGrabAction(String roomId, final StringResultCallback<Boolean> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        // Reports (true, "") on code "200"; otherwise (false, msg), where msg is the server text
        // or the default when the response cannot be parsed.
        HttpClient.post(ApiUrls.GRAB_SONG_GRAB, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                boolean success = false;
                String msg = "网络异常";
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    msg = jsonObject.optString("msg", "网络异常");
                    success = TextUtils.equals("200", code);
                    if (success) {
                        if (callback != null) {
                            callback.onCallback(true, "");
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onCallback(false, msg);
                }
            }
        });
    }


    /** 提交分数 **/
    public static void submitSongScore(String roomId, String score, String scoreMax, final StringResultCallback<Boolean> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        params.put("score", score);
        // An empty or missing maximum is sent as "1".
        params.put("fullScore",StringUtils.isEmpty(scoreMax) ? "1" : scoreMax);
        HttpClient.post(ApiUrls.GRAB_SONG_SUBMIT_SCORE, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                boolean success = false;
                String msg = "网络异常";
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    // A parse failure is swallowed, so the callback still runs with false and the
                    // default message.
                    success = TextUtils.equals(code, "200");
                    msg = jsonObject.optString("msg", "网络异常");
                } catch (Exception ignored) {
                }
                if (callback != null) {
                    callback.onCallback(success, msg);
                }
            }
        });
    }


    /**
     * 获取批次的歌曲列表
     */
    public static void loadBatchSongs(final String roomId) {
        // Outside mode 12, or when the user is not on a seat, any collected tokens are dropped.
        // When KTV is not initialised, the method returns and leaves them in place.
        if (!LiveRoomManager.getInstance().isMode12Live(roomId)) {
            pendingKrcTokens.clear();
            return;
        }
        /**只在自己上麦后才请求**/
        if (!LiveRoomManager.getInstance().isUserOnSeat(roomId)) {
            pendingKrcTokens.clear();
            return;
        }
        if (!RoomRtcManager.getInstance().isKtvInit()) {
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        params.put("roomId", roomId);
        // The tokens and batchId are cleared before the request, so nothing from the previous
        // batch is reused while the response is pending.
        pendingKrcTokens.clear();
        /**重置批次id**/
        batchId = "";

        HttpClient.post(ApiUrls.GRAB_SONG_BATCH_SONGS, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (TextUtils.equals("200", jsonObject.optString("code"))) {
                        // Cleared again here because callbacks from the previous batch can still
                        // pass the generation check until batchGeneration is bumped below.
                        pendingKrcTokens.clear();
                        JSONObject data = jsonObject.optJSONObject("data");
                        // With no data object, batchId stays empty and no resources are requested.
                        if (data == null) {
                            return;
                        }
                        JSONArray songVosJson = data.optJSONArray("songVos");
                        final String newBatchId = data.optString("batchId");
                        /**存储批次id**/
                        batchId = newBatchId;
                        final List<KtvSongInfo> ktvSongInfos = new ArrayList<>();
                        if (songVosJson != null) {
                            int size = songVosJson.length();
                            for (int i = 0; i < size; i++) {
                                ktvSongInfos.add(KtvSongInfo.parse(songVosJson.optJSONObject(i)));
                            }
                        }
                        /**所有歌曲资源请求都回调后再上传**/
                        pendingCount = ktvSongInfos.size();
                        // The generation is captured per batch. Example: a late callback from
                        // batch 1 arrives after batch 2 set the generation to 2; 1 != 2, so it
                        // neither counts down nor adds a token to batch 2.
                        final int generation = ++batchGeneration;
                        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
                        String channelId = liveInfo != null ? liveInfo.getChannelId() : "";
                        for (KtvSongInfo ktvSongInfo : ktvSongInfos) {
                            KtvSongManager.getInstance().requestResource(channelId, ktvSongInfo, false, new SingleCallback() {
                                @Override
                                public void onCallback(Object o) {
                                    // The resource result is cast to a String, and "0" marks
                                    // success.
                                    onResourceResult((String) o);
                                }
                                /**
                                 * 收集krc token
                                 * 全部回调后由主持人上传给后台
                                 */
                                public void onResourceResult(String result) {
                                    if (generation != batchGeneration) {
                                        return;
                                    }
                                    pendingCount--;
                                    // Only a successful result records a token, but every result
                                    // counts down, so failures still let the upload fire.
                                    if (TextUtils.equals(result, "0")) {
                                        RoomActivityInfo info = KtvSongManager.getInstance().getSongState(ktvSongInfo.getSongId());
                                        if (info != null) {
                                            pendingKrcTokens.put(ktvSongInfo.getSongId(), info.getIconUrl());
                                        }
                                    }
                                    // Runs exactly once per batch, when the last outstanding
                                    // callback of the current generation arrives.
                                    if (pendingCount == 0) {
                                        //收集全部完成  发给后台缓存起来
                                        try {
                                            // Only the user on the host seat uploads; every other
                                            // user just clears the map.
                                            if (LiveRoomManager.getInstance().isCompereSeat(roomId, UserSession.getAccid())) {
                                                if (pendingKrcTokens.size() > 0) {
                                                    HashMap<String, String> params = new HashMap<>();
                                                    params.put("roomId", roomId);
                                                    params.put("batchId", newBatchId);
                                                    JSONArray uploadJson = new JSONArray();
                                                    Set<String> tokenKeys = pendingKrcTokens.keySet();
                                                    for (String id : tokenKeys) {
                                                        // The token is re-read from the song state at upload
                                                        // time instead of using the value stored in the map.
                                                        // Songs whose state has disappeared are skipped.
                                                        RoomActivityInfo info = KtvSongManager.getInstance().getSongState(id);
                                                        if (info != null) {
                                                            JSONObject jsonObject1 = new JSONObject();
                                                            jsonObject1.put("songId", id);
                                                            jsonObject1.put("krcToken", info.getIconUrl());
                                                            uploadJson.put(jsonObject1);
                                                        }
                                                    }
                                                    if (uploadJson.length() > 0) {
                                                        params.put("uploads", uploadJson.toString());
                                                        // The upload is sent with a null callback, so its
                                                        // response is ignored.
                                                        HttpClient.post(ApiUrls.GRAB_SONG_UPLOAD_KRC_TOKEN, params, null);
                                                    }
                                                }
                                            }
                                        } catch (Exception ignored) {
                                        }
                                        pendingKrcTokens.clear();
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * True only when the room's current song is assigned to the session user and the grab data is
     * in the singing state.
     */
    public static boolean isSelfSinging(String roomId) {
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
        boolean isSinging = false;
        if (liveInfo != null && liveInfo.getKtvGrabSongData() != null) {
            GrabSongData grabSongData = liveInfo.getKtvGrabSongData();
            if (liveInfo.getSongInfo() != null &&
                    TextUtils.equals(liveInfo.getSongInfo().getAccid(), UserSession.getAccid())
                    && grabSongData.isSing()) {
                isSinging = true;
            }
        }
        return isSinging;
    }

    /**
     * songId -> krcToken
     */
    private static Map<String, String> pendingKrcTokens = new HashMap<>();

    /**
     * Number of resource callbacks still outstanding for the current batch.
     */
    private static int pendingCount = 0;

    /**
     * Increases with each batch list so resource callbacks of an earlier batch are ignored.
     */
    private static int batchGeneration = 0;

    /**
     * 获取指定歌曲的krc token
     */
    public static void ensureKrcToken(String roomId, final KtvSongInfo songInfo, final SingleCallback<Boolean> callback) {
        // Reports false when the live info or song is missing, and true at once when the song
        // already carries a token. Otherwise it requests the resource and reports true once the
        // request returns, whether or not a token was parsed.
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
        if (liveInfo == null) {
            if (callback != null) {
                callback.onCallback(false);
            }
            return;
        }
        if (songInfo == null) {
            if (callback != null) {
                callback.onCallback(false);
            }
            return;
        }
        if (StringUtils.isNotEmpty(songInfo.getKrcToken())) {
            if (callback != null) {
                callback.onCallback(true);
            }
            return;
        }
        String channelId = liveInfo.getChannelId();
        RoomRtcManager.getInstance().requestResource(channelId, songInfo.getSongId(),
                songInfo.getSong_lyric(), false, songInfo.getZegoCopyrightedMusicVendor(), new StringResultCallback() {
            @Override
            public void onCallback(Object o, String msg) {
                handleResult((LabeledFlag) o, msg);
            }

            public void handleResult(LabeledFlag code, String msg) {
                try {
                    // The flag's label holds a JSON reply. Only code "0" with a data object sets
                    // the token, which becomes empty when krc_token is absent.
                    JSONObject jsonObject = new JSONObject(code.getLabel());
                    if (TextUtils.equals("0", jsonObject.optString("code"))) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data != null) {
                            String krcToken = data.optString("krc_token");
                            songInfo.setKrcToken(krcToken);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onCallback(true);
                }
            }
        });

    }


    //处理抢唱状态消息
    public static void handleGrabSongMessage(final AudioSeatsKtv audioSeatsKtv,
                                             final String roomId, JSONObject json) {
        // Each message is parsed and matched against start, play, sing, skip, timeout and end in
        // that order; only the first matching branch runs. Every branch except start needs
        // existing grab data.
        if (json == null) {
            return;
        }
        if (!LiveRoomManager.getInstance().isMode12Live(roomId)) {
            return;
        }
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
        if (liveInfo == null) {
            return;
        }
        GrabSongData updatedGrabSongData = GrabSongData.parse(json);
        GrabSongData grabSongData = liveInfo.getKtvGrabSongData();
        // Start creates the grab data if needed, clears the current song and sets state 0 with the
        // new index and song list.
        if (updatedGrabSongData.isStart()) {
            if (grabSongData == null) {
                grabSongData = new GrabSongData();
            }
            /**保存抢唱数据**/
            liveInfo.setKtvGrabSongData(grabSongData);
            /**开始抢唱时重置当前歌曲**/
            liveInfo.setSongInfo(null);
            grabSongData.setIndex(updatedGrabSongData.getIndex());
            grabSongData.setSongList(updatedGrabSongData.getSongList());
            grabSongData.setState(0);
        } else if (updatedGrabSongData.isPlay()) {
            if (grabSongData == null) {
                return;
            }
            grabSongData.setState(1);
            int index = updatedGrabSongData.getIndex();
            grabSongData.setIndex(index);
            // On play the song is assigned to the host's accid, so only the host's device starts
            // playback in applyGrabState.
            SeatUser compereUser = LiveRoomManager.getInstance().getCompereUser(roomId);
            if (compereUser != null) {
                updatedGrabSongData.setAccid(compereUser.getAccid());
            }
            applyGrabState(audioSeatsKtv, roomId, liveInfo, grabSongData, updatedGrabSongData, index);
            // Original sound is turned off on play and turned on (also in the voice settings) on
            // sing.
            KtvSongManager.getInstance().setOriginalSound(false);
        } else if (updatedGrabSongData.isSing()) {
            if (grabSongData == null) {
                return;
            }
            // Sing keeps the locally stored index, which play last set, and takes the singer's
            // accid from the message.
            int index = grabSongData.getIndex();
            grabSongData.setState(2);
            applyGrabState(audioSeatsKtv, roomId, liveInfo, grabSongData, updatedGrabSongData, index);
            KtvSongManager.getInstance().setOriginalSound(true);
            KtvVoiceSettings.setOriginalSound(true);
        } else if (updatedGrabSongData.isSkip()) {
            if (grabSongData == null) {
                return;
            }
            // Skip (5) and timeout (3) only change the state; the current song and playback stay
            // as they are.
            grabSongData.setState(5);
        } else if (updatedGrabSongData.isTimeout()) {
            if (grabSongData == null) {
                return;
            }
            grabSongData.setState(3);
        } else if (updatedGrabSongData.isEnd()) {
            if (grabSongData == null) {
                return;
            }
            // End resets the data to state -1. Passing index -1 makes applyGrabState clear the
            // song and reset audio effects.
            grabSongData.setState(-1);
            grabSongData.setSongList(null);
            grabSongData.setIndex(0);
            grabSongData.setAccid(null);
            liveInfo.setSongInfo(null);
            applyGrabState(audioSeatsKtv, roomId, liveInfo, grabSongData, updatedGrabSongData, -1);
            JSONArray rankInfoList = json.optJSONArray("rankInfoList");
            if (rankInfoList != null) {
                int length = rankInfoList.length();
                List<GrabSongRankInfo> result = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    result.add(GrabSongRankInfo.parse(rankInfoList.optJSONObject(i)));
                }
                Activity topActivity = ActivityStack.top();
                // When the top activity is finishing, the method returns here, so neither the rank
                // dialog nor the batch reload runs.
                if (ActivityUtils.isFinishing(topActivity)) {
                    return;
                }
                new GrabSongRankDialog(topActivity).showRanks(result);
            }
            //重新拉取批次歌曲
            loadBatchSongs(roomId);
        }
    }

    /**
     * Returns true only when the index is within the song list and the song is assigned to the
     * session user. For example, with 3 songs, index 3 or -1 clears the current song and returns
     * false.
     */
    private static boolean applyGrabState(AudioSeatsKtv audioSeatsKtv, String roomId, LiveInfo liveInfo,
                                          GrabSongData grabSongData, GrabSongData grabSongDataServer, int index) {
        boolean success = false;
        List<KtvSongInfo> ktvSongInfos = grabSongData.getSongList();
        /**同步服务端下发的accid**/
        grabSongData.setAccid(grabSongDataServer.getAccid());
        //停掉上一首歌
        KtvSongManager.getInstance().stopPlayback();
        if (ktvSongInfos != null && ktvSongInfos.size() > index && index >= 0) {
            KtvSongInfo ktvSongInfo = ktvSongInfos.get(index);

            liveInfo.setSongStatus(1);
            //krc token为空时从歌曲状态中补全
            RoomActivityInfo info = KtvSongManager.getInstance().getSongState(ktvSongInfo.getSongId());
            // A missing token is filled from the song state's icon URL, the same value
            // loadBatchSongs collects as the krc token.
            if (info != null && StringUtils.isEmpty(ktvSongInfo.getKrcToken())) {
                ktvSongInfo.setKrcToken(info.getIconUrl());
            }
            ktvSongInfo.setAccid(grabSongData.getAccid());
            liveInfo.setSongInfo(ktvSongInfo);
            if (TextUtils.equals(ktvSongInfo.getAccid(), UserSession.getAccid())) {
                success = true;
                // Success is set even when KTV is not initialised; then the song is recorded but
                // not played, while seat settings are still applied below.
                if (RoomRtcManager.getInstance().isKtvInit()) {
                    RoomRtcManager.getInstance().playSong(liveInfo, msg -> onPlaySongResult(grabSongData, roomId, msg));
                }
            }
        } else {
            liveInfo.setSongInfo(null);
        }
        //刷新麦序显示
        if (audioSeatsKtv != null) {
            audioSeatsKtv.refreshSeats();
        }

        if (success) {
            //正在唱歌
            KtvSongManager.getInstance().applySeatSettings(roomId);
        } else {
            //重置伴奏效果
            KtvSongManager.getInstance().resetAudioEffects();
        }

        return success;
    }

    /**
     * Any result other than "0" shows a toast, and while in the singing state it submits the
     * collected scores with no callback.
     */
    private static void onPlaySongResult(GrabSongData grabSongData, String roomId, String msg) {
        if (!TextUtils.equals(msg, "0")) {
            MessageToast.showMessage("播放失败，请重试");
            if (grabSongData.isSing()) {
                //播放失败时同样提交打分
                scheduleScoreSubmit(roomId, null);
            }
        }
    }

    public static void onSongEnded(String roomId) {
        if (!LiveRoomManager.getInstance().isMode12Live(roomId)) {
            return;
        }
        if (isSelfSinging(roomId)) {
            final LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
            // isSelfSinging returned true, so the current song is non-null here. Scoring is reset
            // and started under the song state's title, and the segment list is emptied.
            RoomActivityInfo info = KtvSongManager.getInstance().getSongState(liveInfo.getSongInfo().getSongId());
            if (info != null) {
                RoomRtcManager.getInstance().resetScore(info.getTitle());
                //开启打分
                RoomRtcManager.getInstance().startScore(info.getTitle());
                songScores.clear();
            }
        }
    }

    /** The song ended; the callback (may be null) runs after scoring started. */
    public static void onSongEnded(String roomId, com.jallazo.business.common.callback.ActionCallback callback) {
        // The callback runs after the scoring step, including when the room is not in mode 12 and
        // nothing was done.
        onSongEnded(roomId);
        if (callback != null) {
            callback.onAction();
        }
    }

    /** The self-sung song started playing: the score is counted from here. */
    public static void onSongStarted(String roomId) {
        // Clears the segment scores only for the user who is singing; other users' lists stay
        // unchanged.
        if (isSelfSinging(roomId)) {
            songScores.clear();
        }
    }

    public static void syncGrabSong(AudioSeatsKtv audioSeatsKtv, String roomId, JSONObject json) {
        // Sync uses the same handling as a live state message.
        handleGrabSongMessage(audioSeatsKtv, roomId, json);
    }
}
