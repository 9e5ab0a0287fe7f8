/*
 * Forwards room audio calls to whichever RTC engine RtcEngineManager currently holds, looking it
 * up afresh on each call. While no engine exists, each wrapper does nothing or returns 0, false or
 * -1. A room is set up by switching the engine (initEngine or fetchRtcToken) and then entering it
 * (joinRoom or enterLive). Entering initializes the engine, installs rtcEventHandler, picks an
 * audio profile, joins the channel with a role taken from seat state, and restores the local
 * volume. Engine events are posted to the main thread and handed to roomListener, or to
 * KtvSongManager for remote volume. release drops the listener and leaves, while the singleton and
 * its speakBlocked flag persist.
 */
package com.jallazo.busniess.chatroom.ktv;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.common.callback.StringResultCallback;
import com.jallazo.busniess.chatroom.bean.LabeledFlag;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.Seat;
import com.jallazo.busniess.chatroom.callback.RoomMicCallbacks;
import com.jallazo.busniess.rtc.BaseRtcEngine;
import com.jallazo.busniess.rtc.EngineCallback;
import com.jallazo.busniess.rtc.EventHandler;
import com.jallazo.busniess.rtc.JoinConfig;
import com.jallazo.busniess.rtc.RtcEngineManager;
import com.jallazo.busniess.rtc.RtcVolumeInfo;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 封装RTC接口处理，Room中使用的API，调用统一由这里进行转发
 */
public class RoomRtcManager {

    /**
     * Created on the first getInstance call and never cleared, so state such as speakBlocked
     * survives release.
     */
    private static RoomRtcManager instance;

    /**
     * Every event in rtcEventHandler is posted through this main-looper handler, so roomListener
     * and KtvSongManager are called on the main thread whatever thread the engine calls from.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 是否被禁言了
     */
    private boolean speakBlocked;

    /**
     * Set by setRoomListener and set to null by release. Posted runnables read it only when they
     * run, so events still queued at release are dropped.
     */
    private RoomMicCallbacks roomListener;


    private RoomRtcManager() {

    }

    public void setRoomListener(RoomMicCallbacks roomListener) {
        this.roomListener = roomListener;
    }

    /**
     * Synchronized so that two threads calling at the same moment cannot each create an instance.
     */
    // ==================== Names the room screen uses ====================

    public void initEngine(String rtcType, EngineCallback callback) {
        // Only asks RtcEngineManager to switch to the engine for rtcType, handing it the callback;
        // no room is entered here.
        fetchRtcToken(rtcType, callback);
    }

    public void joinRoom(LiveInfo liveInfo) {
        enterLive(liveInfo);
    }

    /** The room's type changed: the audio is configured for the new type. */
    public void refreshRoom(LiveInfo liveInfo) {
        updateAudioConfig(liveInfo);
    }

    /**
     * Same as refreshRoom. All three of these methods reduce to updateAudioConfig, which changes
     * nothing when rtcType is "1".
     */
    public void resetLiveInfo(LiveInfo liveInfo) {
        updateAudioConfig(liveInfo);
    }

    public void updateSubLiveType(LiveInfo liveInfo) {
        updateAudioConfig(liveInfo);
    }

    /** 1 = on a seat (speaks), 2 = audience. */
    public void setRole(int role) {
        setClientRole(role);
    }

    public void setMicState(int role) {
        // Same as setRole.
        setClientRole(role);
    }

    public void muteLocalAudio(boolean mute) {
        // Goes straight to updateSpeakState, so unlike applyMicMute it ignores speakBlocked.
        updateSpeakState(mute);
    }

    public void startKtvPlay(LiveInfo liveInfo) {
        autoPlaySong(liveInfo);
    }

    public void applySongSettings(LiveInfo liveInfo) {
        // liveInfo must be non-null; only its id is used.
        KtvSongManager.getInstance().applySeatSettings(liveInfo.getId());
    }

    public static synchronized RoomRtcManager getInstance() {
        if (instance == null) {
            instance = new RoomRtcManager();
        }
        return instance;
    }

    public void fetchRtcToken(String rtcType, EngineCallback callback) {
        RtcEngineManager.getInstance().switchEngine(rtcType, callback);
    }

    public void joinLiveRoom(String liveId, String rtcType) {
        // Entering waits for the engine: the room is looked up by liveId only once onEngineReady
        // fires. If LiveRoomManager has no info for that id, nothing is joined and nothing is
        // reported.
        fetchRtcToken(rtcType, new EngineCallback() {
            @Override
            public void onEngineReady(BaseRtcEngine engine) {
                LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(liveId);
                if (liveInfo != null) {
                    enterLive(liveInfo);
                }
            }
        });
    }

    private BaseRtcEngine getRtcEngine() {
        return RtcEngineManager.getInstance().getEngine();
    }

    public void enterLive(LiveInfo liveInfo) {
        // liveInfo must be non-null. Without an engine the call returns before any state changes.
        BaseRtcEngine engine = getRtcEngine();
        if (engine == null) {
            return;
        }
        // Initializes the engine and attaches rtcEventHandler before the join, so callbacks caused
        // by joining already reach the handler.
        initEngine();
        //启动本地音量监听
        engine.setEnableAudioVolumeIndication(true);
        // rtcType "1" takes the game audio profile and clears KtvSongManager. Any other value goes
        // through configAudio, which picks the KTV or the general profile by room type.
        if (TextUtils.equals("1", liveInfo.getRtcType())) {
            engine.setGameAudioConfig();
            KtvSongManager.getInstance().clearAll();
        } else {
            configAudio(liveInfo);
        }
        JoinConfig joinConfig = new JoinConfig();
        joinConfig.setToken(liveInfo.getRtcToken());
        joinConfig.setChannelId(liveInfo.getChannelId());
        joinConfig.setProvider("AgoraWithBeauty");
        joinConfig.setAccount(StringUtils.toInt(UserSession.getUid()));
        // Role 1 when the user already holds a seat in this room, otherwise 2; these are the same
        // values setClientRole uses.
        if (LiveRoomManager.getInstance().isUserOnSeat(liveInfo.getId())) {
            joinConfig.setUserRole(1);
        } else {
            joinConfig.setUserRole(2);
        }
        engine.enableCamera(false);
        // Undoes any earlier muteRemoteAudio, so remote streams are audible in the new channel.
        unmuteRemoteAudio();
        engine.joinChannel(joinConfig);
        // After joining, the local volume follows the seat's closeSpeak flag. A user without a
        // seat keeps whatever volume the engine already has. This path calls updateSpeakState
        // directly and does not consult speakBlocked.
        Seat seat = LiveRoomManager.getInstance().getSeatById(liveInfo.getId(), UserSession.getAccid());
        if (seat != null) {
            updateSpeakState(seat.isCloseSpeak());
        } //更新自己的麦克风状态
        //更新ktv设置
        if (isKtvInit()) {
            // autoPlaySong is tried only when the engine reports KTV initialized, and it then
            // checks the room, the seat and the song owner itself.
            autoPlaySong(liveInfo);
        }
    }

    /**
     * 通用直播和K歌直播配置不同
     */
    private void configAudio(LiveInfo liveInfo) {
        BaseRtcEngine engine = getRtcEngine();
        if (engine == null) {
            return;
        }
        // isAnyCustomLive selects initKtvConfig, otherwise setAudioConfig; without an engine
        // nothing is configured.
        if (LiveRoomManager.getInstance().isAnyCustomLive(liveInfo.getId())) {
            //K歌房的音频配置
            engine.initKtvConfig();
        } else {
            //通用直播间音频配置
            engine.setAudioConfig();
        }
    }

    /**
     * Every condition must hold, and a null liveInfo is accepted and does nothing. The song must
     * have no state in KtvSongManager yet; once a state exists for that song, this call does
     * nothing.
     */
    public void autoPlaySong(LiveInfo liveInfo) {
        // 自己在麦上、当前歌曲是自己点的且尚未有播放状态时，开始播放
        if (liveInfo != null
                && LiveRoomManager.getInstance().isAnyCustomLive(liveInfo.getId())
                && LiveRoomManager.getInstance().isUserOnSeat(liveInfo.getId())
                && liveInfo.getSongInfo() != null
                && TextUtils.equals(liveInfo.getSongInfo().getAccid(), UserSession.getAccid())
                && KtvSongManager.getInstance().getSongState(liveInfo.getSongInfo().getSongId()) == null) {
            startSong(liveInfo);
        }
    }

    public void playSong(LiveInfo liveInfo, SingleCallback<String> callback) {
        // Runs the media player setup before seat settings and playback. A missing engine skips
        // only this setup step.
        initMediaPlayer();
        KtvSongManager.getInstance().applySeatSettings(liveInfo.getId());
        // Status 1 hands the channel and song to prePlaySong and relays its URL to the callback.
        // Any other status only applies the seat settings again, and the callback is never called.
        if (liveInfo.getSongStatus() == 1) {
            KtvSongManager.getInstance().prePlaySong(liveInfo.getChannelId(), liveInfo.getSongInfo(), new SingleCallback<String>() {
                @Override
                public void onCallback(String url) {
                    if (callback != null) {
                        callback.onCallback(url);
                    } //唱歌回调
                }
            });
        } else {
            KtvSongManager.getInstance().applySeatSettings(liveInfo.getId());
        }
    }


    public void startSong(LiveInfo liveInfo) {
        // Passes no callback, so the URL from prePlaySong is discarded.
        playSong(liveInfo, null);
    }

    public void updateAudioConfig(LiveInfo liveInfo) {
        // For rtcType "1" the game profile set in enterLive stays in place.
        if (!TextUtils.equals("1", liveInfo.getRtcType())) {
            configAudio(liveInfo);
        }
    }

    public void playAudioStream(int uid) {
        BaseRtcEngine engine = getRtcEngine();
        if (engine == null) {
            return;
        }
        // The uid is passed to the engine as its decimal string.
        engine.playingAudioStream(String.valueOf(uid));
    }

    private void initMediaPlayer() {
        BaseRtcEngine engine = getRtcEngine();
        if (engine == null) {
            return;
        }
        engine.initMediaPlayer();
    }

    /**
     * Distinct from the public initEngine(String, EngineCallback): this one sets up the engine
     * that is already selected and attaches rtcEventHandler.
     */
    private void initEngine() {
        BaseRtcEngine engine = getRtcEngine();
        if (engine == null) {
            return;
        }
        engine.initializeEngine();
        engine.setEventHandler(rtcEventHandler);
    }

    public void applyMicMute(boolean muted) {
        // While blocked, the request is dropped and the current volume stays. speakBlocked changes
        // only through setSpeakBlocked.
        if (speakBlocked) {
            return;
        }
        updateSpeakState(muted);
    }

    public void setSpeakBlocked(boolean blocked) {
        this.speakBlocked = blocked;
    }

    public void updateSpeakState(boolean closeSpeak) {
        if (getRtcEngine() == null) {
            return;
        }
        // Muting is done as setUserVolume(0), not by stopping the microphone. Unmuting uses the
        // KTV voice volume in a KTV-type room and 100 otherwise; for example, closeSpeak false in
        // a general room calls setUserVolume(100).
        if (closeSpeak) {
            setUserVolume(0);
        } else {
            //打开麦克风
            String liveId = LiveRoomManager.getInstance().getCurrentLiveId();
            if (LiveRoomManager.getInstance().isAnyCustomLive(liveId)) {
                setUserVolume(KtvVoiceSettings.getPeopleVoice());
            } else {
                setUserVolume(100);
            }
        }
    }

    /**
     * The parameter shadows the field and does not change it. true forces volume 0. false restores
     * the volume from the user's seat in the current room; with no current room id or no seat,
     * nothing changes.
     */
    public void refreshSpeakState(boolean speakBlocked) {
        if (speakBlocked) {
            updateSpeakState(speakBlocked);
        } else {
            String liveId = LiveRoomManager.getInstance().getCurrentLiveId();
            if (!TextUtils.isEmpty(liveId)) {
                Seat seat = LiveRoomManager.getInstance().getSeatById(liveId, UserSession.getAccid());
                if (seat != null) {
                    updateSpeakState(seat.isCloseSpeak());
                }
            }
        }
    }

    public void setClientRole(int role) {
        BaseRtcEngine engine = getRtcEngine();
        if (engine == null) {
            return;
        }
        // Any role other than 1 becomes 2; for example, 0 and 3 both set role 2.
        if (role == 1) {
            engine.setClientRole(1);
        } else {
            engine.setClientRole(2);
        }
    }

    public void muteRemoteAudio() {
        BaseRtcEngine engine = getRtcEngine();
        if (engine == null) {
            return;
        }
        // Mutes every remote stream; enterLive undoes this on the next join.
        engine.muteAllPlayStreamAudio(true);
    }

    public void unmuteRemoteAudio() {
        BaseRtcEngine engine = getRtcEngine();
        if (engine == null) {
            return;
        }
        engine.muteAllPlayStreamAudio(false);
    }

    public boolean isKtvInit() {
        BaseRtcEngine engine = getRtcEngine();
        if (engine == null) {
            return false;
        }
        return engine.isKtvInit();
    }

    public void getLrcLyric(String url, int lyricId, StringResultCallback<String> callback) {
        BaseRtcEngine engine = getRtcEngine();
        if (engine == null) {
            return;
        }
        engine.getLrcLyric(url, lyricId, callback);
    }

    public void getKrcLyric(String url, StringResultCallback<String> callback) {
        BaseRtcEngine engine = getRtcEngine();
        if (engine == null) {
            return;
        }
        engine.getKrcLyric(url, callback);
    }

    public void requestResource(String url, String requestId, String downFlag, boolean allsong, int priority, StringResultCallback<LabeledFlag> callback) {
        BaseRtcEngine engine = getRtcEngine();
        if (engine == null) {
            return;
        }
        // Adds, as an extra argument the caller does not pass, the isMode12Live result for the
        // current room id.
        engine.requestResource(url, requestId, downFlag, allsong, priority, LiveRoomManager.getInstance().isMode12Live(LiveRoomManager.getInstance().getCurrentLiveId()), callback);
    }

    public void downloadKtvSource(String url, SingleCallback<String> callback) {
        BaseRtcEngine engine = getRtcEngine();
        if (engine == null) {
            return;
        }
        engine.downKtvSource(url, callback);
    }

    public void prePlayKtvSource(String url, long accompanyId, SingleCallback<String> callback) {
        BaseRtcEngine engine = getRtcEngine();
        if (engine == null) {
            return;
        }
        engine.prePlayKtvSource(url, accompanyId, callback);
    }

    /**
     * @param data 以JSON发送
     */
    public void sendStreamMessage(int streamId, JSONObject data) {
        BaseRtcEngine engine = getRtcEngine();
        if (engine == null) {
            return;
        }
        engine.sendStreamMessage(streamId, data);
    }

    public void startKtvPlayback() {
        BaseRtcEngine engine = getRtcEngine();
        if (engine == null) {
            return;
        }
        engine.startPlayKtv();
    }

    public void stopKtvPlayback() {
        BaseRtcEngine engine = getRtcEngine();
        if (engine == null) {
            return;
        }
        engine.stopPlayKtv();
    }

    /**
     * Returns 0 without an engine, so callers cannot tell a missing engine from a zero length;
     * getMixingPosition behaves the same way.
     */
    public long getMixingDuration() {
        BaseRtcEngine engine = getRtcEngine();
        if (engine == null) {
            return 0;
        }
        return engine.getAudioMixingDuration();
    }

    public long getMixingPosition() {
        BaseRtcEngine engine = getRtcEngine();
        if (engine == null) {
            return 0;
        }
        return engine.getAudioMixingCurrentPosition();
    }

    public void selectAudioTrack(boolean loadOriginal) {
        BaseRtcEngine engine = getRtcEngine();
        if (engine == null) {
            return;
        }
        engine.selectAudioTrack(loadOriginal, false);
    }

    public void setMusicVolume(int musicVolume) {
        BaseRtcEngine engine = getRtcEngine();
        if (engine == null) {
            return;
        }
        engine.setMusicVolume(musicVolume);
    }

    public void setUserVolume(int userVolume) {
        BaseRtcEngine engine = getRtcEngine();
        if (engine == null) {
            return;
        }
        engine.setUserVolume(userVolume);
    }

    public void setMixingPitch(int mixingPitch) {
        BaseRtcEngine engine = getRtcEngine();
        if (engine == null) {
            return;
        }
        engine.setAudioMixingPitch(mixingPitch);
    }

    public void setInEarMonitoring(boolean isOpen) {
        BaseRtcEngine engine = getRtcEngine();
        if (engine == null) {
            return;
        }
        engine.enableInEarMonitoring(isOpen);
    }

    public void setAudioEffect(int audioEffectType, int localVoiceReverbKey) {
        BaseRtcEngine engine = getRtcEngine();
        if (engine == null) {
            return;
        }
        engine.setAudioEffectPreset(audioEffectType, localVoiceReverbKey);
    }

    public void parseKtv() {
        BaseRtcEngine engine = getRtcEngine();
        if (engine == null) {
            return;
        }
        engine.parseKtv();
    }

    public void resumeKtv() {
        BaseRtcEngine engine = getRtcEngine();
        if (engine == null) {
            return;
        }
        engine.resumeKtv();
    }

    public boolean isKtvPaused() {
        BaseRtcEngine engine = getRtcEngine();
        if (engine == null) {
            return false;
        }
        return engine.isPausing();
    }

    public void startScore(String songId) {
        BaseRtcEngine engine = getRtcEngine();
        if (engine == null) {
            return;
        }
        engine.startScore(songId);
    }

    public void resetScore(String songId) {
        BaseRtcEngine engine = getRtcEngine();
        if (engine == null) {
            return;
        }
        engine.resetScore(songId);
    }

    public void stopScore(String songId) {
        BaseRtcEngine engine = getRtcEngine();
        if (engine == null) {
            return;
        }
        engine.stopScore(songId);
    }

    public int getPreviousScore(String songId) {
        BaseRtcEngine engine = getRtcEngine();
        if (engine == null) {
            return -1;
        }
        // -1 means there is no engine or songId is null; otherwise the engine's own value is
        // returned.
        if (songId != null) {
            return engine.getPreviousScore(songId);
        }
        return -1;
    }

    public void release() {
        // The listener is cleared first, even when there is no engine, so events already posted
        // are dropped when they run.
        roomListener = null;
        BaseRtcEngine engine = getRtcEngine();
        if (engine == null) {
            return;
        }
        // Leaves the channel before detaching the handler. The singleton stays, so the next room
        // must call setRoomListener and enter again.
        engine.leaveRoom();
        engine.removeEventHandler();
    }

    /**
     * Each callback captures its arguments in a runnable posted to mainHandler, and checks
     * roomListener only when the runnable runs.
     */
    private final EventHandler rtcEventHandler = new EventHandler() {
        @Override
        public void onAudioVolume(List<RtcVolumeInfo> volumes) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A null volume list is not forwarded.
                    if (roomListener != null && volumes != null) {
                        roomListener.onSeatsLoaded(volumes);
                    }
                }
            });
        }

        @Override
        public void onStreamMessage(final int uid, final int seq, byte[] stream) {
            // The bytes decode with the platform default charset, which on Android is UTF-8.
            // Payloads that are not a JSON object are printed and dropped before anything is
            // posted.
            String content = new String(stream);
            try {
                final JSONObject json = new JSONObject(content);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (roomListener != null) {
                            roomListener.onSeatDataUpdated(uid, seq, json);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSeatLockChanged(final int reqId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (roomListener != null) {
                        roomListener.onSeatLocked(reqId);
                    }
                }
            });
        }

        @Override
        public void onSeatChanged(final int openReq) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (roomListener != null) {
                        roomListener.onSeatChanged(openReq);
                    }
                }
            });
        }

        @Override
        public void onUserJoined(final long uid) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (roomListener != null) {
                        roomListener.onUserJoined(uid);
                    }
                }
            });
        }

        @Override
        public void onRemoteVolume(final String uid, final float volume) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Goes to KtvSongManager rather than roomListener, so it runs even while no
                    // listener is set.
                    KtvSongManager.getInstance().setSongVolume(uid, volume);
                }
            });
        }

        @Override
        public void onSeatSwapEvent(final int seat) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (roomListener != null) {
                        // The second argument is always 0.
                        roomListener.onSeatSwapped(seat, 0);
                    }
                }
            });
        }
    };
}
