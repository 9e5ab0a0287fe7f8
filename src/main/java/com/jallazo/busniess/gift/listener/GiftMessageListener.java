package com.jallazo.busniess.gift.listener;

import com.jallazo.busniess.gift.bean.GiftMessageBean;

/**
 * Gets int status changes and each incoming gift message.
 */
public interface GiftMessageListener {
    /**
     * 状态变化回调
     *
     * @param status 状态
     */
    void onStatusChanged(int status);
    /**
     * 接收到新消息回调
     *
     * @param message 消息内容
     */
    void onMessageReceived(GiftMessageBean message);
}
