package com.jallazo.busniess.gift.listener;

import com.jallazo.busniess.gift.view.SmallGiftView;

/**
 * Told when a small gift ticker has finished and left the screen.
 */
public interface SmallGiftDismissListener {
    void onDismiss(SmallGiftView giftView);
}
