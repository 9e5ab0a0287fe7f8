package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;

import com.jallazo.business.common.view.dialog.BaseDialog;

public class ConfirmDialog extends BaseDialog {

    public ConfirmDialog(Context context) {
        super(context);
    }
}
