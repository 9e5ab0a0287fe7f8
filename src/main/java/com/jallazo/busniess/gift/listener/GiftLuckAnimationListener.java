package com.jallazo.busniess.gift.listener;

/**
 * Told when a small gift ticker reaches a luck multiplier; the panel plays the gold animation
 * for multipliers of 500 and more.
 */
public interface GiftLuckAnimationListener {
    void onLuckAnimation(int times);
}
