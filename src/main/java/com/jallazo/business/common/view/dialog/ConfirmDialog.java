/*
 * Builds a two-button question on a DialogBuilder and turns its clicks into callbacks. The private
 * constructor sets the message and any non-empty button texts, and each create(...) adds cancel
 * and confirm click handlers. show() or showDialog() then displays the builder. Each handler
 * dismisses the dialog before calling the listener, and with a null listener a click only
 * dismisses it.
 */
package com.jallazo.business.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.jallazo.business.common.dialog.DialogBuilder;

/**
 * A question with cancel and confirm. Made by create(...); shown by show() or showDialog().
 */
public class ConfirmDialog {

    public interface ConfirmListener {
        void onCancel();

        void onConfirm();
    }

    /** Hears the choice together with the type the dialog was made with. */
    public interface ConfirmListener2 {
        void onConfirm(String type);

        void onCancel(String type);
    }

    private final DialogBuilder builder;

    /**
     * A null or empty cancelText or confirmText is skipped, so that button keeps whatever text the
     * builder has by default.
     */
    private ConfirmDialog(Context context, String message, String cancelText, String confirmText) {
        builder = DialogBuilder.with(context).setMessage(message);
        if (!TextUtils.isEmpty(cancelText)) {
            builder.setCancelText(cancelText);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            builder.setConfirmText(confirmText);
        }
    }

    public static ConfirmDialog create(Context context, String message, String cancelText, String confirmText, final ConfirmListener listener) {
        ConfirmDialog d = new ConfirmDialog(context, message, cancelText, confirmText);
        d.builder.setCancelListener(new DialogBuilder.DialogClickListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                // Dismissed before the listener runs, so the dialog is already closed when
                // onCancel or onConfirm opens anything new.
                dialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        }).setConfirmListener(new DialogBuilder.DialogClickListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        return d;
    }

    /**
     * Passes null texts, which the constructor skips, so both buttons keep the builder's own text.
     */
    public static ConfirmDialog create(Context context, String message, String type, ConfirmListener2 listener) {
        return create(context, message, null, null, type, listener);
    }

    /**
     * type is captured by both handlers and handed back unchanged, so one ConfirmListener2 can
     * tell several dialogs apart by it.
     */
    public static ConfirmDialog create(Context context, String message, String cancelText, String confirmText, final String type, final ConfirmListener2 listener) {
        ConfirmDialog d = new ConfirmDialog(context, message, cancelText, confirmText);
        d.builder.setCancelListener(new DialogBuilder.DialogClickListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onCancel(type);
                }
            }
        }).setConfirmListener(new DialogBuilder.DialogClickListener() {
            @Override
            public void onClick(Dialog dialog, View view) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onConfirm(type);
                }
            }
        });
        return d;
    }

    public void show() {
        builder.show();
    }

    /**
     * Behaves exactly like show(): both call builder.show().
     */
    public void showDialog() {
        builder.show();
    }
}
