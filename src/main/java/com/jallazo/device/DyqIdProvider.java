package com.jallazo.device;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;

/**
 * The app's own device id ("dyqid"). Made once, kept in preferences and, as a backup that
 * survives a preference wipe, in a file in the app's files folder.
 */
public class DyqIdProvider {
    private static final String PREFS = "dyq_id";
    private static final String KEY = "dyqid";
    private static final String BACKUP_FILE = "dyq_id.txt";

    /**
     * Makes the id when there is none yet (taking the backup's if one exists) and writes both copies.
     */
    public static synchronized void init(Context context, Activity activity) {
        if (context == null) {
            return;
        }
        String id = getDyqId(context);
        if (TextUtils.isEmpty(id)) {
            id = getBackupDyqId(context);
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
            }
            prefs(context).edit().putString(KEY, id).apply();
        }
        if (TextUtils.isEmpty(getBackupDyqId(context))) {
            writeBackup(context, id);
        }
    }

    public static String getDyqId(Context context) {
        if (context == null) {
            return "";
        }
        return prefs(context).getString(KEY, "");
    }

    public static String getBackupDyqId(Context context) {
        if (context == null) {
            return "";
        }
        File file = new File(context.getFilesDir(), BACKUP_FILE);
        if (!file.exists()) {
            return "";
        }
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int len = in.read(data);
            return len > 0 ? new String(data, 0, len, "UTF-8").trim() : "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static void writeBackup(Context context, String id) {
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), BACKUP_FILE))) {
            out.write(id.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
