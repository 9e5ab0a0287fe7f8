package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;

import com.jallazo.business.common.view.dialog.BaseDialog;

public class EditGroupNameDialog extends BaseDialog {

    public EditGroupNameDialog(Context context) {
        super(context);
    }
}
