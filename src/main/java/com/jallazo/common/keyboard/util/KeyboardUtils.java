/*
 * Keeps one process-wide keyboard height in a static field and offers show and hide calls through
 * the system InputMethodManager. The Activity variant of hideKeyboard only picks a view and hands
 * it to the View variant.
 */
package com.jallazo.common.keyboard.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helpers, and the last keyboard height seen (KeyboardHelper records it).
 */
public class KeyboardUtils {

    private static int keyboardHeight;

    /** The last measured keyboard height in px; before any, 260dp. */
    public static int getKeyboardHeight() {
        // Zero means nothing has been measured yet, so the fallback applies; at density 3 it
        // returns 780 px.
        if (keyboardHeight > 0) {
            return keyboardHeight;
        }
        return (int) (260 * android.content.res.Resources.getSystem().getDisplayMetrics().density);
    }

    public static void setKeyboardHeight(int height) {
        // Zero and negative heights are dropped, so once a height is stored it can't be reset to
        // the fallback.
        if (height > 0) {
            keyboardHeight = height;
        }
    }

    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        // Focus is requested first so the view is the one the keyboard types into.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hiding needs only the window token, which is why the decor view serves when nothing
            // has focus.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        hideKeyboard(focus != null ? focus : activity.getWindow().getDecorView());
    }
}
