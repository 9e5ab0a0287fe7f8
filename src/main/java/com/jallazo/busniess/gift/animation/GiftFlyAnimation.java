/*
 * Flies a gift image from a start point to a member's target position. A 60dp ImageView is added
 * to the container and popped from half to full scale, then moved along a curved quadratic path to
 * the target, then faded out. For a combo above 1, an "xN" label fades in under the target once
 * the flight ends. Both added views are removed from the container when the whole set finishes, so
 * one call owns their whole lifetime.
 */
package com.jallazo.busniess.gift.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.chatroom.bean.MemberStats;
import com.jallazo.busniess.gift.view.NumberImageView;
import com.jallazo.busniess.gift.widget.GiftDisplayPanelWidget;

public class GiftFlyAnimation {
    public static void showFlyingGift(String giftUrl, final int combo,
                                      float startX, float startY,
                                      final ViewGroup container, final MemberStats inviterViewMap) {
        final ImageView imgGift = new ImageView(container.getContext());
        final int size = DimenUtils.dpToPx(60);
        imgGift.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        // Subtracting half the size centers the 60dp image on (startX, startY) instead of putting
        // its top-left corner there.
        final int halfSize = size >> 1;
        imgGift.setX(startX - halfSize);
        imgGift.setY(startY - halfSize);
        ImageUtils.loadImageFitCenter(container.getContext(), imgGift, giftUrl);
        // Keep the gift panel on top: insert below it when it is the last child
        final View view = container.getChildCount() > container.getChildCount() - 1
                ? container.getChildAt(container.getChildCount() - 1) : null;
        if (view instanceof GiftDisplayPanelWidget) {
            container.addView(imgGift, container.getChildCount() - 1);
        } else {
            container.addView(imgGift);
        }

        ObjectAnimator animIn = ObjectAnimator.ofPropertyValuesHolder(imgGift,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 0.5f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.5f, 1f));
        animIn.setInterpolator(new OvershootInterpolator());
        animIn.setDuration(220);

        // The flight starts at the image's current x and y, which already include the half-size
        // offset, so start and end are both top-left corners.
        final float startFly = imgGift.getX();
        final float endFly = imgGift.getY();
        final int[] giftVioer = new int[]{inviterViewMap.getTargetX(),
                inviterViewMap.getTargetY()};
        final float startFlightX = startFly;
        final float startFlightY = endFly;
        // Ending at the target minus halfSize centers the landed gift on the member's target
        // point.
        final float endFlightX = giftVioer[0] - halfSize;
        final float endFlightY = giftVioer[1] - halfSize;
        // Control point lifted above the midpoint so the gift flies along an arc
        float controlX = (startFlightX + endFlightX) / 2;
        // Example: start (100, 500), end (300, 100) and target size 80 give control (200, 260), so
        // the curve bulges 40px upward from the midpoint (200, 300).
        float controlY = (startFlightY + endFlightY) / 2 - (inviterViewMap.getTargetSize() >> 1);
        Path path = new Path();
        path.moveTo(startFlightX, startFlightY);
        path.quadTo(controlX, controlY, endFlightX, endFlightY);
        // This ofFloat overload writes each path point's x to TRANSLATION_X and its y to
        // TRANSLATION_Y as the path is traversed over 1000ms.
        final ObjectAnimator animFly = ObjectAnimator.ofFloat(imgGift,
                View.TRANSLATION_X, View.TRANSLATION_Y, path);
        animFly.setDuration(1000);
        animFly.setInterpolator(new AccelerateDecelerateInterpolator());
        final NumberImageView comboView;
        // Only combos above 1 get a label; a combo of 1 or less leaves comboView null, and each
        // later step checks for that.
        if (combo > 1) {
            comboView = new NumberImageView(container.getContext());
        } else {
            comboView = null;
        }
        if (comboView != null) {
            container.addView(comboView);
            // The label is added invisible so it does not show at its default position during the
            // flight.
            comboView.setAlpha(0f);
            comboView.setText("x" + combo);
            final NumberImageView finalComboView = comboView;
            animFly.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Removing the listener first lets the label's entrance run at most once for
                    // this animator.
                    animFly.removeListener(this);
                    // Centers the label horizontally on the target x and puts its top at the
                    // target y plus half the gift size, which is the landed gift's bottom edge. It
                    // then fades in and grows from half to full scale over 150ms.
                    finalComboView.setX(giftVioer[0] - (finalComboView.getWidth() >> 1));
                    finalComboView.setY(giftVioer[1] + (size >> 1));
                    PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f);
                    PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, .5f, 1f);
                    PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, .5f, 1f);
                    ObjectAnimator combo = ObjectAnimator.ofPropertyValuesHolder(finalComboView, alpha, scaleX, scaleY);
                    combo.setInterpolator(new OvershootInterpolator());
                    combo.setDuration(150);
                    combo.start();
                }
            });
        }

        ObjectAnimator animOut = ObjectAnimator.ofFloat(imgGift, View.ALPHA, 1f, 0f);
        animOut.setDuration(250);
        animOut.setStartDelay(1500);

        final AnimatorSet set = new AnimatorSet();
        // Builder.before keeps animIn as its anchor, so both animFly and animOut start when the
        // 220ms pop ends. The 1500ms delay then starts the fade 500ms after the 1000ms flight
        // lands, and the set ends about 1970ms after it starts.
        set.play(animIn).before(animFly).before(animOut);
        final NumberImageView finalComboView = comboView;
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // On end the set drops its own listener and removes both the gift and any label,
                // so no added view stays in the container after one run.
                set.removeListener(this);
                container.removeView(imgGift);
                if (finalComboView != null) {
                    container.removeView(finalComboView);
                }
            }
        });

        set.start();
    }
}
