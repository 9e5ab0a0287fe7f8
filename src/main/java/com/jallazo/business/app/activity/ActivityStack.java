/*
 * Keeps one static, insertion-ordered list of Activities, where the last element counts as the
 * top. push adds an Activity and remove takes it out. Name lookups compare fully qualified
 * canonical class names and scan from oldest to newest, returning the first match. finishOthers
 * asks each non-matching Activity to finish but leaves the list unchanged, so entries stay until
 * remove is called for them. The list has no synchronization.
 */
package com.jallazo.business.app.activity;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity堆栈管理类,用于管理Activity进栈、出栈及通过Activity名称获取指定栈中的Activity.
 * <br><br>堆栈管理中名称请保持唯一性
 */
public class ActivityStack {

    /**
     * Order is push order: index 0 is the oldest entry and index size-1 is the top; push keeps at
     * most one entry per instance.
     */
    private static List<Activity> activities = new ArrayList<>();

    public static List<Activity> getActivities() {
        // Returns the live list itself, so a caller that changes it changes the stack.
        return activities;
    }

    /**
     * 进栈
     */
    public static void push(Activity activity) {
        // contains uses equals, so pushing the same instance twice leaves a single entry at its
        // first position.
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * 从栈中移除
     */
    public static void remove(Activity activity) {
        if (activity != null && activities.contains(activity)) {
            activities.remove(activity);
        }
    }

    /**
     * 获取最顶层顶层的Activity.
     */
    public static Activity top() {
        if (activities.size() == 0) {
            return null;
        }
        // For a stack [A, B, C] this returns C, and previous returns B; with one entry previous
        // returns null.
        return activities.get(activities.size() - 1);
    }

    /**
     * 获取前一个的Activity.
     */
    public static Activity previous() {
        if (activities.size() < 2) {
            return null;
        }
        return activities.get(activities.size() - 2);
    }

    /**
     * 判断指定的Activity是否打开
     */
    public static boolean isActivityOpen(String name) {
        if (!TextUtils.isEmpty(name) && activities != null) {
            for (Activity activity : activities) {
                // Anonymous and local classes have a null canonical name, so they never match; a
                // nested class must be named with dots, not with a dollar sign.
                if (name.equals(activity.getClass().getCanonicalName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取指定的Activity
     * @param name  必须为全限定名
     */
    public static Activity findActivity(String name) {
        if (!TextUtils.isEmpty(name) && activities != null) {
            for (Activity activity : activities) {
                if (name.equals(activity.getClass().getCanonicalName())) {
                    return activity;
                }
            }
        }
        return null;
    }

    /**
     * 关闭栈中除指定Activity以外的所有Activity
     */
    public static void finishOthers(String name) {
        if (!TextUtils.isEmpty(name) && activities != null) {
            // finish() only requests closing; the matching Activity and any with the given name
            // remain in the list.
            for (Activity activity : activities) {
                if (!name.equals(activity.getClass().getCanonicalName())) {
                    activity.finish();
                }
            }
        }
    }
}
