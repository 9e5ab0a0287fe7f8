package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;

import com.jallazo.business.common.view.dialog.BaseDialog;

public class ChatMsgDialog extends BaseDialog {

    public ChatMsgDialog(Context context) {
        super(context);
    }
}
