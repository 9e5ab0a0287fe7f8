/*
 * Gives callers a VideoCallback interface over FFmpegRunner: execute logs the command and adapts
 * the ProcessCallback into a VideoCallback, dropping progress updates. escapeSpaces and
 * unescapeSpaces undo each other around the space split, so an argument "my clip.mp4" becomes
 * my"zbx"clip.mp4 when the command is built and is restored before execution.
 */
package com.jallazo.xiachufang.utils.video;

import android.util.Log;

import com.jallazo.xiachufang.utils.video.FFmpegCallbacks.ProcessCallback;

public class FFmpegUtils {

    public static void execute(String cmd, final VideoCallback callback) {
        runCommand(cmd, new ProcessCallback() {
            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onSuccess() {
                // The VideoCallback is used without a null check, so execute needs a non-null
                // callback.
                callback.onSuccess();
            }

            @Override
            public void onFailure() {
                callback.onFailure();
            }
        });
    }

    public static String escapeSpaces(String line) {
        if (line.contains(" ")) {
            line = line.replaceAll(" ", "\"zbx\"");
        }
        return line;
    }

    public static String unescapeSpaces(String line) {
        if (line.contains("\"zbx\"")) {
            line = line.replaceAll("\"zbx\"", " ");
        }
        return line;
    }

    private static void runCommand(String cmd, ProcessCallback callback) {
        Log.v("EpMediaF", "cmd:" + cmd);
        FFmpegRunner.exec(cmd, callback);
    }
}
