// Stand-in for the Tencent X5/TBS SDK (com.tencent.smtt.sdk.QbSdk). Here the "X5 core" is the
// platform's android.webkit WebView (see WebView), which is always present: getTbsVersion reports
// CORE_VERSION, init callbacks report the core ready, and installing a local core package is a
// no-op that reports success to the listener.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class QbSdk {
    /** Version reported for the platform-web-view core. */
    public static final int CORE_VERSION = 44275;
    private static TbsListener tbsListener;

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5);
    }

    public static int getTbsVersion(Context context) {
        return CORE_VERSION;
    }

    public static void setTbsListener(TbsListener listener) {
        tbsListener = listener;
    }

    public static void installLocalTbsCore(Context context, int version, String path) {
        final TbsListener l = tbsListener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() -> l.onInstallFinish(200));
        }
    }

    public static void initX5Environment(Context context, final PreInitCallback callback) {
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(true);
        });
    }
}
