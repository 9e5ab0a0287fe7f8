/*
 * Puts plain text on the system clipboard through ClipboardManager. copyText is a second name for
 * copyToClipboard and gives the same result.
 */
package com.jallazo.lib.common.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/** Copies text to the system clipboard; true when it was copied. */
public class ChatUtils {

    public static boolean copyToClipboard(Context context, String text) {
        if (context == null || text == null) return false;
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) return false;
        try {
            // The clip label is "text"; an empty string is still copied and gives true.
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
            return true;
        } catch (Exception e) {
            // Any exception from the clipboard service is reported as false.
            return false;
        }
    }

    public static boolean copyText(Context context, String text) {
        return copyToClipboard(context, text);
    }
}
