package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;

import com.jallazo.business.common.view.dialog.BaseDialog;

public class InviteDialog extends BaseDialog {

    public InviteDialog(Context context) {
        super(context);
    }
}
