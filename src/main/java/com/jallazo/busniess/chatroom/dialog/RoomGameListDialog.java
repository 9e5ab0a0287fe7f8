package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;

import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.busniess.chatroom.bean.RoomGameBean;

import java.util.List;

/**
 * The games that can be played in this room (from the polled game config); picking one hands it
 * to the room (event 61), which opens it or invites the host.
 */
public class RoomGameListDialog extends BaseDialog {

    public RoomGameListDialog(Context context, String roomId) {
        super(context);
        DialogPanel panel = new DialogPanel(context);
        DialogPanel.setText(panel.titleView, "游戏");
        for (final RoomGameBean game : getGameList(roomId)) {
            panel.addItem(game.getName(), v -> {
                dismiss();
                EventBus.getInstance().postEvent(61, game);
            });
        }
        panel.addButton("取消", 0xFF747C9C, v -> dismiss());
        panel.attach(this);
    }

    public static List<RoomGameBean> getGameList(String roomId) {
        return CreateFleetDialog.loadPollingGames(roomId);
    }

    public static void showDialog(Context context, String roomId) {
        new RoomGameListDialog(context, roomId).show();
    }

    public static void show(Context context, String roomId) {
        showDialog(context, roomId);
    }
}
