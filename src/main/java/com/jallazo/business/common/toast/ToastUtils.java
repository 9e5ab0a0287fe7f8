/*
 * Shows custom toasts on the main thread. A show call runs at once when already on the main looper
 * and otherwise posts itself to a handler bound to that looper. show2 displays the oval-layout
 * toast and showOval the default-layout toast, through showNow and showOvalNow; any exception from
 * building or showing is logged.
 */
package com.jallazo.business.common.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * WocToast
 *
 */
public class ToastUtils {
    /**
     * Bound to the main looper at class load, so posts from any thread run on the UI thread.
     */
    private static final android.os.Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void show2(final Context context, final String text, final int time) {
        if (isMainThread()) {
            showNow(context, text, time);
        } else {
            // 主线程显示
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showNow(context, text, time);
                }
            });
        }

    }

    public static void showMessage(String text) {
        MessageToast.showMessage(text);
    }

    public static void showOval(final Context context, final String text, final int time) {
        if (isMainThread()) {
            showOvalNow(context, text, time);
        } else {
            // 主线程显示
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showOvalNow(context, text, time);
                }
            });
        }

    }

    private static void showNow(Context paramContext, String paramString, int paramInt) {
        try {
            CustomToast.makeOval(paramContext, paramString, paramInt).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void showOvalNow(Context paramContext, String paramString, int paramInt) {
        try {
            CustomToast.makeDefault(paramContext, paramString, paramInt).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否为主线程
     */
    private static boolean isMainThread() {
        // A thread without a looper gets null from myLooper and counts as not main.
        return Looper.getMainLooper() == Looper.myLooper();
    }

}
