package com.jallazo;

import com.jallazo.wockaihei.R;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

/**
 * Status-bar spacing for views drawn under a translucent status bar, and the home list cards'
 * entrance animation.
 */
public class StatusBarUtil {

    public static int getStatusBarHeight(View view) {
        Resources resources = view.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * Adds the status bar height to the view's top padding (once).
     */
    public static void applyTopPadding(View view) {
        if (view == null || view.getTag(R.id.status_bar_padding_applied) != null) {
            return;
        }
        view.setTag(R.id.status_bar_padding_applied, Boolean.TRUE);
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(view),
                view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void applyInsets(View view) {
        applyTopPadding(view);
    }

    /**
     * Moves the view down by the status bar height through its top margin (once).
     */
    public static void fitStatusBar(View view) {
        if (view == null || view.getTag(R.id.status_bar_padding_applied) != null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            view.setTag(R.id.status_bar_padding_applied, Boolean.TRUE);
            ((ViewGroup.MarginLayoutParams) params).topMargin += getStatusBarHeight(view);
            view.setLayoutParams(params);
        }
    }

    /**
     * A card's first appearance: it rises and fades in.
     */
    public static void playEntrance(View view) {
        view.setAlpha(0f);
        view.setTranslationY(view.getResources().getDisplayMetrics().density * 24);
        view.animate().alpha(1f).translationY(0f).setDuration(300)
                .setInterpolator(new DecelerateInterpolator()).start();
    }

    /**
     * A card shown again: any running entrance is ended and the card shown as it is.
     */
    public static void playIdle(View view) {
        view.animate().cancel();
        view.setAlpha(1f);
        view.setTranslationY(0f);
    }
}
