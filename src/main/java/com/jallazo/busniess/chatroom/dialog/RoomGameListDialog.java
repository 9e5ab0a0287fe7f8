package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;

import com.jallazo.business.common.view.dialog.BaseDialog;

public class RoomGameListDialog extends BaseDialog {

    public RoomGameListDialog(Context context) {
        super(context);
    }
}
