/*
 * Shows messages as toasts through ToastUtils, taking the text either directly or from a string
 * resource id. After each toast it checks the text for user-status phrases and reports a match as
 * an analytics event that carries the current stack trace.
 */
package com.jallazo.business.common.toast;

import android.text.TextUtils;
import android.util.Log;

import com.jallazo.business.AppContext;
import com.jallazo.business.stat.bean.StatEvent;
import com.jallazo.business.analytics.report.AnalyticsReporter;
import com.jallazo.business.util.ResourceUtils;

public class MessageToast {
    public static void showMessage(String message) {
        // Duration 1 is the value of Toast.LENGTH_LONG.
        ToastUtils.showOval(AppContext.getContext(), message, 1);
        reportUserError(message);
    }

    public static void show(String message) {
        showMessage(message);
    }

    public static void show(int resId) {
        showMessageRes(resId);
    }

    public static void showMessageRes(int resId) {
        String message = ResourceUtils.getString(resId);
        ToastUtils.showOval(AppContext.getContext(), message, 1);
        reportUserError(message);
    }

    public static void showMessageResFor(int resId, int time) {
        String message = ResourceUtils.getString(resId);
        ToastUtils.showOval(AppContext.getContext(), message, time);
        reportUserError(message);
    }

    public static void showShortRes(int resId) {
        String message = ResourceUtils.getString(resId);
        // Goes through show2 with duration 0, the value of Toast.LENGTH_SHORT.
        ToastUtils.show2(AppContext.getContext(), message, 0);
        reportUserError(message);
    }

    private static void reportUserError(String errorMessage) {
        try {
            if (TextUtils.isEmpty(errorMessage)) {
                return;
            }
            // Matching is by substring, so a message containing any of these phrases is reported.
            if (errorMessage.contains("当前用户异常") || errorMessage.contains("当前用户状态异常")
                    || errorMessage.contains("用户异常") || errorMessage.contains("用户状态异常")) {
                StatEvent event = new StatEvent();
                event.setEventId("11");
                event.setContent("user test");
                // A new Throwable records the stack of this call, showing which caller raised the
                // toast.
                event.setStack(Log.getStackTraceString(new Throwable()));
                AnalyticsReporter.report(event);
            }
        } catch (Exception e) {
            // A failure while building or reporting the event is only logged; the toast has
            // already been requested.
            e.printStackTrace();
        }
    }
}
