/*
 * Builds a two-button confirm dialog on DialogPanel, with title, message and sub message lines
 * that appear only once given text. Every confirm setter, whatever its interface, stores one
 * shared confirm action, and both cancel setters store one shared cancel action, so the most
 * recent setter of each kind wins. The cancel button closes first and then runs its action. The
 * confirm button runs its action while the dialog is still showing and closes afterwards.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.jallazo.business.common.view.dialog.BaseDialog;

/**
 * The room's confirm dialog: title, message and sub message, a cancel button and a confirm
 * button. The confirm listeners (under their several names) run on confirm; the dialog closes
 * after either button.
 */
public class ConfirmDialog extends BaseDialog {

    public interface ConfirmDialogListener {
        void onLeftClick(Dialog dialog);
    }

    public interface ConfirmSureListener {
        void onSure(Dialog dialog);
    }

    public interface ConfirmListener {
        void onConfirm(Dialog dialog);
    }

    public interface OnConfirmListener {
        void onConfirm(Dialog dialog);
    }

    public interface ConfirmCancelListener {
        void onCancel();
    }

    public interface CancelListener {
        void onCancel();
    }

    private final DialogPanel panel;
    private final TextView cancelButton;
    private final TextView confirmButton;
    /**
     * Set by any of the confirm setters; null means confirm only closes.
     */
    private Runnable confirmAction;
    /**
     * Set by either cancel setter; null means cancel only closes.
     */
    private Runnable cancelAction;

    public ConfirmDialog(Context context) {
        super(context);
        panel = new DialogPanel(context);
        // Left button; setCancelText or setLeftButton can change its text and color.
        cancelButton = panel.addButton("取消", 0xFF747C9C, v -> {
            dismiss();
            if (cancelAction != null) {
                cancelAction.run();
            }
        });
        // Added second, so it sits to the right of cancel in the equal-width button row.
        confirmButton = panel.addButton("确定", 0xFFD0E0FF, v -> {
            if (confirmAction != null) {
                confirmAction.run();
            }
            dismiss();
        });
        panel.attach(this);
    }

    public static ConfirmDialog create(Context context) {
        return new ConfirmDialog(context);
    }

    public static ConfirmDialog newInstance(Context context) {
        return new ConfirmDialog(context);
    }

    /**
     * Routes the title into the panel's title line, which hides itself when the title is empty or
     * null.
     */
    @Override
    public void setTitle(CharSequence title) {
        DialogPanel.setText(panel.titleView, title);
    }

    public void setTitleColor(int color) {
        panel.titleView.setTextColor(color);
    }

    public void setMessage(String message) {
        DialogPanel.setText(panel.messageView, message);
    }

    public void setMessageColor(int color) {
        panel.messageView.setTextColor(color);
    }

    public void setMessageSize(float size) {
        panel.messageView.setTextSize(size);
    }

    public void setSubMessage(String message) {
        DialogPanel.setText(panel.subMessageView, message);
    }

    public void setConfirmText(String text, int color) {
        confirmButton.setText(text);
        confirmButton.setTextColor(color);
    }

    public void setCancelText(String text, int color) {
        cancelButton.setText(text);
        cancelButton.setTextColor(color);
    }

    public void setLeftButton(String text, int color) {
        setCancelText(text, color);
    }

    public void setRightButton(String text, int color) {
        setConfirmText(text, color);
    }

    /**
     * The listener runs on the confirm button, replacing any confirm listener set before.
     */
    public void setLeftListener(ConfirmDialogListener listener) {
        confirmAction = () -> listener.onLeftClick(this);
    }

    /**
     * Same as setLeftListener.
     */
    public void setListener(ConfirmDialogListener listener) {
        setLeftListener(listener);
    }

    public void setSureListener(ConfirmSureListener listener) {
        confirmAction = () -> listener.onSure(this);
    }

    public void setConfirmListener(ConfirmListener listener) {
        confirmAction = () -> listener.onConfirm(this);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        confirmAction = () -> listener.onConfirm(this);
    }

    public void setCancelListener(ConfirmCancelListener listener) {
        cancelAction = listener::onCancel;
    }

    public void setCancelListener(CancelListener listener) {
        cancelAction = listener::onCancel;
    }
}
