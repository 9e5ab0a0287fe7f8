package com.jallazo.business.app.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jallazo.business.R;
import com.jallazo.business.app.activity.ActivityStack;
import com.jallazo.business.app.activity.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

/**
 * Base of the app's pages. Keeps the page on ActivityStack while it lives, wraps the content in
 * the swipe-back pane and styles the status bar unless a subclass turns these off through the
 * hooks below.
 */
public class BaseActivity extends SwipeBackBySystemActivity {

    protected Activity activity;
    protected Context context;
    private boolean destroyed;
    private SwipeStateListener swipeStateListener;
    private final List<ActivityResultListener> resultListeners = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity = this;
        context = this;
        super.onCreate(savedInstanceState);
        if (useDefaultBackground()) {
            getWindow().setBackgroundDrawableResource(R.color.main_background);
        }
        ActivityStack.push(this);
        if (useEventBus() && this instanceof Observer) {
            EventBus.getInstance().addObserver((Observer) this);
        }
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        ActivityStack.remove(this);
        if (this instanceof Observer) {
            EventBus.getInstance().deleteObserver((Observer) this);
        }
        super.onDestroy();
    }

    /** Swipe right to close the page. */
    protected boolean allowSwipeBack() {
        return true;
    }

    /** Whether the base styles the status bar (page colour, dark icons) for this page. */
    protected boolean isTitleBarHidden() {
        return true;
    }

    /** Whether the window gets the app's page background. */
    protected boolean useDefaultBackground() {
        return true;
    }

    /** Whether the page, when it observes, is put on the EventBus by the base. */
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected boolean shouldWrapContent() {
        return allowSwipeBack();
    }

    @Override
    protected boolean shouldApplyStatusBar() {
        return isTitleBarHidden();
    }

    @Override
    public boolean isSwipeEnabled() {
        return allowSwipeBack();
    }

    /** Told when a swipe-back drag starts and when the page closes by it; null to stop. */
    public void setSwipeStateListener(SwipeStateListener listener) {
        swipeStateListener = listener;
    }

    private boolean swiping;

    @Override
    public void onPanelSlide(android.view.View panel, float slideOffset) {
        if (!swiping && slideOffset > 0 && swipeStateListener != null) {
            swiping = true;
            swipeStateListener.onSwipeStarted();
        }
        super.onPanelSlide(panel, slideOffset);
    }

    @Override
    public void onPanelOpened(android.view.View panel) {
        if (swipeStateListener != null) {
            swipeStateListener.onSwipeFinished();
        }
        swiping = false;
        super.onPanelOpened(panel);
    }

    @Override
    public void onPanelClosed(android.view.View panel) {
        if (swiping && swipeStateListener != null) {
            swipeStateListener.onSwipeFinished();
        }
        swiping = false;
        super.onPanelClosed(panel);
    }

    /** Code outside the page (JS bridge, dialogs) hears the page's activity results. */
    public void addActivityResultListener(ActivityResultListener listener) {
        if (listener != null && !resultListeners.contains(listener)) {
            resultListeners.add(listener);
        }
    }

    public void removeActivityResultListener(ActivityResultListener listener) {
        resultListeners.remove(listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (ActivityResultListener l : new ArrayList<>(resultListeners)) {
            l.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** True once the page is finishing or destroyed: results arriving later are dropped. */
    public boolean isActivityDestroyed() {
        return destroyed || isFinishing() || isDestroyed();
    }
}
