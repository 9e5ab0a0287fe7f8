package com.jallazo.busniess.main.manager;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Keeps the consent flag as "1" or "0" in an app-private file, separate from the preference flags.
 */
public class PrivacyStorage {

    /**
     * Returns null when the file is missing or the read fails. Bytes are decoded with the platform
     * default charset.
     */
    private static String readFile(Context context, String fileName) {
        FileInputStream in = null;
        try {
            in = context.openFileInput(fileName);
            if (in != null) {
                byte[] data = readAll(in);
                return new String(data);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * MODE_PRIVATE replaces the whole file on each write. Failures are only logged.
     */
    private static void writeFile(Context context, String fileName, String str) {
        FileOutputStream out = null;
        try {
            out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            if (out != null) {
                out.write(str.getBytes());
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads 4 KB chunks until read returns 0 or -1. Returns null on any read error.
     */
    private static byte[] readAll(InputStream in) {
        byte[] bytes = null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buff = new byte[4096];
            int len = 0;
            while ((len = in.read(buff)) > 0) {
                out.write(buff, 0, len);
            }
            bytes = out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            bytes = null;
        }
        return bytes;
    }

    public static void setAgreed(Context context, boolean agreed) {
        String retStr = agreed ? "1" : "0";
        writeFile(context, "user_privacy_policy_status.txt", retStr);
    }

    public static boolean isAgreed(Context context) {
        String retStr = readFile(context, "user_privacy_policy_status.txt");
        // True only when the content is exactly "1"; a missing file gives false.
        return "1".equals(retStr);
    }

    /**
     * Raw file content, or null when it cannot be read.
     */
    public static String getStatus(Context context) {
        String retStr = readFile(context, "user_privacy_policy_status.txt");
        return retStr;
    }
}
