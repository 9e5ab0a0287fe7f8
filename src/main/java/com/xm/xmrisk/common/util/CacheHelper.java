package com.xm.xmrisk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static wrapper over one private SharedPreferences file. init must run before any get or put,
 * otherwise getSp dereferences a null context.
 */
public class CacheHelper {
    private static final String SP_NAME = "xm_security_info";
    private static Context context;
    private static SharedPreferences sp;

    public static void init(Context context) {
        CacheHelper.context = context;
    }

    /**
     * 异步保存boolean值
     * @param key 参数名字
     * @param value 参数值
     */
    public static void putBooleanAsync(String key, Boolean value) {
        getSp().edit().putBoolean(key, value).apply();
    }

    /**
     * commit writes on the calling thread. The Async variants use apply and return before the
     * write reaches disk. A null Boolean value or default throws NullPointerException when
     * unboxed.
     */
    public static void putBoolean(String key, Boolean value) {
        getSp().edit().putBoolean(key, value).commit();
    }

    /**
     * 获取boolean值
     * @param key 参数名字
     * @param defaultValue 默认值
     * @return 参数值
     */
    public static boolean getBoolean(String key, Boolean defaultValue) {
        return getSp().getBoolean(key, defaultValue);
    }

    /**
     * 保存字符串
     * @param key 键值
     * @param value 内容
     * @return 保存是否成功
     */
    public static boolean putString(String key, String value) {
        // Returns commit's result, which is false when writing to disk failed.
        return getSp().edit().putString(key, value).commit();
    }

    public static void putStringAsync(String key, String value) {
        getSp().edit().putString(key, value).apply();
    }

    /**
     * 获取字符串
     * @param key 键值
     * @param defaultValue 默认值
     * @return 内容
     */
    public static String getString(String key, String defaultValue) {
        return getSp().getString(key, defaultValue);
    }

    /**
     * 保存整型
     * @param key 键值
     * @param value 整型
     */
    public static void putInt(String key, int value) {
        getSp().edit().putInt(key, value).commit();
    }

    public static void putIntAsync(String key, int value) {
        getSp().edit().putInt(key, value).apply();
    }

    /**
     * 获取整型
     * @param key 键值
     * @param defaultValue 默认值
     * @return 内容
     */
    public static int getInt(String key, int defaultValue) {
        return getSp().getInt(key, defaultValue);
    }

    /**
     * 保存长整型
     * @param key 键值
     * @param value 长整型
     */
    public static void putLong(String key, long value) {
        getSp().edit().putLong(key, value).commit();
    }

    public static void putLongAsync(String key, long value) {
        getSp().edit().putLong(key, value).apply();
    }

    /**
     * 获取长整型
     * @param key 键值
     * @param defaultValue 默认值
     * @return 内容
     */
    public static long getLong(String key, long defaultValue) {
        return getSp().getLong(key, defaultValue);
    }

    /**
     * 保存Float
     * @param key 键值
     * @param value 值
     */
    public static void putFloat(String key, float value) {
        getSp().edit().putFloat(key, value).commit();
    }

    /**
     * 获取Float
     * @param key 键值
     * @param defaultValue 默认值
     * @return  内容
     */
    public static float getFloat(String key, float defaultValue) {
        return getSp().getFloat(key, defaultValue);
    }

    /**
     *  移除值
     */
    public static void remove(String key) {
        getSp().edit().remove(key).commit();
    }

    public static boolean contains(String key) {
        return getSp().contains(key);
    }

    /**
     * Opens the file on first access and keeps it, so a later init with another context does not
     * change the preferences already opened.
     */
    private static SharedPreferences getSp() {
        if (sp == null) {
            sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        return sp;
    }
}
