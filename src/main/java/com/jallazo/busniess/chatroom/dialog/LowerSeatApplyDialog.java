package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;

import com.jallazo.business.common.view.dialog.BaseDialog;

public class LowerSeatApplyDialog extends BaseDialog {

    public LowerSeatApplyDialog(Context context) {
        super(context);
    }
}
