package com.jallazo.busniess.gift.listener;

import com.jallazo.busniess.gift.entity.GiftEntity;

import java.util.List;

/**
 * Result of loading one gift tab list (from cache or from the server).
 */
public interface GiftLoadListener {
    void onLoaded(List<GiftEntity> gifts, String batchSign);

    void onFailed();
}
