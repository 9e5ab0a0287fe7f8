package com.jallazo.common.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Small view animations.
 */
public class ViewAnimator {

    public interface AnimEndListener {
        void onEnd();
    }

    /** A count-down figure: it pops in from 1.5x, settles, fades out over a second, then onEnd. */
    public static void animate(View view, final AnimEndListener listener) {
        view.setVisibility(View.VISIBLE);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", 1.5f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 1.5f, 1f),
                ObjectAnimator.ofFloat(view, "alpha", 1f, 1f, 0f));
        set.setDuration(900);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onEnd();
                }
            }
        });
        set.start();
    }

    /**
     * Keeps the view breathing through the given scales (1 → 1.1 → 1 when none are given), over
     * and over, until the returned set is cancelled.
     */
    public static AnimatorSet startScaleAnimation(View view, float[] scales) {
        float[] values = scales == null || scales.length == 0 ? new float[]{1f, 1.1f, 1f} : scales;
        ObjectAnimator x = ObjectAnimator.ofFloat(view, "scaleX", values);
        ObjectAnimator y = ObjectAnimator.ofFloat(view, "scaleY", values);
        x.setRepeatCount(ValueAnimator.INFINITE);
        y.setRepeatCount(ValueAnimator.INFINITE);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(x, y);
        set.setDuration(1000);
        set.start();
        return set;
    }
}
