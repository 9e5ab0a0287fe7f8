package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;

import com.jallazo.business.common.view.dialog.BaseDialog;

public class KtvTipDialog extends BaseDialog {

    public KtvTipDialog(Context context) {
        super(context);
    }
}
