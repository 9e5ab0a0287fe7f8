package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;

import com.jallazo.business.common.view.dialog.BaseDialog;

public class PowerWarningDialog extends BaseDialog {

    public PowerWarningDialog(Context context) {
        super(context);
    }
}
