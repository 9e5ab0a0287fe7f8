package com.jallazo.lib.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts an activity of the app with optional extras. From a non-Activity context the intent gets
 * FLAG_ACTIVITY_NEW_TASK, as Android requires.
 */
public class ActivityLauncher {

    public static void start(Context context, Class<?> target, Bundle extras) {
        start(context, target, extras, 0);
    }

    public static void start(Context context, Class<?> target) {
        start(context, target, null, 0);
    }

    public static void startActivity(Context context, Class<?> target, Bundle extras) {
        start(context, target, extras, 0);
    }

    public static void launch(Context context, Class<?> target, Bundle extras) {
        start(context, target, extras, 0);
    }

    /** Brings an existing instance to the front, closing the activities above it. */
    public static void launchClearTop(Context context, Class<?> target, Bundle extras) {
        start(context, target, extras, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    private static void start(Context context, Class<?> target, Bundle extras, int flags) {
        if (context == null || target == null) {
            return;
        }
        Intent intent = new Intent(context, target);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            flags |= Intent.FLAG_ACTIVITY_NEW_TASK;
        }
        if (flags != 0) {
            intent.addFlags(flags);
        }
        context.startActivity(intent);
    }
}
