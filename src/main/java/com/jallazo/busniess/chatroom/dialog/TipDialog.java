package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;

import com.jallazo.business.common.view.dialog.BaseDialog;

public class TipDialog extends BaseDialog {

    public TipDialog(Context context) {
        super(context);
    }
}
