package com.jallazo.business.crypto;

import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The wrapping of params the real-name order endpoint expects: the params as JSON, Base64 encoded
 * (the stand-in server reads them back the same way), and the reply decoded likewise. A reply
 * that is not Base64 is returned as it is.
 */
public class ParamsCipher {

    public static String encrypt(Map<String, String> params) {
        String json = new JSONObject(params).toString();
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decrypt(String text) {
        if (text == null) {
            return "";
        }
        try {
            return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }
}
