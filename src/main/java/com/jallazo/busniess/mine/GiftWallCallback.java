/*
 * Callback that receives a loaded gift wall: a description text, a color string and the list of
 * items.
 */
package com.jallazo.busniess.mine;

import com.jallazo.busniess.mine.bean.GiftWallInfo;

import java.util.List;

/**
 * 礼物墙相关回调
 */
public interface GiftWallCallback {

    void onGiftWallLoaded(String giftDesc, String color, List<GiftWallInfo> list);

}
