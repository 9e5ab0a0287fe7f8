package com.jallazo.busniess.gift.listener;

import android.view.View;

import com.jallazo.busniess.gift.entity.GiftEntity;

/**
 * A tap on one gift cell; index is the position inside the page.
 */
public interface GiftItemClickListener {
    void onItemClick(View view, GiftEntity gift, int index);
}
