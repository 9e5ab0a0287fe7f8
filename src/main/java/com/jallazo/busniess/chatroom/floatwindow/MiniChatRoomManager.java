/*
 * Keeps one draggable mini chat room view and moves it between activities as they come and go. The
 * view is built once against the MainActivity instance found in ActivityStack. show binds the bean
 * and callback to it and registers a visibility listener. That listener adds the view to each
 * foregrounded activity's content and removes it when that activity goes to the background,
 * skipping the welcome, login and audio chat room screens. hide clears the view, drops the stored
 * bean and callback, unregisters the listener and detaches the view, while release also discards
 * the view itself.
 */
package com.jallazo.busniess.chatroom.floatwindow;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jallazo.business.app.activity.ActivityStack;
import com.jallazo.business.app.base.ActivityTracker;
import com.jallazo.business.utils.ActivityUtils;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.main.view.activity.MainActivity;
import com.jallazo.busniess.welcome.WelcomeActivity;

public class MiniChatRoomManager {
    /**
     * Created lazily by ensureMiniView and set back to null only by release, so it survives
     * repeated show and hide cycles.
     */
    private DragMiniChatRoomView miniView;
    private ActivityTracker.ActivityVisibilityListener listener;

    /**
     * Last bound data and callback, reapplied to the view on every attach; both are cleared by
     * hide.
     */
    private MiniChatRoomBean bean;
    private MiniChatRoomView.MiniChatRoomCallback callback;

    private MiniChatRoomManager() {

    }

    private static final class InstanceHolder {
        static final MiniChatRoomManager instance = new MiniChatRoomManager();
    }

    public static MiniChatRoomManager getInstance() {
        return InstanceHolder.instance;
    }

    private void ensureMiniView() {
        // With no MainActivity on the stack, miniView stays null, which show treats as having
        // nowhere to display.
        Activity application = ActivityStack.findActivity(MainActivity.class.getCanonicalName());
        if (application == null) {
            return;
        }
        if (miniView == null) {
            miniView = new DragMiniChatRoomView(application);
            ViewGroup.LayoutParams lp =
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            miniView.setLayoutParams(lp);
        }
    }

    public void show(MiniChatRoomBean bean, MiniChatRoomView.MiniChatRoomCallback callback) {
        ensureMiniView();
        if (miniView == null) {
            // With no view available, the callback gets the bean right away instead of a displayed
            // mini room.
            if (callback != null) {
                callback.onBeanReady(bean);
            }
            return;
        }
        miniView.bind(bean);
        miniView.setMiniChatRoomCallback(callback);
        this.bean = bean;
        this.callback = callback;
        // Drops the listener from any earlier show so that repeated calls keep a single
        // registration.
        ActivityTracker.removeCallback(listener);
        listener = new ActivityTracker.ActivityVisibilityListener() {
            @Override
            public void onForeground(@NonNull Activity activity) {
                if (isSupportedActivity(activity)) {
                    MiniChatRoomManager.this.getInstance().attachToActivity(activity);
                }
            }

            @Override
            public void onBackground(@NonNull Activity activity) {
                if (isSupportedActivity(activity)) {
                    MiniChatRoomManager.this.getInstance().detachFromActivity(activity);
                }
            }
        };
        ActivityTracker.addCallback(listener);
    }

    public void hide() {
        if (miniView != null) {
            miniView.clear();
            bean = null;
            callback = null;
            ActivityTracker.removeCallback(listener);
            try {
                ViewParent parent = miniView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup)parent).removeView(miniView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void attachToActivity(Activity activity) {
        if (miniView == null || ActivityUtils.isActivityDestroyed(activity)) {
            return;
        }
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        // A view can have only one parent, so it is detached from the previous activity before
        // addView, which would otherwise throw.
        ViewParent mViewParent = miniView.getParent();
        if (mViewParent instanceof ViewGroup) {
            ((ViewGroup) mViewParent).removeView(miniView);
        }
        if (contentView != null) {
            if (bean != null) {
                miniView.bind(bean);
            }
            if (callback != null) {
                miniView.setMiniChatRoomCallback(callback);
            }
            contentView.addView(miniView);
        }
    }

    private void detachFromActivity(Activity activity) {
        if (miniView == null) {
            return;
        }
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        // Only this activity's content view is touched; if the view already sits in another
        // activity's content, it stays there.
        if (contentView != null) {
            contentView.removeView(miniView);
        }
    }

    private boolean isSupportedActivity(@Nullable Activity activity) {
        return activity != null
                && !(activity instanceof WelcomeActivity)
                && !(activity instanceof LoginActivity)
                && !(activity instanceof ChatRoomAudioActivity);
    }

    public void release() {
        hide();
        // Nulling the view makes the next show build a fresh one from the current MainActivity.
        miniView = null;
    }

}
