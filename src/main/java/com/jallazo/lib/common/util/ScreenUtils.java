package com.jallazo.lib.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Screen size, status bar height, status bar fitting of top views, and the soft keyboard.
 */
public class ScreenUtils {

    private static DisplayMetrics metrics(Context context) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        return res.getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int screenWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getHeight(Context context) {
        return getScreenHeight(context);
    }

    /** From the system dimension status_bar_height; 0 when the system has none. */
    public static int getStatusBarHeight(Context context) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** Makes a spacer view exactly as tall as the status bar. */
    public static void fitStatusBarHeight(Activity activity, View view) {
        if (view == null) return;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int h = getStatusBarHeight(activity);
        if (lp == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
        } else {
            lp.height = h;
            view.setLayoutParams(lp);
        }
    }

    public static void setStatusBarHeight(Activity activity, View view) {
        fitStatusBarHeight(activity, view);
    }

    /**
     * Moves a top bar below the status bar: a plain spacer view gets the status bar's height; a
     * layout gets top padding of that height (and grows by it when its height is fixed).
     */
    public static void fitStatusBar(Activity activity, View view) {
        if (view == null) return;
        if (!(view instanceof ViewGroup)) {
            fitStatusBarHeight(activity, view);
            return;
        }
        int h = getStatusBarHeight(activity);
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + h, view.getPaddingRight(), view.getPaddingBottom());
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null && lp.height > 0) {
            lp.height += h;
            view.setLayoutParams(lp);
        }
    }

    public static void applyStatusBarPadding(Activity activity, View view) {
        fitStatusBar(activity, view);
    }

    public static void adjustStatusBar(Activity activity, View view) {
        fitStatusBar(activity, view);
    }

    /** True when the visible window area is shorter than the root view by more than a quarter. */
    public static boolean isSoftInputShowing(Activity activity) {
        if (activity == null || activity.getWindow() == null) return false;
        View decor = activity.getWindow().getDecorView();
        Rect r = new Rect();
        decor.getWindowVisibleDisplayFrame(r);
        int height = decor.getRootView().getHeight();
        return height > 0 && height - r.bottom > height / 4;
    }

    public static void hideSoftInput(Activity activity) {
        if (activity == null) return;
        View focus = activity.getCurrentFocus();
        if (focus == null && activity.getWindow() != null) {
            focus = activity.getWindow().getDecorView();
        }
        if (focus == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        hideSoftInput(activity);
    }

    /** Hides the keyboard of a window (e.g. a dialog's). */
    public static void hideSoftInput(Context context, Window window) {
        if (context == null || window == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(window.getDecorView().getWindowToken(), 0);
        }
    }

    public static void showSoftInput(EditText editText) {
        if (editText == null) return;
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Gives an input field horizontal padding (px). */
    public static void setupEditText(Activity activity, EditText editText, int padding) {
        if (editText == null) return;
        editText.setPadding(padding, editText.getPaddingTop(), padding, editText.getPaddingBottom());
    }

    /**
     * Keeps a window immersive: the navigation bar stays hidden (shown by a swipe), the layout stable
     * under the system bars. Called again after dialogs and keyboards brought the bars back.
     */
    public static void updateSystemUi(Context context, Window window) {
        if (window == null) return;
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
