package com.jallazo.busniess.im.audio;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.jallazo.busniess.im.utils.ImFilePaths;

import java.io.File;

/**
 * One voice player and one voice recorder for the whole app (chat voice messages, quick voice
 * messages, voice signatures, hold-to-talk, H5 voice). Starting one stops the other. Results come
 * on the main thread.
 */
public class AudioPlayerManager {

    /**
     * Result of a play or a recording: onResult(true) when it ended normally, then onComplete.
     */
    public interface PlayStateCallback {
        default void onResult(Boolean success) {
            onPlayStateChanged(success);
        }

        default void onPlayStateChanged(Boolean finished) {
        }

        default void onComplete() {
        }
    }

    public interface PlayListener {
        void onComplete(Boolean isComplete);

        /**
         * The audio could not be played.
         */
        default void onError(int errCode) {
        }

        /**
         * Played share, 0-100, about five times a second.
         */
        default void onProgress(int percent) {
        }
    }

    private static final AudioPlayerManager instance = new AudioPlayerManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private MediaRecorder recorder;
    private PlayStateCallback playCallback;
    private PlayListener playListener;
    private PlayStateCallback recordCallback;
    private String audioPath;
    private String recordPath;
    private long recordStartTime;
    private int recordDuration;
    private boolean paused;

    private final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            if (player == null || playListener == null) {
                return;
            }
            try {
                int duration = player.getDuration();
                if (duration > 0 && player.isPlaying()) {
                    playListener.onProgress(player.getCurrentPosition() * 100 / duration);
                }
            } catch (Exception ignored) {
            }
            handler.postDelayed(this, 200);
        }
    };

    public static AudioPlayerManager getInstance() {
        return instance;
    }

    private AudioPlayerManager() {
    }

    // ---- playing ----

    public void play(String path, PlayStateCallback callback) {
        startPlay(path, callback, null);
    }

    public void play(String path, PlayListener listener) {
        startPlay(path, null, listener);
    }

    private void startPlay(String path, PlayStateCallback callback, PlayListener listener) {
        stop();
        audioPath = path;
        playCallback = callback;
        playListener = listener;
        paused = false;
        if (path == null || path.length() == 0) {
            reportError(-1);
            finishPlay(false);
            return;
        }
        try {
            player = new MediaPlayer();
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build());
            player.setDataSource(path);
            player.setOnCompletionListener(mp -> finishPlay(true));
            player.setOnErrorListener((mp, what, extra) -> {
                reportError(what);
                finishPlay(false);
                return true;
            });
            player.setOnPreparedListener(mp -> {
                mp.start();
                handler.removeCallbacks(progressTicker);
                handler.post(progressTicker);
            });
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            reportError(-1);
            finishPlay(false);
        }
    }

    private void reportError(final int code) {
        final PlayListener listener = playListener;
        if (listener != null) {
            handler.post(() -> listener.onError(code));
        }
    }

    private void finishPlay(final boolean complete) {
        handler.removeCallbacks(progressTicker);
        releasePlayer();
        final PlayStateCallback callback = playCallback;
        final PlayListener listener = playListener;
        playCallback = null;
        playListener = null;
        handler.post(() -> {
            if (callback != null) {
                callback.onResult(complete);
                callback.onComplete();
            }
            if (listener != null) {
                if (complete) {
                    listener.onProgress(100);
                }
                listener.onComplete(complete);
            }
        });
    }

    private void releasePlayer() {
        if (player != null) {
            try {
                player.stop();
            } catch (Exception ignored) {
            }
            player.release();
            player = null;
        }
    }

    public boolean isPlaying() {
        return player != null && !paused;
    }

    public void pause() {
        if (player != null && !paused) {
            try {
                player.pause();
                paused = true;
            } catch (Exception ignored) {
            }
        }
    }

    public void resume() {
        if (player != null && paused) {
            try {
                player.start();
                paused = false;
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Duration of the playing audio in ms (0 when none).
     */
    public int getDuration() {
        try {
            return player != null ? player.getDuration() : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void stopPlay() {
        if (player != null || playCallback != null || playListener != null) {
            finishPlay(false);
        }
    }

    /**
     * Stops whatever runs: a recording ends and is reported, a play is stopped.
     */
    public void stop() {
        stopRecord();
        stopPlay();
    }

    // ---- recording ----

    /**
     * Records from the microphone into a new file under ImFilePaths.AUDIO_DIR until stop /
     * stopRecord; the callback then gets true with the file in getRecordPath() and its length in
     * getRecordDuration() (ms).
     */
    public void startRecord(PlayStateCallback callback) {
        stop();
        recordCallback = callback;
        recordDuration = 0;
        try {
            File dir = new File(ImFilePaths.AUDIO_DIR);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            recordPath = new File(dir, "record_" + System.currentTimeMillis() + ".m4a").getAbsolutePath();
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(recordPath);
            recorder.prepare();
            recorder.start();
            recordStartTime = SystemClock.elapsedRealtime();
        } catch (Exception e) {
            e.printStackTrace();
            releaseRecorder();
            finishRecord(false);
        }
    }

    public void stopRecord() {
        if (recorder == null) {
            return;
        }
        boolean ok = true;
        try {
            recorder.stop();
        } catch (Exception e) {
            ok = false;
        }
        recordDuration = (int) (SystemClock.elapsedRealtime() - recordStartTime);
        releaseRecorder();
        finishRecord(ok);
    }

    private void releaseRecorder() {
        if (recorder != null) {
            try {
                recorder.release();
            } catch (Exception ignored) {
            }
            recorder = null;
        }
    }

    private void finishRecord(final boolean ok) {
        final PlayStateCallback callback = recordCallback;
        recordCallback = null;
        if (callback == null) {
            return;
        }
        handler.post(() -> {
            callback.onResult(ok);
            callback.onComplete();
        });
    }

    public String getRecordPath() {
        return recordPath;
    }

    /**
     * Length of the last recording in ms.
     */
    public int getRecordDuration() {
        return recordDuration;
    }
}
