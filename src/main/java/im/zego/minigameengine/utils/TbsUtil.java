/*
 * Gives the X5 setup the application, a private core directory under files, and an MD5 check of a
 * file; fileHash throws only when the file is missing and returns an empty string on any other
 * read or digest error.
 */
package im.zego.minigameengine.utils;

import android.app.Application;
import android.content.Context;

import com.jallazo.business.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Files of the X5 (TBS) core the mini-game web view downloads and installs.
 */
public final class TbsUtil {

    private TbsUtil() {
    }

    public static Application getApplication() {
        return (Application) AppContext.getContext().getApplicationContext();
    }

    /** files/zego_mg/tbs, created if missing. */
    public static File getCoreDir(Context context) {
        File dir = new File(context.getFilesDir(), "zego_mg/tbs");
        // The mkdirs result is ignored, so an existing directory is returned as is.
        dir.mkdirs();
        return dir;
    }

    /** Lower-case hex MD5 of the file. */
    public static String fileHash(String path) throws FileNotFoundException {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // %02x pads each byte to two digits, so the digest always yields 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (FileNotFoundException e) {
            throw e;
        } catch (Exception e) {
            return "";
        }
    }
}
