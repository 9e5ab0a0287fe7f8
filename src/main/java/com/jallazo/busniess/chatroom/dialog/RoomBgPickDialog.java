package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;

import com.jallazo.business.common.view.dialog.BaseDialog;

public class RoomBgPickDialog extends BaseDialog {

    public RoomBgPickDialog(Context context) {
        super(context);
    }
}
