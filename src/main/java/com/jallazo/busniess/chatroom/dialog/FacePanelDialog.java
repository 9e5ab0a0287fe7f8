package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;

import com.jallazo.business.common.view.dialog.BaseDialog;

public class FacePanelDialog extends BaseDialog {

    public FacePanelDialog(Context context) {
        super(context);
    }
}
