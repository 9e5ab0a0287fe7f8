/*
 * Runs KTV song playback for the current room. It keeps one state object per song id, loads a
 * song's resource and lyric through RoomRtcManager, and forwards playback and audio-tuning calls
 * to it. A load runs obtainSongState first. It calls requestResource only when no resource id is
 * cached, then fetchLyric, then downloadKtvSource. The caller's callback gets the message of the
 * first step that fails, or the download's return code. prePlaySong adds a pre-play and start on
 * top of a successful load. The singleton's state map, listener list and playing flag are shared
 * by every caller, and listeners hear about volume changes from setSongVolume.
 */
package com.jallazo.busniess.chatroom.ktv;

import android.os.SystemClock;
import android.text.TextUtils;

import com.jallazo.business.stat.bean.StatEvent;
import com.jallazo.business.analytics.report.AnalyticsReporter;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.common.callback.StringResultCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.busniess.chatroom.bean.KtvSongInfo;
import com.jallazo.busniess.chatroom.bean.LabeledFlag;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.RoomActivityInfo;
import com.jallazo.busniess.chatroom.callback.OnSeatDataListener;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ktv歌曲管理类
 */
public class KtvSongManager {
    /**
     * Created lazily by getInstance and never cleared, so every caller shares one state map,
     * listener list and playing flag.
     */
    private static KtvSongManager instance;

    /**
     * Song states keyed by song id, with the same id kept in each state's subtitle so
     * removeSongState can find the key. Each state uses its fields as follows: title holds the
     * resource id and iconUrl the lyric token. createTime and beginTime hold the token and
     * resource deadlines on the elapsedRealtime clock, and updateTime/endTime the segment.
     * duration holds the prelude, coverUrl the lyric and rate the volume. vipOnly is set while a
     * load runs, and hidden after a failed load.
     */
    private Map<String, RoomActivityInfo> songStates = new HashMap<>();
    /**
     * Notified from setSongVolume. Emptied by clearAll and clearSong.
     */
    private List<OnSeatDataListener> listeners = new ArrayList<>();
    /**
     * Changed only by calls in this class, not by the RTC player itself, so it can differ from
     * isPaused, which asks RoomRtcManager.
     */
    private boolean playing;

    private KtvSongManager() {

    }

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    // ==================== Names the room screen and tuning panel use ====================

    /** Grab-song rounds drive their own progress, so the KTV progress bar stays quiet there. */
    public boolean isActive() {
        return LiveRoomManager.getInstance().isMode12Live(LiveRoomManager.getInstance().getCurrentLiveId());
    }

    public void log(String msg) {
        android.util.Log.d("KtvSongManager", msg);
    }

    /** The current song ended or is not ours: playback stops. */
    public void stop() {
        // Clears the local flag and stops the RTC KTV player, but keeps the song state map, so a
        // later load can reuse a cached resource id and token.
        setPlaying(false);
        releasePlayer();
    }

    public void stopPlay() {
        stop();
    }

    public void stopSong() {
        stop();
    }

    /** Back to no song and default effects (left the seat). */
    public void reset() {
        // Besides stopping, restores voice effect 2 and turns ear monitoring off through
        // resetAudioEffects.
        stop();
        resetAudioEffects();
    }

    public void clearSong() {
        // Unlike stop, this drops every cached song state and every listener, and leaves playback
        // alone.
        clearAll();
    }

    /** Makes sure the state (resource, lyric token) of the room's current song is held. */
    public void prepareSong(String songId) {
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(LiveRoomManager.getInstance().getCurrentLiveId());
        // Acts only when songId matches the room's current song; any other id is ignored.
        // obtainSongState also drops a cached state whose token or resource is close to its
        // deadline.
        if (liveInfo != null && liveInfo.getSongInfo() != null && TextUtils.equals(songId, liveInfo.getSongInfo().getSongId())) {
            obtainSongState(liveInfo.getSongInfo());
        }
    }

    public void startSong(String songId) {
        prepareSong(songId);
        // toggleSong plays whatever song the room currently has, so a songId that is not current
        // only skips the preparation.
        toggleSong();
    }

    public void playSong(String songUrl) {
        toggleSong();
    }

    public void pauseSong() {
        // The RTC side is paused first and then the local flag is cleared; isPaused reports the
        // RTC state, not this flag.
        RoomRtcManager.getInstance().parseKtv();
        setPlaying(false);
    }

    public void resumeSong() {
        RoomRtcManager.getInstance().resumeKtv();
        setPlaying(true);
    }

    public boolean isPaused() {
        return RoomRtcManager.getInstance().isKtvPaused();
    }

    public void setPlayState(boolean playing) {
        setPlaying(playing);
    }

    /** The current user is singing the room's song. */
    public boolean isSinging() {
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(LiveRoomManager.getInstance().getCurrentLiveId());
        // True only when the local flag is set and the room's song belongs to the logged-in user's
        // accid. A missing live info or song gives false.
        return isPlaying() && liveInfo != null && liveInfo.getSongInfo() != null
                && TextUtils.equals(liveInfo.getSongInfo().getAccid(), UserSession.getAccid());
    }

    public void syncProgress(LiveInfo liveInfo, long position) {
        reportPlayProgress(liveInfo, position);
    }

    public void requestResource(String channelId, KtvSongInfo songInfo, boolean showFigure, SingleCallback<String> callback) {
        loadSongResource(channelId, songInfo, showFigure, callback);
    }

    public void setVocalVolume(int volume) {
        setPeopleVoice(volume);
    }

    public void setPitch(int pitch) {
        setVoiceTone(pitch);
    }

    public void setAudioEffect(int mode) {
        setVoiceEffect(mode);
    }

    public void setOriginalSing(boolean original) {
        setOriginalSound(original);
    }

    public void setEarMonitor(boolean enable) {
        setEarSound(enable);
    }

    public long getSongDuration() {
        return getPlayDuration();
    }

    public long getSongProgress() {
        return getPlayPosition();
    }

    /** State of a song (resource id, lyric token...). */
    public RoomActivityInfo getActivityInfo(String songId) {
        return getSongState(songId);
    }

    /**
     * Synchronized so concurrent first calls share a single instance.
     */
    public static synchronized KtvSongManager getInstance() {
        if (instance == null) {
            instance = new KtvSongManager();
        }
        return instance;
    }

    /**
     * 获取歌词
     */
    public void fetchLyric(KtvSongInfo songInfo, StringResultCallback<String> callback) {
        // The lrc path needs only the song id and vendor. The krc path needs a token, which
        // loadSongResource copies onto songInfo before calling this.
        if (songInfo.isLrc()) {
            // 获取lrc歌词
            RoomRtcManager.getInstance().getLrcLyric(songInfo.getSongId(), songInfo.getZegoCopyrightedMusicVendor(), callback);
        } else {
            // 获取krc歌词
            RoomRtcManager.getInstance().getKrcLyric(songInfo.getKrcToken(), callback);
        }
    }

    /**
     * Returns the cached state for the song, or a fresh one after discarding a stale one. The
     * result is always stored in songStates.
     */
    private RoomActivityInfo obtainSongState(KtvSongInfo songInfo) {
        RoomActivityInfo songState = songStates.get(songInfo.getSongId());
        if (songState != null) {
            // krc token过期
            if (!TextUtils.isEmpty(songState.getIconUrl()) && songState.getCreateTime() > 0 && songState.getCreateTime() - 20 * 60 * 1000 < SystemClock.elapsedRealtime()) {
                removeSongState(songState);
                sendChatMessage("过期了:songId:" + songInfo.getSongId());
                songState = null;
            }
            // 资源过期
            if (songState != null && songState.getBeginTime() > 0 && (songState.getBeginTime() - 60 * 1000) < SystemClock.elapsedRealtime()) {
                removeSongState(songState);
                sendChatMessage("资源过期了:songId:" + songInfo.getSongId());
                songState = null;
            }
        }
        if (songState == null) {
            // A fresh state has the song id in subtitle (the removal key), rate 0 and no title, so
            // loadSongResource will request the resource.
            songState = new RoomActivityInfo();
            songState.setSubtitle(songInfo.getSongId());
            songState.setRate(0);
            songStates.put(songInfo.getSongId(), songState);
        }
        return songState;
    }

    /**
     * Uses subtitle as the map key. A null state is ignored.
     */
    public synchronized void removeSongState(RoomActivityInfo songState) {
        if (songState != null) {
            songStates.remove(songState.getSubtitle());
        }
    }

    public void loadSongResource(String channelId, KtvSongInfo songInfo, boolean showFigure, SingleCallback<String> callback) {
        final RoomActivityInfo songState = obtainSongState(songInfo);
        // Marks the load as running; countActiveSongs counts states with vipOnly set until a later
        // step clears it.
        songState.setVipOnly(true);
        songState.setHidden(false);
        // An empty title means no cached resource id, either because the state is new or because
        // it was just dropped as expired.
        if (TextUtils.isEmpty(songState.getTitle())) {
            // 没有resourceId,发起请求
            RoomRtcManager.getInstance().requestResource(channelId, songState.getSubtitle(), songInfo.getSong_lyric(),
                    showFigure, songInfo.getZegoCopyrightedMusicVendor(), new StringResultCallback() {
                        @Override
                        public void onCallback(Object result, String msg) {
                            // The result is cast to LabeledFlag, whose label carries the JSON
                            // response body.
                            parseSongResponse((LabeledFlag) result, msg);
                        }

                        public void parseSongResponse(LabeledFlag pair, String errMsg) {
                            String iconUrl = null;
                            boolean pinned = false;
                            long beginTime = 0;
                            long endTime = 0;
                            long duration = 0;
                            String title = null;
                            long createTime = 0;
                            long vodTime = 0;
                            try {
                                JSONObject body = new JSONObject(pair.getLabel());
                                // Only code "0" is parsed. Any other code leaves title null, so
                                // the failure branch below runs with errMsg.
                                if (TextUtils.equals("0", body.optString("code"))) {
                                    JSONObject data = body.optJSONObject("data");
                                    pinned = data.optInt("is_clip") == 1;
                                    beginTime = data.optLong("segment_begin");
                                    endTime = data.optLong("segment_end");
                                    iconUrl = data.optString("krc_token");
                                    createTime = data.optLong("krc_token_ttl");
                                    String resToken = data.optString("share_token_ttl");
                                    JSONArray resources = data.optJSONArray("resources");
                                    // 有otherSegments时从中取前奏时长和结束时间
                                    JSONArray otherArray = data.optJSONArray("otherSegments");
                                    // With otherSegments, the first segment's begin becomes the
                                    // prelude duration and its end counts from segment_begin. For
                                    // example, segment_begin 30000 and end 90000 give endTime
                                    // 120000.
                                    if (otherArray != null && otherArray.length() > 0) {
                                        JSONObject object = otherArray.optJSONObject(0);
                                        duration = object.optLong("begin");
                                        endTime = beginTime + object.optLong("end");
                                    } else {
                                        duration = data.optLong("prelude_duration");
                                    }

                                    // Only the first resource is used: its id becomes the title
                                    // and its ttl the resource deadline. A missing resources array
                                    // throws, which is caught and leaves title null.
                                    JSONObject res = resources.optJSONObject(0);
                                    title = res.optString("resource_id");
                                    vodTime = res.optLong("resource_ttl");
                                    String liveId = LiveRoomManager.getInstance().getCurrentLiveId();
                                    // Reports event "1" with the share token when the flag is not
                                    // enabled, and "2" with an empty token when it is. Both need a
                                    // current live id and a resource id.
                                    if (!pair.isEnabled() && (!TextUtils.isEmpty(liveId) && !TextUtils.isEmpty(title))) {
                                        RoomApi.reportSongEvent(liveId, songState.getSubtitle(), resToken, "1", songInfo.getZegoCopyrightedMusicVendor() + "");
                                    }
                                    if (pair.isEnabled() && !TextUtils.isEmpty(liveId) && !TextUtils.isEmpty(title)) {
                                        RoomApi.reportSongEvent(liveId, songState.getSubtitle(), "", "2", songInfo.getZegoCopyrightedMusicVendor() + "");
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // A non-empty resource id is the sole test for success. The TTLs are
                            // turned into deadlines on elapsedRealtime so that obtainSongState can
                            // compare them on a later load.
                            if (!TextUtils.isEmpty(title)) {
                                songState.setPinned(pinned);
                                songState.setUpdateTime(beginTime);
                                songState.setEndTime(endTime);
                                songState.setTitle(title);
                                songState.setIconUrl(iconUrl);
                                songState.setCreateTime(createTime + SystemClock.elapsedRealtime());
                                songState.setBeginTime(vodTime + SystemClock.elapsedRealtime());
                                songState.setDuration(duration);

                                // fetchLyric and downloadKtvSource read the resource id and token
                                // from songInfo, so they are copied there before the next step.
                                songInfo.setResourceID(title);
                                songInfo.setKrcToken(iconUrl);

                                fetchLyricAndSource(songInfo, songState, callback);
                            } else {
                                // On failure the state stays in the map with an empty title, so
                                // the next load requests the resource again. The callback gets
                                // errMsg.
                                songState.setVipOnly(false);
                                songState.setHidden(true);

                                sendChatMessage("songid:" + songInfo.getSongId()
                                        + "  ResourceID:" + songInfo.getResourceID()
                                        + "  requestResource异常:" + errMsg);

                                if (callback != null) {
                                    callback.onCallback(errMsg);
                                }
                            }
                        }
                    });
        } else {
            // 有resourceId直接下载歌词
            songInfo.setResourceID(songState.getTitle());
            // Cached path: copies the stored resource id and token onto songInfo and skips the
            // resource request.
            songInfo.setKrcToken(songState.getIconUrl());
            fetchLyricAndSource(songInfo, songState, callback);
        }
    }

    /**
     * Second half of a load: fetches the lyric, stores it on songInfo and in the state's coverUrl,
     * then downloads the song resource.
     */
    private void fetchLyricAndSource(KtvSongInfo songInfo, final RoomActivityInfo songState, final SingleCallback<String> callback) {
        fetchLyric(songInfo, new StringResultCallback() {
            @Override
            public void onCallback(Object result, String msg) {
                onLyricFetched((String) result, msg);
            }

            public void onLyricFetched(String lyric, String msg) {
                // Lyric message "0" means success. Anything else ends the load here, and that
                // message goes to the callback.
                if (TextUtils.equals(msg, "0")) {
                    songInfo.setLyricMessage(lyric);
                    songState.setCoverUrl(lyric);
                    RoomRtcManager.getInstance().downloadKtvSource(songInfo.getResourceID(), new SingleCallback() {
                        @Override
                        public void onCallback(Object result) {
                            onDownloaded((String) result);
                        }

                        public void onDownloaded(String retCode) {
                            // Success sets the song's rate to 1 and failure sets it to 0. Either
                            // way setSongVolume notifies the listeners with the state.
                            if (TextUtils.equals(retCode, "0")) {
                                songState.setVipOnly(false);
                                songState.setHidden(false);
                                setSongVolume(songInfo.getResourceID(), 1);
                            } else {
                                setSongVolume(songInfo.getResourceID(), 0);
                                songState.setVipOnly(false);
                                songState.setHidden(true);
                                sendChatMessage("songid:" + songInfo.getSongId()
                                        + "  ResourceID:" + songInfo.getResourceID()
                                        + "  downKtvSource异常:" + retCode);
                            }
                            if (callback != null) {
                                callback.onCallback(retCode);
                            }
                            // For this return code the state is also removed, after the callback,
                            // so the next load starts from a fresh resource request.
                            if (TextUtils.equals("1017019", retCode)) {
                                removeSongState(songState);
                            }
                        }
                    });
                } else {
                    songState.setVipOnly(false);
                    songState.setHidden(true);
                    sendChatMessage("songid:" + songInfo.getSongId()
                            + "  ResourceID:" + songInfo.getResourceID()
                            + "  getLyric异常:" + msg);
                    if (callback != null) {
                        callback.onCallback(msg);
                    }
                }
            }
        });
    }

    /**
     * Runs a full load without showFigure, then pre-plays the resource and starts playback. The
     * callback gets the load's failing code, or else the pre-play result.
     */
    public void prePlaySong(String channelId, KtvSongInfo songInfo, SingleCallback<String> callback) {
        loadSongResource(channelId, songInfo, false, new SingleCallback() {
            @Override
            public void onCallback(Object result) {
                onResourceLoaded((String) result);
            }

            public void onResourceLoaded(String retCode) {
                if (TextUtils.equals(retCode, "0")) {
                    long duration = 0;
                    // The value passed to prePlayKtvSource stays 0 except in a grabbed mode-12
                    // round, where the stored prelude duration is used.
                    duration = resolvePreludeDuration(duration);

                    RoomRtcManager.getInstance().prePlayKtvSource(songInfo.getResourceID(), duration, new SingleCallback() {
                        @Override
                        public void onCallback(Object result) {
                            onPrePlayed((String) result);
                        }

                        public void onPrePlayed(String retCode) {
                            if (TextUtils.equals(retCode, "0")) {
                                RoomRtcManager.getInstance().startKtvPlayback();
                            } else {
                                sendChatMessage("songid:" + songInfo.getSongId()
                                        + "  ResourceID:" + songInfo.getResourceID()
                                        + "  prePlayKtvSource异常:" + retCode);
                                // On pre-play failure the user also sees a toast, and the callback
                                // still gets the code.
                                MessageToast.showMessage("网络异常!请重试");
                            }
                            if (callback != null) {
                                callback.onCallback(retCode);
                            }
                        }
                    });
                } else {
                    if (callback != null) {
                        callback.onCallback(retCode);
                    }
                }
            }
        });
    }

    /**
     * 抢唱时返回前奏时长,否则返回传入值
     */
    private static long resolvePreludeDuration(long duration) {
        // Returns the passed value unless all of these hold: the current live is mode 12, it has a
        // song, that song's state is cached, and its grab data reports grabbed.
        if (LiveRoomManager.getInstance().isMode12Live(LiveRoomManager.getInstance().getCurrentLiveId())) {
            LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(LiveRoomManager.getInstance().getCurrentLiveId());
            if (liveInfo != null) {
                KtvSongInfo info = liveInfo.getSongInfo();
                if (info != null) {
                    RoomActivityInfo songState = getInstance().getSongState(info.getSongId());
                    if (songState != null && liveInfo.getKtvGrabSongData() != null && liveInfo.getKtvGrabSongData().isGrabbed()) {
                        duration = songState.getDuration();
                    }
                }
            }
        }
        return duration;
    }

    /**
     * Fills the message only when the current user is the singer; otherwise an empty JSON object
     * is still sent. Segment and prelude fields are added only when the song's state is cached.
     */
    public void reportPlayProgress(LiveInfo liveInfo, long position) {
        JSONObject object = new JSONObject();
        try {
            KtvSongInfo songInfo = liveInfo.getSongInfo();
            if (songInfo != null && TextUtils.equals(songInfo.getAccid(), UserSession.getAccid())) {
                object.put("songId", songInfo.getSongId());
                object.put("millisecond", position);
                object.put("duration", songInfo.getDuration());
                RoomActivityInfo songState = KtvSongManager.getInstance().getSongState(songInfo.getSongId());
                if (songState != null) {
                    object.put("segment_begin", songState.getUpdateTime());
                    object.put("segment_end", songState.getEndTime());
                    object.put("preludeDuration", songState.getDuration());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sent in every case, including after a caught exception such as a null liveInfo. The
        // sender id is the user's uid parsed as an int.
        RoomRtcManager.getInstance().sendStreamMessage(StringUtils.parseInt(UserSession.getUid()), object);
    }

    public void stopPlayback() {
        // Has the same effect as stop: clears the flag and stops the RTC player.
        playing = false;
        RoomRtcManager.getInstance().stopKtvPlayback();
    }

    public void addListener(OnSeatDataListener listener) {
        // Nulls are ignored but duplicates are not, so a listener added twice is notified twice.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(OnSeatDataListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public synchronized void setSongVolume(String resourceId, float volume) {
        RoomActivityInfo songState = null;
        // Sets the rate on the first state whose title equals resourceId. If no state matches,
        // nothing is stored and no listener is called.
        for (String songId : songStates.keySet()) {
            RoomActivityInfo state = songStates.get(songId);
            if (state != null && TextUtils.equals(state.getTitle(), resourceId)) {
                songState = state;
                state.setRate(volume);
                break;
            }
        }
        // 通知座位发生变化
        if (!listeners.isEmpty() && songState != null) {
            for (OnSeatDataListener item : listeners) {
                item.onSeatDataChanged(songState);
            }
        }
    }

    public RoomActivityInfo getSongState(String songId) {
        return songStates.get(songId);
    }

    /**
     * 当前播放进度
     */
    public long getPlayPosition() {
        return RoomRtcManager.getInstance().getMixingDuration();
    }

    /**
     * 获取当前播放毫秒
     */
    public long getPlayDuration() {
        return RoomRtcManager.getInstance().getMixingPosition();
    }

    /**
     * 设置原唱
     */
    public void setOriginalSound(boolean isOriginal) {
        RoomRtcManager.getInstance().selectAudioTrack(isOriginal);
    }

    /**
     * 设置人声
     */
    public void setPeopleVoice(int volume) {
        RoomRtcManager.getInstance().setMusicVolume(volume);
    }

    /**
     * 设置伴奏
     */
    public void setAccompanyVolume(int volume) {
        RoomRtcManager.getInstance().setUserVolume(volume);
    }

    /**
     * 设置音调
     */
    public void setVoiceTone(int scale) {
        RoomRtcManager.getInstance().setMixingPitch(scale);
    }

    /**
     * 设置耳返
     */
    public void setEarSound(boolean enable) {
        RoomRtcManager.getInstance().setInEarMonitoring(enable);
    }

    /**
     * 设置变声特效
     */
    public void setVoiceEffect(int mode) {
        RoomRtcManager.getInstance().setAudioEffect(mode, 10);
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * 释放清理播放器
     */
    public void releasePlayer() {
        RoomRtcManager.getInstance().stopKtvPlayback();
    }

    /**
     * 播放当前歌曲,已暂停则恢复播放
     */
    public void toggleSong() {
        // If the RTC player is not paused, runs the whole prePlaySong chain for the room's current
        // song; if it is paused, only resumes. With no live info or no song, nothing happens.
        String liveId = LiveRoomManager.getInstance().getCurrentLiveId();
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(liveId);
        if (liveInfo != null && liveInfo.getSongInfo() != null) {
            if (!RoomRtcManager.getInstance().isKtvPaused()) {
                KtvSongManager.getInstance().prePlaySong(liveInfo.getChannelId(), liveInfo.getSongInfo(), new SingleCallback() {
                    @Override
                    public void onCallback(Object result) {
                        onResult((String) result);
                    }

                    public void onResult(String retCode) {
                    }
                });
            } else {
                // 恢复播放
                RoomRtcManager.getInstance().resumeKtv();
            }
        }
    }

    public void applySeatSettings(String accid) {
        KtvVoiceSettings.applySeatSettings(accid);
    }

    /**
     * 恢复默认变声和耳返
     */
    public void resetAudioEffects() {
        // Effect 2 is also the default that KtvVoiceSettings.getVoiceEffect returns when nothing
        // is stored.
        setVoiceEffect(2);
        setEarSound(false);
    }

    /**
     * Reports msg as a stat event of type 25 through AnalyticsReporter. This class uses it for
     * load failures and expiry notices.
     */
    public void sendChatMessage(String msg) {
        StatEvent statEvent = new StatEvent();
        statEvent.setEventType(25);
        statEvent.setContent(msg);
        AnalyticsReporter.report(statEvent);
    }

    /**
     * Clears every cached song state and every listener but leaves playback and the playing flag
     * untouched.
     */
    public void clearAll() {
        songStates.clear();
        listeners.clear();
    }

    /**
     * Counts states with vipOnly set, that is, loads that have started and not yet reached a
     * success or failure step.
     */
    public int countActiveSongs() {
        int activeCount = 0;
        for (String songId : songStates.keySet()) {
            RoomActivityInfo state = songStates.get(songId);
            if (state != null && state.isVipOnly()) {
                activeCount++;
            }
        }
        return activeCount;
    }
}
