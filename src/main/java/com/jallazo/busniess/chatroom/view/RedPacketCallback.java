/*
 * Shows a red packet list when the single callback fires, using the PK flag, room id and packet
 * list captured at construction.
 */
package com.jallazo.busniess.chatroom.view;

import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.busniess.chatroom.dialog.GetPkRedListDialog;
import com.jallazo.busniess.chatroom.dialog.NoGetPkRedListDialog;

import java.util.ArrayList;

class RedPacketCallback implements SingleCallback {
    final RoomMessageHandler handler;
    private final boolean isPkRed;
    private final String roomId;
    private final ArrayList packetList;

    RedPacketCallback(RoomMessageHandler handler, boolean isPkRed, String roomId, ArrayList packetList) {
        this.handler = handler;
        this.isPkRed = isPkRed;
        this.roomId = roomId;
        this.packetList = packetList;
    }

    @Override
    public void onCallback(Object result) {
        // The result is cast to Boolean, but handleResult never reads its value, so the dialog is
        // chosen by the flag alone.
        handleResult((Boolean) result);
    }

    public void handleResult(Boolean result) {
        // isPkRed true opens GetPkRedListDialog through showRedPackets, and false opens
        // NoGetPkRedListDialog through showRewards; the two methods take room id and list in
        // opposite order.
        if (isPkRed) {
            new GetPkRedListDialog(handler.roomView.activity).showRedPackets(roomId, packetList);
        } else {
            new NoGetPkRedListDialog(handler.roomView.activity).showRewards(packetList, roomId);
        }
    }
}
