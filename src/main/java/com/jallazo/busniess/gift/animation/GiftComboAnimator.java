/*
 * Drives a small gift banner's combo animations: the gift slides in from the left while its combo
 * view fades in, each later combo update either pulses the combo view, waits on a short timer or
 * applies at once, and the exit slides the gift back left while fading it. Each branch of
 * updateGiftCount ends in gift.triggerNextCombo(), so the next combo step starts only after the
 * current end callback runs. The slide-in instead hands off to gift.playComboAnimation(true) once
 * the fade ends.
 */
package com.jallazo.busniess.gift.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import com.jallazo.business.utils.DimenUtils;
import com.jallazo.busniess.gift.listener.GiftAnimation;
import com.jallazo.busniess.gift.view.NumberTickerView;
import com.jallazo.busniess.gift.view.SmallGiftView;

public class GiftComboAnimator implements GiftAnimation {
    @Override
    public AnimatorSet playSlideIn(final SmallGiftView gift, View comboView) {
        // The gift starts 200dp left of its resting place and overshoots slightly past 0 before
        // settling, over 500ms.
        ObjectAnimator left = ObjectAnimator.ofFloat(gift, "translationX",
                -(float) DimenUtils.dpToPx(200), 0);
        left.setDuration(500);
        left.setInterpolator(new OvershootInterpolator());

        ObjectAnimator alpha = ObjectAnimator.ofFloat(comboView, "alpha",
                0, 1);
        alpha.setDuration(200);

        // gift.show() runs from the slide's start callback, so the view is made visible when the
        // set starts rather than when the animators are built.
        left.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                gift.show();
            }
        });
        // The fade lasts 200ms against the slide's 500ms, so the combo animation begins about
        // 300ms before the slide settles.
        alpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                gift.playComboAnimation(true);
            }
        });

        // The set is already started when it is returned, so callers get it to cancel or listen
        // to, not to start.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(left, alpha);
        set.start();
        return set;
    }

    @Override
    public void updateGiftCount(final SmallGiftView gift, final NumberTickerView comboView,
                                boolean delayAnimation) {
        // With delayAnimation the combo is applied and the next one triggered at once, with no
        // animation. Otherwise a current count of 10 or more uses the 200ms timer and 9 or less
        // uses the scale pulse: count 9 pulses and count 10 ticks.
        if (delayAnimation) {
            gift.setGiftCombo(gift.getCombo());
            gift.triggerNextCombo();
        } else if (gift.getCurrentGiftCount() > 9) {
            playCountTicker(gift, comboView);
        } else {
            playComboPulse(gift, comboView);
        }
    }

    /**
     * Scales the combo view from 1.3 down to 0.8 at the halfway mark and back to 1 over 200ms,
     * linearly, so about 100ms shrinking and 100ms recovering. Unlike the other two branches it
     * does not call setGiftCombo before triggering the next combo.
     */
    public void playComboPulse(final SmallGiftView gift, View comboView) {
        Keyframe k0 = Keyframe.ofFloat(0f, 1.3f);
        Keyframe k1 = Keyframe.ofFloat(0.5f, 0.8f);
        Keyframe k2 = Keyframe.ofFloat(1f, 1f);
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofKeyframe("scaleX", k0, k1, k2);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofKeyframe("scaleY", k0, k1, k2);
        ObjectAnimator comboAnim = ObjectAnimator.ofPropertyValuesHolder(comboView, pvhX, pvhY);
        comboAnim.setDuration(200);
        comboAnim.setInterpolator(new LinearInterpolator());
        comboAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                gift.triggerNextCombo();
            }
        });
        comboAnim.start();
    }

    /**
     * Moves the gift from its resting place to 200dp left while fading alpha from 1 to 0 over
     * 350ms, the reverse of the slide-in; the returned animator is already running.
     */
    @Override
    public ObjectAnimator playEntrance(SmallGiftView smallGiftView) {
        Keyframe k0 = Keyframe.ofFloat(0f, 0f);
        Keyframe k1 = Keyframe.ofFloat(1f,
                -(float) DimenUtils.dpToPx(200));
        PropertyValuesHolder offsetX = PropertyValuesHolder.ofKeyframe("translationX", k0, k1);

        k0 = Keyframe.ofFloat(0f, 1f);
        k1 = Keyframe.ofFloat(1f, 0f);
        PropertyValuesHolder alpha = PropertyValuesHolder.ofKeyframe("alpha", k0, k1);

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(smallGiftView, offsetX, alpha);
        animator.setDuration(350);
        animator.start();

        return animator;
    }

    public void playCountTicker(final SmallGiftView gift, NumberTickerView comboView) {
        // Plain timer: updates the combo once it finishes
        ValueAnimator animator = ObjectAnimator.ofInt(0, 1);
        animator.setDuration(200);
        // The combo is written back from getCombo() before the next step is triggered, matching
        // the delayAnimation branch in updateGiftCount.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                gift.setGiftCombo(gift.getCombo());
                gift.triggerNextCombo();
            }
        });
        animator.start();
    }
}
