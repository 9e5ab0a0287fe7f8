package com.jallazo.busniess.gift.listener;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.jallazo.busniess.gift.view.NumberTickerView;
import com.jallazo.busniess.gift.view.SmallGiftView;

/**
 * Animations of one small gift ticker: slide in, combo count update, and leave.
 */
public interface GiftAnimation {
    AnimatorSet playSlideIn(SmallGiftView gift, View comboView);

    void updateGiftCount(SmallGiftView gift, NumberTickerView comboView, boolean delayAnimation);

    ObjectAnimator playEntrance(SmallGiftView smallGiftView);
}
