package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;

import com.jallazo.business.common.view.dialog.BaseDialog;

public class UserCardDialog extends BaseDialog {

    public UserCardDialog(Context context) {
        super(context);
    }
}
