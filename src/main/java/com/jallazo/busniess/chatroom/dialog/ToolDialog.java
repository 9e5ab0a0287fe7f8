/*
 * Wraps BaseDialog without adding any content, layout or behaviour of its own.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;

import com.jallazo.business.common.view.dialog.BaseDialog;

public class ToolDialog extends BaseDialog {

    public ToolDialog(Context context) {
        super(context);
    }
}
