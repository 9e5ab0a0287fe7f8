/*
 * A dialog on the shared base dialog that adds no content or behavior of its own.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;

import com.jallazo.business.common.view.dialog.BaseDialog;

public class ExtraDialog extends BaseDialog {

    public ExtraDialog(Context context) {
        super(context);
    }
}
