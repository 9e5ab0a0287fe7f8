package com.jallazo.common.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.jallazo.common.keyboard.util.KeyboardUtils;

/**
 * Watches a window for the soft keyboard: when the visible part of the window shrinks by more
 * than a fifth of the screen the keyboard is up (its height is that difference), when it grows
 * back the keyboard is down.
 */
public class KeyboardHelper {

    public interface KeyboardListener {
        void onKeyboardShow(int height);

        void onKeyboardHide(int height);
    }

    private final View root;
    private KeyboardListener listener;
    private boolean shown;
    private int height;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            root.getWindowVisibleDisplayFrame(r);
            int screen = root.getRootView().getHeight();
            int diff = screen - r.bottom;
            boolean visible = diff > screen / 5;
            if (visible && (!shown || diff != height)) {
                shown = true;
                height = diff;
                KeyboardUtils.setKeyboardHeight(diff);
                if (listener != null) {
                    listener.onKeyboardShow(diff);
                }
            } else if (!visible && shown) {
                shown = false;
                if (listener != null) {
                    listener.onKeyboardHide(height);
                }
            }
        }
    };

    public KeyboardHelper(Activity activity) {
        this(activity.getWindow().getDecorView());
    }

    public KeyboardHelper(View view) {
        root = view;
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /** null stops listening and lets go of the window. */
    public void setKeyboardListener(KeyboardListener listener) {
        this.listener = listener;
        if (listener == null) {
            root.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        } else {
            root.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    public void setListener(KeyboardListener listener) {
        setKeyboardListener(listener);
    }
}
