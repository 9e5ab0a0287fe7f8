/*
 * Application-wide lifecycle callback that counts started Activities to tell whether the app is in
 * the foreground; register must run once with the Application first. Each start or stop updates
 * the count. When the count moves between zero and non-zero, it notifies weakly held
 * AppStateListeners and posts an AppEvent of type 4 with true or false through EventBus, but only
 * while UserSession reports a login. Resume and pause are forwarded to
 * ActivityVisibilityListeners, and each start and stop goes to ActivityStartListeners. All state
 * and listener lists are static.
 */
package com.jallazo.business.app.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.session.UserSession;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * When one Activity opens another, the new one starts before the old one stops, so the count
     * goes 1, 2, 1 and never touches zero.
     */
    private static int startedCount;
    private static boolean foreground;
    /**
     * Always set to the opposite of foreground, so a change from false to true marks the move to
     * background.
     */
    private static boolean visible;
    private static volatile ActivityTracker instance;
    private static final List<ListenerRef> holders = new LinkedList<>();
    private static final List<ActivityStartListener> activityListeners = new LinkedList<>();
    private static List<ActivityVisibilityListener> lifecycleCallbacks = new LinkedList<>();

    public static void register(Application application){
        // Double-checked so that callbacks are registered only once; later calls with any
        // Application have no effect.
        if (instance == null){
            synchronized (ActivityTracker.class){
                if (instance == null) {
                    instance = new ActivityTracker();
                    application.registerActivityLifecycleCallbacks(instance);
                }
            }
        }
    }

    public static boolean isForeground() {
        return startedCount > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    /**
     * 进入App有新的activity启动，会一直回调
     * @param activity
     */
    @Override
    public void onActivityStarted(Activity activity) {
        ActivityTracker.startedCount++;
        dispatchStateChange(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The size is read again on each pass, so a callback added during dispatch is also called.
        for (int i = 0; i < lifecycleCallbacks.size(); i++){
            lifecycleCallbacks.get(i).onForeground(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (int i = 0; i < lifecycleCallbacks.size(); i++){
            lifecycleCallbacks.get(i).onBackground(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ActivityTracker.startedCount--;
        dispatchStateChange(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    private static void dispatchStateChange(Activity activity) {
        // Trace: start with count 0 and both flags false. The first start makes the count 1 and
        // foreground true, which reports foreground. The last stop makes the count 0 and visible
        // true, which reports background.
        boolean wasForeground = foreground;
        boolean wasVisible = visible;
        foreground = isForeground();
        visible = !foreground;
        if (!wasForeground && foreground) {
            reportForeground(activity);
        }
        if (!wasVisible && visible) {
            reportBackground(activity);
        }
        for (int i = 0; i < activityListeners.size(); i++){
            activityListeners.get(i).onActivityChanged(activity);
        }
    }

    private static synchronized void reportForeground(Activity activity) {
        // The flags have already been updated, so a transition that happens while logged out is
        // dropped, not delivered later.
        if (!UserSession.isLoggedIn()) {
            return;
        }
        for (ListenerRef ref : holders) {
            // Null for slots cleared by removeStateListener or collected by the garbage collector;
            // those slots are skipped.
            AppStateListener listener = ref.getListener();
            if (listener != null) {
                listener.onForeground(activity);
            }
        }

        AppEvent appEvent = new AppEvent();
        appEvent.setType(4);
        appEvent.setData(true);
        EventBus.getInstance().dispatch(appEvent);
    }

    private static synchronized void reportBackground(Activity activity) {
        if (!UserSession.isLoggedIn()) {
            return;
        }
        for (ListenerRef ref : holders) {
            AppStateListener listener = ref.getListener();
            if (listener != null) {
                listener.onBackground(activity);
            }
        }

        AppEvent appEvent = new AppEvent();
        appEvent.setType(4);
        appEvent.setData(false);
        EventBus.getInstance().dispatch(appEvent);
    }

    /**
     * Reuses the first dead slot before growing the list, so the list never shrinks. Adding the
     * same listener twice gives it two slots, and it is then called twice.
     */
    public static synchronized void addStateListener(AppStateListener listener) {
        if (listener == null) {
            return;
        }

        int count = holders.size();
        for (int i = 0; i < count; i++) {
            ListenerRef ref = holders.get(i);
            if (!ref.isAlive()) {
                ref.setListener(listener);
                return;
            }
        }
        holders.add(new ListenerRef(listener));
    }

    /**
     * Clears every slot holding this listener and leaves the slots in place for reuse.
     */
    public static synchronized void removeStateListener(AppStateListener listener) {
        if (listener == null) {
            return;
        }

        int count = holders.size();
        for (int i = 0; i < count; i++) {
            ListenerRef ref = holders.get(i);
            if (ref.getListener() == listener) {
                ref.clear();
            }
        }
    }

    public static void addCallback(ActivityVisibilityListener l) {
        if (l == null){
            return;
        }
        // Duplicates are rejected by equals; this list is not synchronized, unlike the state
        // listeners.
        if (!lifecycleCallbacks.contains(l)){
            lifecycleCallbacks.add(l);
        }
    }

    public static void removeCallback(ActivityVisibilityListener l){
        if (l == null){
            return;
        }
        if (lifecycleCallbacks.contains(l)){
            lifecycleCallbacks.remove(l);
        }
    }

    public interface AppStateListener {
        void onStateChanged();
        void onForeground(Activity activity);
        void onBackground(Activity activity);
    }

    public interface ActivityVisibilityListener{
        void onForeground(Activity activity);
        void onBackground(Activity activity);
    }

    public interface ActivityStartListener{
        void onActivityChanged(Activity activity);
    }

    /**
     * Holds its listener weakly, so registration alone does not keep the listener reachable; a
     * null reference marks explicit removal and counts as dead in the same way as a collected one.
     */
    static class ListenerRef {
        WeakReference<AppStateListener> listenerRef;

        ListenerRef(AppStateListener listener) {
            listenerRef = new WeakReference<>(listener);
        }

        boolean isAlive() {
            return listenerRef != null && listenerRef.get() != null;
        }

        void setListener(AppStateListener listener) {
            listenerRef = new WeakReference<>(listener);
        }

        void clear() {
            listenerRef = null;
        }

        AppStateListener getListener() {
            return listenerRef == null ? null : listenerRef.get();
        }
    }
}
