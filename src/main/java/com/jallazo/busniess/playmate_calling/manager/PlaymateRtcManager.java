/*
 * Drives the RTC engine for a playmate call. joinRoom configures whichever engine RtcEngineManager
 * currently holds, joins the channel given in the call parameters and opens the local audio. An
 * EventHandler turns engine events into RoomMicCallbacks calls. Most events are posted to a
 * main-looper Handler before they reach the callback, while onError calls it directly.
 * registerListener picks the engine through RtcEngineManager.switchEngine, and all other methods
 * act on that engine. Each method returns quietly when no engine exists. release clears the
 * callback, leaves the room and removes the event handler.
 */
package com.jallazo.busniess.playmate_calling.manager;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.chatroom.callback.RoomMicCallbacks;
import com.jallazo.busniess.chatroom.ktv.KtvSongManager;
import com.jallazo.busniess.playmate_calling.bean.PlaymateCallingChatParam;
import com.jallazo.busniess.rtc.BaseRtcEngine;
import com.jallazo.busniess.rtc.EngineCallback;
import com.jallazo.busniess.rtc.EventHandler;
import com.jallazo.busniess.rtc.JoinConfig;
import com.jallazo.busniess.rtc.RtcEngineManager;
import com.jallazo.busniess.rtc.RtcVolumeInfo;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.List;

public class PlaymateRtcManager {

    private static PlaymateRtcManager instance;

    private PlaymateRtcManager() {

    }

    /**
     * The single receiver of seat events. It is set by setCallback and cleared by release; every
     * delivery checks it for null, so events after release are dropped.
     */
    private RoomMicCallbacks callback;

    /**
     * Bound to the main looper, so the posted callbacks run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void setCallback(RoomMicCallbacks callback) {
        this.callback = callback;
    }

    public static synchronized PlaymateRtcManager getInstance() {
        if (instance == null) {
            instance = new PlaymateRtcManager();
        }
        return instance;
    }

    /**
     * The engineCallback goes to RtcEngineManager along with the engine switch, not to the seat
     * callback.
     */
    public void registerListener(String type, EngineCallback engineCallback) {
        RtcEngineManager.getInstance().switchEngine(type, engineCallback);
    }

    private BaseRtcEngine getEngine() {
        return RtcEngineManager.getInstance().getEngine();
    }

    public void joinRoom(PlaymateCallingChatParam roomInfo) {
        BaseRtcEngine engine = getEngine();
        if (engine == null) {
            return;
        }

        // initEngine runs first, so the engine is initialized and has eventHandler installed
        // before any audio setting or join.
        initEngine();

        //开启音量提示
        engine.setEnableAudioVolumeIndication(true);

        //游戏音频，清空歌单
        boolean isGame = TextUtils.equals("1", roomInfo.getRtcType());
        // Only the exact string "1" selects game audio. Any other value, including null, uses the
        // normal config and leaves the song list untouched.
        if (isGame) {
            engine.setGameAudioConfig();
            KtvSongManager.getInstance().clearAll();
        } else {
            engine.setAudioConfig();
        }

        //加入频道
        JoinConfig joinConfig = new JoinConfig();
        joinConfig.setToken(roomInfo.getRtcToken());
        joinConfig.setChannelId(roomInfo.getChannelId());
        // A fixed provider string, not taken from roomInfo.
        joinConfig.setProvider("AgoraWithBeauty");
        // The channel account is the current user id converted to int.
        joinConfig.setAccount(StringUtils.toInt(UserSession.getUserId()));
        joinConfig.setUserRole(1);

        //关闭摄像头
        engine.enableCamera(false);
        //打开所有人的声音
        unmuteAll();
        //加入频道
        engine.joinChannel(joinConfig);
        //打开麦克风
        setMuted(false);
    }

    //订阅音频流
    public void playStream(int uid) {
        BaseRtcEngine engine = getEngine();
        if (engine == null) {
            return;
        }
        // The uid is passed as its decimal string, so 1024 becomes "1024".
        engine.playingAudioStream(String.valueOf(uid));
    }

    /**
     * Installed by initEngine and removed by release.
     */
    private final EventHandler eventHandler = new EventHandler() {
        @Override
        public void onError(int errCode) {
            super.onError(errCode);
            // Unlike the other events, this is not posted: the callback runs on whichever thread
            // reports the error, and errCode becomes the onSeatClosed argument.
            if (callback != null) {
                callback.onSeatClosed(errCode);
            }
        }

        @Override
        public void onVolumeIndication(final List<RtcVolumeInfo> volumes) {
            handler.post(new Runnable() {
                @Override
                public void run() {

                    // The callback is read when the runnable runs, so a release in between drops
                    // the event.
                    if (callback != null && volumes != null) {
                        callback.onSeatsLoaded(volumes);
                    }
                }
            });
        }

        @Override
        public void onUserJoined(final int uid) {
            //订阅音频流
            playStream(uid);
            // playStream runs at once, on the event's own thread; only the callback is posted. The
            // joined uid is reported through onSeatSwapped with 0 as the second argument.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onSeatSwapped(uid, 0);
                    }
                }
            });
        }

        @Override
        public void onSeatMoved(final int oldUid, final int newUid) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onSeatMoved(oldUid, newUid);
                    }
                }
            });
        }

        @Override
        public void onUserOffline(final int uid) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        // A user going offline is reported as onSeatOpened with that uid.
                        callback.onSeatOpened(uid);
                    }
                }
            });
        }
    };

    private void initEngine() {
        BaseRtcEngine engine = getEngine();
        if (engine == null) {
            return;
        }
        //初始化引擎
        engine.initializeEngine();
        //设置回调
        engine.setEventHandler(eventHandler);
    }

    //麦克风的开闭
    public void setMuted(boolean muted) {
        if (getEngine() == null) {
            return;
        }
        // Muting works through user volume alone: true sets 0, false sets 100. Levels in between
        // need setVolume.
        if (muted) {
            setVolume(0);
        } else {
            setVolume(100);
        }
    }

    public void setVolume(int value) {
        BaseRtcEngine engine = getEngine();
        if (engine == null) {
            return;
        }
        engine.setUserVolume(value);
    }

    //打开所有人的声音
    public void unmuteAll() {
        BaseRtcEngine engine = getEngine();
        if (engine == null) {
            return;
        }
        engine.muteAllPlayStreamAudio(false);
    }

    public void release() {
        // Cleared before the engine check, so posted events still queued are dropped even when
        // there is no engine to leave.
        this.callback = null;
        BaseRtcEngine engine = getEngine();
        if (engine == null) {
            return;
        }
        //离开频道
        engine.leaveRoom();
        //释放engine回调
        engine.removeEventHandler();
    }
}
