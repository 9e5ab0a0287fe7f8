// stand-in for the RTC device (Agora / Zego voice engines): shared behaviour of the two stand-ins.
// It joins and leaves channels, keeps the mute / role / speaker state it is given, reports the
// local user's join and, while volume indication is on, reports silence for the local user
// ("0", volume 0) every 300 ms. No audio is captured, sent or played.
package com.jallazo.busniess.rtc;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public abstract class StandInRtcEngine extends BaseRtcEngine {

    private static final long VOLUME_INTERVAL_MS = 300;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private EventHandler eventHandler;
    private boolean initialized;
    private String channelId;
    private int uid;
    private int clientRole;
    private boolean micMuted;
    private boolean localAudioMuted;
    private boolean allRemoteMuted;
    private boolean speakerOn = true;
    private boolean volumeIndication;

    private final Runnable volumeReport = new Runnable() {
        @Override
        public void run() {
            if (!volumeIndication || channelId == null) {
                return;
            }
            EventHandler handler = eventHandler;
            if (handler != null) {
                List<RtcVolumeInfo> volumes = new ArrayList<>();
                volumes.add(new RtcVolumeInfo("0", 0f));
                handler.onVolumeIndication(volumes);
            }
            mainHandler.postDelayed(this, VOLUME_INTERVAL_MS);
        }
    };

    @Override
    public void initializeEngine() {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void destroyEngine(DestroyCallback callback) {
        leaveRoom();
        eventHandler = null;
        initialized = false;
        if (callback != null) {
            callback.onDestroyed();
        }
    }

    @Override
    public void setEventHandler(EventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    @Override
    public void removeEventHandler() {
        this.eventHandler = null;
    }

    @Override
    public int joinChannel(JoinConfig joinConfig) {
        if (joinConfig == null || joinConfig.getChannelId() == null) {
            return -2;
        }
        channelId = joinConfig.getChannelId();
        uid = joinConfig.getAccount();
        clientRole = joinConfig.getUserRole();
        final int joinedUid = uid;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                EventHandler handler = eventHandler;
                if (handler != null && channelId != null) {
                    handler.onUserJoined(joinedUid);
                }
            }
        });
        if (volumeIndication) {
            mainHandler.removeCallbacks(volumeReport);
            mainHandler.postDelayed(volumeReport, VOLUME_INTERVAL_MS);
        }
        return 0;
    }

    @Override
    public void leaveRoom(String streamId) {
        leaveRoom();
    }

    @Override
    public void leaveRoom() {
        channelId = null;
        mainHandler.removeCallbacks(volumeReport);
    }

    public String getChannelId() {
        return channelId;
    }

    public int getUid() {
        return uid;
    }

    @Override
    public void setClientRole(int clientRole) {
        this.clientRole = clientRole;
    }

    public int getClientRole() {
        return clientRole;
    }

    @Override
    public void muteMicrophone(boolean mute) {
        micMuted = mute;
    }

    public boolean isMicMuted() {
        return micMuted;
    }

    @Override
    public void muteLocalAudioStream(boolean mute) {
        localAudioMuted = mute;
    }

    public boolean isLocalAudioMuted() {
        return localAudioMuted;
    }

    @Override
    public void muteAllPlayStreamAudio(boolean isMute) {
        allRemoteMuted = isMute;
    }

    public boolean isAllRemoteMuted() {
        return allRemoteMuted;
    }

    @Override
    public void enableSpeaker(boolean isOpen) {
        speakerOn = isOpen;
    }

    public boolean isSpeakerOn() {
        return speakerOn;
    }

    @Override
    public void setEnableAudioVolumeIndication(boolean enable) {
        volumeIndication = enable;
        mainHandler.removeCallbacks(volumeReport);
        if (enable && channelId != null) {
            mainHandler.postDelayed(volumeReport, VOLUME_INTERVAL_MS);
        }
    }
}
