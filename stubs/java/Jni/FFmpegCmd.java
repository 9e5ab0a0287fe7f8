// Stand-in for the EpMedia-style FFmpeg JNI bridge (Jni.FFmpegCmd). There is no native ffmpeg here: a
// command "ffmpeg [-y] -i IN [options...] OUT" is carried out as a stream copy, IN's bytes written to OUT
// (options such as a bitrate cap or a rotate tag are not applied). It fails as ffmpeg does when IN is
// missing, when OUT exists without -y, or when the command names no input or output.
package Jni;

import com.jallazo.xiachufang.utils.video.FFmpegCallbacks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FFmpegCmd {
    public static void exec(String[] cmds, FFmpegCallbacks.ProcessCallback callback) {
        boolean ok = run(cmds);
        if (callback == null) {
            return;
        }
        if (ok) {
            callback.onProgress(1f);
            callback.onSuccess();
        } else {
            callback.onFailure();
        }
    }

    private static boolean run(String[] cmds) {
        if (cmds == null || cmds.length < 4) {
            return false;
        }
        String in = null;
        boolean overwrite = false;
        for (int i = 0; i < cmds.length - 1; i++) {
            if ("-i".equals(cmds[i])) in = cmds[i + 1];
            if ("-y".equals(cmds[i])) overwrite = true;
        }
        File out = new File(cmds[cmds.length - 1]);
        if (in == null || !new File(in).isFile() || out.getPath().equals(in) || (out.exists() && !overwrite)) {
            return false;
        }
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        try (InputStream src = new FileInputStream(in); OutputStream dst = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = src.read(buf)) > 0) {
                dst.write(buf, 0, n);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
