package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;

import com.jallazo.business.common.view.dialog.BaseDialog;

public class FriendTipDialog extends BaseDialog {

    public FriendTipDialog(Context context) {
        super(context);
    }
}
