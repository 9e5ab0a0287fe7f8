/*
 * Builds a centred, 290dp wide confirmation dialog with title, content, description, confirm and
 * cancel views on a rounded grey background. Callers get one through create or the constructor,
 * fill the content with setContent and register a confirm callback. Confirm and cancel each run
 * their callback when one is set and then dismiss. Every dismissal, however it is triggered, is
 * reported through the dismiss callback when one is present.
 */
package com.jallazo.busniess.playmate_calling.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.m7.imkfsdk.R;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.lib.common.utils.DrawableUtils;

public class CommonConfirmDialog extends BaseDialog {
    private TextView titleView;
    private TextView contentView;
    private TextView descView;
    private TextView confirmView;
    private TextView cancelView;

    private OnConfirmCallback confirmListener;
    private OnCancelCallback cancelListener;
    private OnDismissCallback dismissListener;

    /**
     * Plain factory, the same as calling the constructor.
     */
    public static CommonConfirmDialog create(Context context) {
        return new CommonConfirmDialog(context);
    }

    public CommonConfirmDialog(Context context) {
        super(context, R.style.common_dialog);
        // Views are set up first, and initWindow then sizes the window that setContentView has
        // just filled.
        initView(context);
        initWindow();
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(com.jallazo.wockaihei.R.layout.dialog_heat_balck_common, null);
        setContentView(view);

        // Both gradient stops are the same grey, so the result is a solid grey fill with 16dp
        // rounded corners.
        view.setBackground(DrawableUtils.createGradientDrawable(DimenUtils.dp2px(16),
                new int[]{Color.GRAY, Color.GRAY},
                GradientDrawable.Orientation.LEFT_RIGHT));
        titleView = view.findViewById(com.svglibrary.R.id.tv_title);
        contentView = view.findViewById(R.id.tv_content);
        descView = view.findViewById(com.jallazo.wockaihei.R.id.tv_desc);
        confirmView = view.findViewById(R.id.tv_confirm);
        cancelView = view.findViewById(com.svglibrary.R.id.tv_cancel);

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss and receives this dialog; without a callback
                // the button only closes the dialog.
                if (confirmListener != null) {
                    confirmListener.onConfirm(CommonConfirmDialog.this);
                    dismiss();
                }else{
                    dismiss();
                }
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancel(CommonConfirmDialog.this);
                    dismiss();
                }else{
                    dismiss();
                }
            }
        });


        // This listener also fires for the dismissals made by the two buttons, so after a button
        // tap onDialogDismiss follows onConfirm or onCancel.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onDialogDismiss();
                }
            }
        });
    }

    /**
     * Only the content line is set here; the title and description keep whatever the layout
     * defines.
     */
    public void setContent(String content) {
        contentView.setText(content);
    }

    private void initWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Fixed 290dp width converted to pixels, height that wraps the content, and the window
            // centred on screen.
            params.width = DimenUtils.dp2px(290);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }

    public void setOnConfirmListener(OnConfirmCallback confirmListener) {
        this.confirmListener = confirmListener;
    }

    public interface OnConfirmCallback {

        void onConfirm(Dialog dialog);
    }

    public interface OnCancelCallback {

        void onCancel(Dialog dialog);
    }

    public interface OnDismissCallback {

        void onDialogDismiss();
    }
}
