/*
 * Uses reflection on Toast's private fields. The static block looks up the mTN field and its
 * mHandler field once. hookHandler, on API 29 and above, replaces a toast's handler with a
 * SafeHandler built around the original. hookService, on API 24 and 25 only, swaps the
 * notification service reference for a ToastServiceProxy.
 */
package com.jallazo.business.common.toast;

import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ToastCompat {

    private static  Field tnField;
    private static Field handlerField;

    static {
        try {
            tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            handlerField = tnField.getType().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
        } catch (Exception ignored) {
        }

    }

    public static void hookHandler(Toast toast) {
        if(Build.VERSION.SDK_INT >= 29) {
            try {
                Object tn = tnField.get(toast);
                Handler originHandler = (Handler) handlerField.get(tn);
                handlerField.set(tn, new SafeHandler(originHandler));
            } catch (Exception e) {
            }
        }
    }

    public static void hookService() {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt == 24 || sdkInt == 25) {
            try {
                Method getService = Toast.class.getDeclaredMethod("getService");
                getService.setAccessible(true);
                // Invoked with a null receiver, which works only for a static method.
                Object iNotificationManager = getService.invoke(null);
                ToastServiceProxy proxy = new ToastServiceProxy(iNotificationManager);
                Object proxyInstance = proxy.createProxy();
                Field sService = Toast.class.getDeclaredField("sService");
                sService.setAccessible(true);
                sService.set(iNotificationManager, proxyInstance);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }
}
