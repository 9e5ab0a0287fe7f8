/*
 * Shows the invite text with cancel and take-seat buttons. Taking the seat closes the dialog and
 * picks the first seat in the room's seat list that has no user. It then posts an UpSeatInfo for
 * that seat as event 31, with the toast flag on, an empty source and wheat type "1".
 */
package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;

import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.busniess.chatroom.bean.Seat;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.chatroom.ktv.RoomApi;
import com.jallazo.busniess.chatroom.bean.UpSeatInfo;
import com.jallazo.business.app.activity.EventBus;

import java.util.List;

/**
 * The host invites the user up to a seat: "上麦" takes the first free seat (event 31, the room's
 * up-seat flow), "取消" closes.
 */
public class RoomInviteDialog extends BaseDialog {

    private final DialogPanel panel;
    private final String roomId;

    public RoomInviteDialog(Context context, String roomId) {
        super(context);
        this.roomId = roomId;
        panel = new DialogPanel(context);
        panel.addButton("取消", 0xFF747C9C, v -> dismiss());
        panel.addButton("上麦", 0xFFD0E0FF, v -> {
            dismiss();
            UpSeatInfo info = new UpSeatInfo();
            info.setMikeId(findFreeSeat());
            info.setNeedToast(true);
            info.setSource("");
            info.setWheatType("1");
            EventBus.getInstance().postEvent(31, info);
        });
        panel.attach(this);
    }

    public static RoomInviteDialog create(Context context, String roomId) {
        return new RoomInviteDialog(context, roomId);
    }

    /**
     * Empty or null text hides the message line.
     */
    public void setContent(String text) {
        DialogPanel.setText(panel.messageView, text);
    }

    /**
     * Walks the seats in list order, so the earliest free one wins: with A taken and B and C free,
     * B is picked.
     */
    private String findFreeSeat() {
        List<Seat> seats = LiveRoomManager.getInstance().getSeats(roomId);
        if (seats != null) {
            for (Seat seat : seats) {
                if (seat.getUser() == null) {
                    return seat.getId();
                }
            }
        }
        // With no seat list or no free seat, the id is an empty string.
        return "";
    }
}
