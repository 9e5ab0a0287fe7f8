package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;

import com.jallazo.business.common.view.dialog.BaseDialog;

public class AudienceListDialog extends BaseDialog {

    public AudienceListDialog(Context context) {
        super(context);
    }
}
