/*
 * Shows a multiplier number drawn with image digits as a short pop-in, hold and fade-out.
 * playTimes stops any running run, sets the number and starts one AnimatorSet of scale, progress
 * and fade. Progress updates reach the listener as frame counts, and onEnd fires only when the set
 * ends without being cancelled. The view sits at alpha 0 whenever nothing plays.
 */
package com.jallazo.busniess.gift.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import com.jallazo.business.util.ResourceUtils;
import com.jallazo.wockaihei.R;

/**
 * Big luck multiplier (500 and more) of a small gift ticker: the multiplier zooms in, stays, and
 * fades. Progress is reported by frame (20 frames a second) so the panel can start the gold rain.
 */
public class BigTimesView extends FrameLayout {

    /**
     * Total run length; the fade is timed to end with it.
     */
    private static final long DURATION_MS = 1500L;

    private NumberTimesToImageView numberView;
    private AnimListener animListener;
    private AnimatorSet animatorSet;

    public BigTimesView(Context context) {
        super(context);
        init(context);
    }

    public BigTimesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        numberView = new NumberTimesToImageView(context);
        numberView.setDisplayUnit(true);
        numberView.setNumberImageResIds(ResourceUtils.getIntArray(R.array.number_luck_images));
        addView(numberView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Hidden until playTimes raises alpha.
        setAlpha(0f);
    }

    public void setOnBigTimesAnimListener(AnimListener listener) {
        this.animListener = listener;
    }

    public void playTimes(int times) {
        // Cancels a running set first, so its cancel flag suppresses the old onEnd and only the
        // new run reports.
        stop();
        numberView.setNumber(times);
        setAlpha(1f);
        // Grows from 30% to full size over 350 ms, overshooting a little before settling.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 0.3f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 0.3f, 1f);
        scaleX.setInterpolator(new OvershootInterpolator());
        scaleY.setInterpolator(new OvershootInterpolator());
        scaleX.setDuration(350);
        scaleY.setDuration(350);
        ValueAnimator progress = ValueAnimator.ofFloat(0f, 1f);
        progress.setDuration(DURATION_MS);
        progress.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animListener != null) {
                    long played = animation.getCurrentPlayTime();
                    // 50 ms per frame: 1000 ms played gives frame 20, and the full 1500 ms gives
                    // frame 30.
                    animListener.onProgress((int) (played / 50), animation.getAnimatedFraction());
                }
            }
        });
        ObjectAnimator fade = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        fade.setDuration(350);
        // Starts at 1150 ms so the 350 ms fade finishes at 1500 ms, together with the progress
        // animator.
        fade.setStartDelay(DURATION_MS - 350);
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY, progress, fade);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            // One flag per run; Android calls onAnimationEnd after onAnimationCancel, and this
            // flag keeps a cancelled run from reporting onEnd.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && animListener != null) {
                    animListener.onEnd();
                }
            }
        });
        animatorSet.start();
    }

    public void stop() {
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
        // Hides the view at once instead of waiting for the fade.
        setAlpha(0f);
    }

    public void release() {
        stop();
        // Cleared after stop, so no further callback reaches the old listener.
        animListener = null;
    }

    public interface AnimListener {
        void onEnd();

        void onProgress(int frame, double progress);
    }
}
