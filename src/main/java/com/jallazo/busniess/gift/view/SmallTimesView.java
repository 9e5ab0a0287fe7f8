/*
 * Plays a brief multiplier badge that is hidden at alpha 0 after inflation and shows its number
 * through NumberTimesToImageView. playTimes sets the number and slides the view in from one
 * measured width to the left, with overshoot, over 350 ms. Only after the slide ends does it wait
 * 600 ms and fade from full to zero opacity over 350 ms, so the listener's onEnd fires about 1300
 * ms after the start. Layout direction is forced left to right, and the number images are loaded
 * lazily from the luck image array when the number view has none.
 */
package com.jallazo.busniess.gift.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallazo.business.util.ResourceUtils;
import com.jallazo.common.theme.FontManager;
import com.jallazo.wockaihei.R;

/**
 * 显示一个倍数动画，带数字效果，通过填充型RelativeLayout支持
 */

public class SmallTimesView extends RelativeLayout {

    private int[] numberResIds;
    private NumberTimesToImageView numberView;
    public AnimEndListener animListener;

    public SmallTimesView(Context context) {
        super(context);
        initView(context);
    }

    public SmallTimesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SmallTimesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View view = inflate(context, R.layout.widget_small_times, this);
        setLayoutDirection(LAYOUT_DIRECTION_LTR);
        TextView tv_reward = view.findViewById(R.id.tv_small_times_reward);
        numberView = view.findViewById(R.id.small_number_times);
        numberView.setDisplayUnit(false);
        TextView tv_times = view.findViewById(R.id.tv_small_times);
        FontManager.getInstance().applyBoldTypeface(tv_reward);
        FontManager.getInstance().applyBoldTypeface(tv_times);
        // Images are assigned only when the number view has none of its own.
        if (!numberView.hasNumberImages()) {
            numberView.setNumberImageResIds(getGiftNumberTimesResIds());
        }
        setAlpha(0f);
    }

    public void playTimes(int times) {
        // Alpha is restored first because the previous run ended at 0 and the fade starts only
        // after the slide.
        if (getAlpha() != 1f) {
            setAlpha(1f);
        }
        numberView.setNumber(times);
        // Before the first measure the width is 0, so the slide covers no distance.
        ObjectAnimator translationXA = ObjectAnimator.ofFloat(this, "translationX", -(float) getMeasuredWidth(), 0);
        translationXA.setInterpolator(new OvershootInterpolator());
        translationXA.setDuration(350);

        ObjectAnimator alphaA = ObjectAnimator.ofFloat(this, "alpha", 1, 0);
        alphaA.setDuration(350);
        alphaA.setStartDelay(600);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(translationXA).before(alphaA);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                super.onAnimationEnd(a);
                if (animListener != null) {
                    animListener.onEnd();
                }
            }
        });
        animatorSet.start();
    }

    /**
     * Only one listener is kept, and each call replaces the previous one; it is read when the
     * animator set ends.
     */
    public void setOnSmallTimesAnimListener(AnimEndListener animListener) {
        this.animListener = animListener;
    }

    /** Lazily loads the luck number image resources. */
    public int[] getGiftNumberTimesResIds() {
        if (numberResIds == null || numberResIds.length == 0) {
            numberResIds = ResourceUtils.getIntArray(R.array.number_luck_images);
        }
        return numberResIds;
    }

    public interface AnimEndListener {
        void onEnd();
    }

}
