/*
 * Process-wide string store with two independent maps keyed by the same tags. The put methods add
 * or replace a value, the get methods read it back, and remove clears a tag from both maps at
 * once.
 */
package com.jallazo.busniess.family.cache;

import com.jallazo.lib.common.utils.StringUtils;

import java.util.LinkedHashMap;

public class StringCache {

    /**
     * Static and unbounded: entries stay until remove is called with their tag.
     */
    private static final LinkedHashMap<String, String> primaryMap = new LinkedHashMap<>();

    private static final LinkedHashMap<String, String> secondaryMap = new LinkedHashMap<>();


    /**
     * Returns "" for an empty tag, an unknown tag and a stored empty value alike, so callers
     * cannot tell a miss from an empty entry.
     */
    public static String getPrimary(String tag) {
        if (StringUtils.isEmpty(tag)) {
            return "";
        }
        String result = primaryMap.get(tag);
        if (!StringUtils.isEmpty(result)) {
            return result;
        }
        return "";
    }

    /**
     * Empty tags are ignored without notice, so a later get for them still returns "".
     */
    public static void putPrimary(String tag, String html) {
        if (!StringUtils.isEmpty(tag)) {
            primaryMap.put(tag, html);
        }
    }

    public static String getSecondary(String tag) {
        if (StringUtils.isEmpty(tag)) {
            return "";
        }
        String result = secondaryMap.get(tag);
        if (!StringUtils.isEmpty(result)) {
            return result;
        }
        return "";
    }

    public static void putSecondary(String tag, String data) {
        if (!StringUtils.isEmpty(tag)) {
            secondaryMap.put(tag, data);
        }
    }

    public static void remove(String tag) {
        if (!StringUtils.isEmpty(tag)) {
            primaryMap.remove(tag);
            secondaryMap.remove(tag);
        }
    }

}
