/*
 * Shows a message with a leave button on the left and a stay button on the right. When a button
 * has a listener, tapping it only calls that listener with this dialog and leaves the dialog open
 * until the listener dismisses it. With no listener, the button just closes the dialog.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.app.Dialog;
import android.content.Context;

import com.jallazo.business.common.view.dialog.BaseDialog;

/**
 * Asks before leaving a room whose free add-friend privilege would be lost; the listeners decide
 * what follows and close the dialog.
 */
public class LeaveRoomDialog extends BaseDialog {

    public interface LeaveConfirmListener {
        void onConfirm(Dialog dialog);
    }

    public interface LeaveCancelListener {
        void onCancel(Dialog dialog);
    }

    private final DialogPanel panel;
    private LeaveConfirmListener confirmListener;
    private LeaveCancelListener cancelListener;

    public LeaveRoomDialog(Context context) {
        super(context);
        panel = new DialogPanel(context);
        // Leave is the confirm button and takes the first, left slot.
        panel.addButton("离开", 0xFF747C9C, v -> {
            if (confirmListener != null) {
                confirmListener.onConfirm(this);
            } else {
                dismiss();
            }
        });
        // Stay is the cancel button and takes the right slot.
        panel.addButton("再想想", 0xFFD0E0FF, v -> {
            if (cancelListener != null) {
                cancelListener.onCancel(this);
            } else {
                dismiss();
            }
        });
        panel.attach(this);
    }

    public static LeaveRoomDialog create(Context context) {
        return new LeaveRoomDialog(context);
    }

    public void setMessage(String message) {
        DialogPanel.setText(panel.messageView, message);
    }

    public void setOnConfirmListener(LeaveConfirmListener listener) {
        confirmListener = listener;
    }

    public void setOnCancelListener(LeaveCancelListener listener) {
        cancelListener = listener;
    }
}
