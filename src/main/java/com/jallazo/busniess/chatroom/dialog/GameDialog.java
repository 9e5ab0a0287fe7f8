/*
 * A dialog on the shared base dialog with no content or behavior of its own.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;

import com.jallazo.business.common.view.dialog.BaseDialog;

public class GameDialog extends BaseDialog {

    public GameDialog(Context context) {
        super(context);
    }
}
