package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;

import com.jallazo.business.common.view.dialog.BaseDialog;

public class LeaveRoomDialog extends BaseDialog {

    public LeaveRoomDialog(Context context) {
        super(context);
    }
}
