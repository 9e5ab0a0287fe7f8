package com.jallazo.business.param;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Packs the common params text carried inside messages: UTF-8, Base64 without line breaks.
 */
public class CommonParamUtils {

    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
