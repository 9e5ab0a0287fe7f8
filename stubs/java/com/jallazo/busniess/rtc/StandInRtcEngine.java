// stand-in for the RTC device (Agora / Zego voice engines): shared behaviour of the two stand-ins.
// It joins and leaves channels, keeps the mute / role / speaker state it is given, reports the
// local user's join and, while volume indication is on, reports silence for the local user
// ("0", volume 0) every 300 ms. No audio is captured, sent or played.
// KTV (copyrighted music + media player): every requested song is a silent track of MUSIC_MS with a
// lyric of timed lines naming its token; the player reports its state (1 playing, 2 paused, 3 ended)
// and, each second while playing, its position in ms -- through the handler's onSeatChanged and
// onUserJoined(long), the names the room's handler (RoomRtcManager) takes them under.
package com.jallazo.busniess.rtc;

import android.os.Handler;
import android.os.Looper;

import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.common.callback.StringResultCallback;
import com.jallazo.busniess.chatroom.bean.LabeledFlag;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public abstract class StandInRtcEngine extends BaseRtcEngine {

    private static final long VOLUME_INTERVAL_MS = 300;
    private static final long MUSIC_MS = 30_000;
    private static final long PROGRESS_INTERVAL_MS = 1000;
    private static final long TOKEN_TTL_MS = 24 * 3600_000L;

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
    private boolean ktvInit;
    private String loadedResource;
    private long musicPosition;
    private boolean musicPlaying;
    private boolean musicPaused;

    /**
     * Position advances on a timer, not from decoded audio as in a real player: each tick adds
     * 1000 ms up to 30000, so a track prepared at 0 reports 1000 through 29000 and ends with state
     * 3 on the 30th tick.
     */
    private final Runnable musicProgress = new Runnable() {
        @Override
        public void run() {
            if (!musicPlaying) {
                return;
            }
            musicPosition = Math.min(MUSIC_MS, musicPosition + PROGRESS_INTERVAL_MS);
            EventHandler handler = eventHandler;
            if (musicPosition >= MUSIC_MS) {
                musicPlaying = false;
                loadedResource = null;
                if (handler != null) {
                    handler.onSeatChanged(3);
                }
                return;
            }
            if (handler != null) {
                handler.onUserJoined(musicPosition);
            }
            mainHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    private final Runnable volumeReport = new Runnable() {
        @Override
        public void run() {
            if (!volumeIndication || channelId == null) {
                return;
            }
            EventHandler handler = eventHandler;
            if (handler != null) {
                List<RtcVolumeInfo> volumes = new ArrayList<>();
                // This is always silence under local uid "0", whereas Agora's volume indication
                // reports the measured microphone level under uid 0.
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
        ktvInit = false;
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
            // -2 is Agora's invalid-argument code; with no server, any channel id is joined at
            // once.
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
        stopPlayKtv();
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

    @Override
    public void initKtvConfig() {
        ktvInit = true;
    }

    @Override
    public boolean isKtvInit() {
        return ktvInit;
    }

    /** The copyright service's answer for a song: its resource, krc token and segment (all of the track). */
    @Override
    public void requestResource(String channelId, String songId, String songLyric, boolean showFigure, int vendorId,
                                boolean grabRound, StringResultCallback<LabeledFlag> callback) {
        final String reply;
        try {
            reply = new JSONObject().put("code", "0").put("data", new JSONObject()
                    .put("krc_token", "krc_" + songId).put("krc_token_ttl", TOKEN_TTL_MS)
                    .put("share_token_ttl", "share_" + songId).put("segment_begin", 0).put("segment_end", MUSIC_MS)
                    .put("prelude_duration", 0).put("resources", new JSONArray().put(new JSONObject()
                            .put("resource_id", "res_" + songId).put("resource_ttl", TOKEN_TTL_MS)))).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        mainHandler.post(() -> callback.onCallback(new LabeledFlag(reply, false), "0"));
    }

    @Override
    public void getKrcLyric(String krcToken, StringResultCallback<String> callback) {
        deliverLyric(krcToken, callback);
    }

    @Override
    public void getLrcLyric(String songId, int vendorId, StringResultCallback<String> callback) {
        deliverLyric(songId, callback);
    }

    /** A line every 5 s of the track: "[mm:ss.00]<token> N"; no token: error. */
    private void deliverLyric(String token, StringResultCallback<String> callback) {
        if (token == null || token.isEmpty()) {
            mainHandler.post(() -> callback.onCallback("", "-1"));
            return;
        }
        StringBuilder lyric = new StringBuilder();
        // This gives six lines, at 0, 5, 10, 15, 20 and 25 s: token "t" gives "[00:00.00]t 1" up
        // to "[00:25.00]t 6", whereas the real services return the song's own lyric.
        for (long at = 0, n = 1; at < MUSIC_MS; at += 5000, n++) {
            lyric.append(String.format(java.util.Locale.US, "[%02d:%02d.00]%s %d\n", at / 60000, at / 1000 % 60, token, n));
        }
        mainHandler.post(() -> callback.onCallback(lyric.toString(), "0"));
    }

    /** Download: progress 1 for the resource, then done ("0"). */
    @Override
    public void downKtvSource(String resourceId, SingleCallback<String> callback) {
        mainHandler.post(() -> {
            EventHandler handler = eventHandler;
            if (handler != null) {
                // Nothing is downloaded; progress 1 is sent at once through onRemoteVolume.
                handler.onRemoteVolume(resourceId, 1f);
            }
            callback.onCallback("0");
        });
    }

    @Override
    public void prePlayKtvSource(String resourceId, long position, SingleCallback<String> callback) {
        stopPlayKtv();
        loadedResource = resourceId;
        musicPosition = position;
        mainHandler.post(() -> callback.onCallback("0"));
    }

    @Override
    public void startPlayKtv() {
        if (loadedResource == null) {
            return;
        }
        musicPaused = false;
        musicPlaying = true;
        mainHandler.removeCallbacks(musicProgress);
        mainHandler.post(() -> {
            EventHandler handler = eventHandler;
            if (handler != null && musicPlaying) {
                handler.onSeatChanged(1);
            }
        });
        mainHandler.postDelayed(musicProgress, PROGRESS_INTERVAL_MS);
    }

    @Override
    public void stopPlayKtv() {
        musicPlaying = false;
        musicPaused = false;
        loadedResource = null;
        mainHandler.removeCallbacks(musicProgress);
    }

    @Override
    public void stopKtvMusic() {
        stopPlayKtv();
    }

    /** Pause (the callers' name for it); nothing playing: nothing to pause. */
    @Override
    public void parseKtv() {
        if (!musicPlaying) {
            return;
        }
        musicPlaying = false;
        musicPaused = true;
        mainHandler.removeCallbacks(musicProgress);
        EventHandler handler = eventHandler;
        if (handler != null) {
            handler.onSeatChanged(2);
        }
    }

    @Override
    public void pauseKtvMusic() {
        parseKtv();
    }

    @Override
    public void resumeKtv() {
        if (musicPaused) {
            startPlayKtv();
        }
    }

    @Override
    public void resumeKtvMusic() {
        resumeKtv();
    }

    @Override
    public boolean isPausing() {
        return musicPaused;
    }

    @Override
    public long getAudioMixingDuration() {
        return loadedResource != null ? MUSIC_MS : 0L;
    }

    @Override
    public long getAudioMixingCurrentPosition() {
        return loadedResource != null ? musicPosition : 0L;
    }

    @Override
    public void seekTo(long time) {
        // Only the stored position moves, clamped to 0..30000 (45000 becomes 30000); no audio is
        // seeked, and nothing is reported until the next tick.
        musicPosition = Math.max(0, Math.min(MUSIC_MS, time));
    }
}
