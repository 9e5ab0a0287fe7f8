package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;

import com.jallazo.business.common.view.dialog.BaseDialog;

public class ShareDialog extends BaseDialog {

    public ShareDialog(Context context) {
        super(context);
    }
}
