package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;

import com.jallazo.business.common.view.dialog.BaseDialog;

public class SongOrderDialog extends BaseDialog {

    public SongOrderDialog(Context context) {
        super(context);
    }
}
