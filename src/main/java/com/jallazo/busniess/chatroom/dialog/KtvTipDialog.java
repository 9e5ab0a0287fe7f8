/*
 * Shows a message with cancel and confirm buttons on a DialogPanel. Cancel only closes, while
 * confirm calls the listener with this dialog and then closes. show(String) sets the message and
 * shows the dialog in one call.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.app.Dialog;
import android.content.Context;

import com.jallazo.business.common.view.dialog.BaseDialog;

/**
 * KTV order tip: the free orders are used up and this song costs gold; confirm orders it.
 */
public class KtvTipDialog extends BaseDialog {

    public interface ConfirmListener {
        void onConfirm(Dialog dialog);
    }

    private final DialogPanel panel;
    /**
     * Null until set; confirm then just closes.
     */
    private ConfirmListener confirmListener;

    public KtvTipDialog(Context context) {
        super(context);
        panel = new DialogPanel(context);
        panel.addButton("取消", 0xFF747C9C, v -> dismiss());
        panel.addButton("确定", 0xFFD0E0FF, v -> {
            if (confirmListener != null) {
                confirmListener.onConfirm(this);
            }
            dismiss();
        });
        panel.attach(this);
    }

    /**
     * Empty or null text hides the message line.
     */
    public void setMessage(String message) {
        DialogPanel.setText(panel.messageView, message);
    }

    public void show(String message) {
        setMessage(message);
        show();
    }

    public void setConfirmListener(ConfirmListener listener) {
        confirmListener = listener;
    }
}
