package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;

import com.jallazo.business.common.view.dialog.BaseDialog;

public class UserProfileDialog extends BaseDialog {

    public UserProfileDialog(Context context) {
        super(context);
    }
}
