package com.jallazo.xiachufang.utils.video;

/**
 * Callbacks of the FFmpeg command bridge (Jni.FFmpegCmd).
 */
public final class FFmpegCallbacks {

    private FFmpegCallbacks() {
    }

    /**
     * Progress and end of one ffmpeg command; exactly one of onSuccess / onFailure ends it.
     */
    public interface ProcessCallback {
        void onProgress(float progress);

        void onSuccess();

        void onFailure();
    }
}
