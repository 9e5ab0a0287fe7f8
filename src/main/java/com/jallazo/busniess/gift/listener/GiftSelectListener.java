/*
 * Callback that receives the gift entity a user selected.
 */
package com.jallazo.busniess.gift.listener;

import com.jallazo.busniess.gift.entity.GiftEntity;

/**
 * 礼物选择监听器
 */
public interface GiftSelectListener {
    void onGiftSelected(GiftEntity gift);
}
