package com.jallazo.lib.common.utils;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Gson helpers. Text that is empty or does not parse gives null (fromJsonList, and parseStringList for empty
 * text: an empty list).
 */
public class JsonUtils {

    private static final String TAG = "JsonUtils";
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            return GSON.fromJson(json, cls);
        } catch (Exception e) {
            Log.w(TAG, "fromJson " + cls.getSimpleName(), e);
            return null;
        }
    }

    public static <T> T parseObject(String json, Class<T> cls) {
        return fromJson(json, cls);
    }

    /** The list, or null when the text is empty or not a JSON array of T. */
    @SuppressWarnings("unchecked")
    public static <T> ArrayList<T> parseList(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            return (ArrayList<T>) GSON.fromJson(json, TypeToken.getParameterized(ArrayList.class, cls).getType());
        } catch (Exception e) {
            Log.w(TAG, "parseList " + cls.getSimpleName(), e);
            return null;
        }
    }

    /** Like parseList, but an empty list instead of null. */
    public static <T> ArrayList<T> fromJsonList(String json, Class<T> cls) {
        ArrayList<T> list = parseList(json, cls);
        return list != null ? list : new ArrayList<T>();
    }

    public static <T> T jsonToObj(String json, Class<T> cls) {
        return fromJson(json, cls);
    }

    /** A JSON array of plain values (strings, numbers, ...). */
    public static ArrayList<Object> jsonToList(String json) {
        return parseList(json, Object.class);
    }

    /** Empty text (nothing stored yet) is an empty list; text that does not parse gives null. */
    public static ArrayList<String> parseStringList(String json) {
        return TextUtils.isEmpty(json) ? new ArrayList<String>() : parseList(json, String.class);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static String toJsonString(Object object) {
        return toJson(object);
    }
}
