package com.jallazo.lib.common.util;

/**
 * Cleans user text for display names: drops characters outside the Basic Multilingual Plane
 * (emoji and other surrogate pairs) and control characters, and trims.
 */
public class TextFilter {

    public static String filter(String text) {
        if (text == null) return null;
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isSurrogate(c) || Character.isISOControl(c)) continue;
            sb.append(c);
        }
        return sb.toString().trim();
    }
}
