package com.jallazo.wockaihei;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** Starts the app as the launcher does and reads back what the screen shows. */
public final class Screen {
    private Screen() {
    }

    /** Builds the activity that the manifest names for MAIN/LAUNCHER, runs it to resumed, and lets 1 s pass. */
    public static ActivityController<Activity> launch() throws ClassNotFoundException {
        ActivityController<Activity> controller = start();
        // The first-run consent dialog is posted 300 ms after the page opens.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return controller;
    }

    /** Builds the activity that the manifest names for MAIN/LAUNCHER and runs it to resumed; the clock stays. */
    @SuppressWarnings("unchecked")
    public static ActivityController<Activity> start() throws ClassNotFoundException {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        String name = found.get(0).activityInfo.name;
        Class<Activity> type = (Class<Activity>) Class.forName(name);
        return Robolectric.buildActivity(type, main.setClassName(main.getPackage(), name)).setup();
    }

    /** The texts of the activity's views, then those of each dialog shown, then the last toast. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder("screen " + activity.getClass().getSimpleName() + "\n");
        walk(activity.getWindow().getDecorView(), out, "  ");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null) {
                out.append("dialog ").append(dialog.getClass().getSimpleName()).append('\n');
                walk(dialog.getWindow().getDecorView(), out, "  ");
            }
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            out.append("toast ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return out.toString();
    }

    private static void walk(View view, StringBuilder out, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(indent).append(view.getClass().getSimpleName()).append(": ")
                    .append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) walk(group.getChildAt(i), out, indent);
        }
    }
}
