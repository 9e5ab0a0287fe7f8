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

    /**
     * true: the page draws under a transparent status bar; false: the bar gets the page colour
     * again and the content starts below it. The icon colour is left as it is.
     */
    public void setStatusBarTransparent(boolean transparent) {
        android.view.Window window = getWindow();
        android.view.View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (transparent) {
            window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
            flags |= android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            window.setStatusBarColor(getResources().getColor(R.color.main_background));
            flags &= ~(android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        decor.setSystemUiVisibility(flags);
    }

    /** Dark status-bar icons (for light pages) when true, light icons when false. */
    public void setStatusBarDarkFont(boolean dark) {
        android.view.View decor = getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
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
