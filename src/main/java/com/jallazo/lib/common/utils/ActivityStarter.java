/*
 * Both start overloads forward unchanged to ActivityLauncher, so a null context or target, and the
 * new-task flag, behave exactly as there.
 */
package com.jallazo.lib.common.utils;

import android.content.Context;
import android.os.Bundle;

/** Another name for ActivityLauncher.start. */
public class ActivityStarter {

    public static void start(Context context, Class<?> target, Bundle extras) {
        ActivityLauncher.start(context, target, extras);
    }

    public static void start(Context context, Class<?> target) {
        ActivityLauncher.start(context, target);
    }
}
