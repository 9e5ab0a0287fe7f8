package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;

import com.jallazo.business.common.view.dialog.BaseDialog;

public class RoomInviteDialog extends BaseDialog {

    public RoomInviteDialog(Context context) {
        super(context);
    }
}
