/*
 * Splits a command line on single spaces into an argument array, restores spaces that
 * FFmpegUtils.escapeSpaces hid inside arguments, and passes the array with the callback to the
 * native FFmpegCmd.exec; a null or empty command reports failure without running anything.
 */
package com.jallazo.xiachufang.utils.video;

import Jni.FFmpegCmd;

import android.text.TextUtils;

import com.jallazo.xiachufang.utils.video.FFmpegCallbacks.ProcessCallback;

public class FFmpegRunner {


    public static void exec(String cmd, ProcessCallback callback) {
        if (TextUtils.isEmpty(cmd)) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        String[] cmds = cmd.split(" ");
        for (int i = 0; i < cmds.length; i++) {
            cmds[i] = FFmpegUtils.unescapeSpaces(cmds[i]);
        }


        try {
            FFmpegCmd.exec(cmds, callback);
        } catch (Exception e) {
            throw e;
        }
    }


}
