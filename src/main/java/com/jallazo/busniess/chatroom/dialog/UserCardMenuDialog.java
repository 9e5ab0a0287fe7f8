package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;

import com.jallazo.business.common.view.dialog.BaseDialog;

public class UserCardMenuDialog extends BaseDialog {

    public UserCardMenuDialog(Context context) {
        super(context);
    }
}
