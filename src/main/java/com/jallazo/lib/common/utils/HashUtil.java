package com.jallazo.lib.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Stable file names from text (URLs, paths): the MD5 of the text as lower-case hex. */
public class HashUtil {

    public static String hash(String text) {
        if (text == null) text = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] d = md.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(d.length * 2);
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(text.hashCode());
        }
    }
}
