// Stand-in for the EpMedia-style FFmpeg JNI bridge (Jni.FFmpegCmd). There is no native ffmpeg
// library here, so every command fails at once, as the native call does when libffmpeg is missing.
package Jni;

import com.jallazo.xiachufang.utils.video.FFmpegCallbacks;

public class FFmpegCmd {
    public static void exec(String[] cmds, FFmpegCallbacks.ProcessCallback callback) {
        if (callback != null) {
            callback.onFailure();
        }
    }
}
