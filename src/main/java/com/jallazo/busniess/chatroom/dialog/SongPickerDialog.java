package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;

import com.jallazo.business.common.view.dialog.BaseDialog;

public class SongPickerDialog extends BaseDialog {

    public SongPickerDialog(Context context) {
        super(context);
    }
}
