/*
 * A dialog on the shared base dialog that adds nothing of its own.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;

import com.jallazo.business.common.view.dialog.BaseDialog;

public class RoomSettingDialog extends BaseDialog {

    public RoomSettingDialog(Context context) {
        super(context);
    }
}
