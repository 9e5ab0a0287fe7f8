package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;

import com.jallazo.business.common.view.dialog.BaseDialog;

/**
 * A room tip (invite tip for users it does not invite); closes on its button.
 */
public class TipDialog extends BaseDialog {

    public TipDialog(Context context, String text) {
        super(context);
        DialogPanel panel = new DialogPanel(context);
        DialogPanel.setText(panel.messageView, text);
        panel.addButton("知道了", 0xFFD0E0FF, v -> dismiss());
        panel.attach(this);
    }

    public static TipDialog create(Context context, String text) {
        return new TipDialog(context, text);
    }
}
