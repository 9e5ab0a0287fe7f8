package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;

import com.jallazo.business.common.view.dialog.BaseDialog;

public class RoomSkinDialog extends BaseDialog {

    public RoomSkinDialog(Context context) {
        super(context);
    }
}
