package com.jallazo.busniess.gift.listener;

import com.jallazo.busniess.gift.entity.GiftEntity;

import java.util.List;

/**
 * Result of a gift tab pager's list load; sign is the server's batch sign of the list.
 */
public interface GiftLoadCallback {
    void onSuccess(List<GiftEntity> data, String sign);

    void onFail();
}
