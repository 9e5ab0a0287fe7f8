/*
 * Receives the new RoomActivityInfo whenever seat data changes.
 */
package com.jallazo.busniess.chatroom.callback;

import com.jallazo.busniess.chatroom.bean.RoomActivityInfo;

public interface OnSeatDataListener {
    void onSeatDataChanged(RoomActivityInfo roomActivityInfo);
}
