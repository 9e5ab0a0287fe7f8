/*
 * Asks the user to confirm forming a new companion relationship, warning that the current one will
 * be dissolved. The dialog is centered and wraps its content, on a 16dp rounded background.
 * Confirm passes the clicked view to an optional listener and then dismisses; cancel only
 * dismisses.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.wockaihei.R;

public class RiseCpRemindDialog extends BaseDialog {
    private ConfirmClickListener confirmListener;

    public static RiseCpRemindDialog create(Context context) {
        return new RiseCpRemindDialog(context);
    }

    /**
     * Everything is built in the constructor. The listener is read only at click time, so it can
     * be set any time before the user confirms.
     */
    public RiseCpRemindDialog(Context context) {
        super(context, R.style.WeslyDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_rise_cp_remind, null);
        setContentView(view);

        GradientDrawable normalDrawable = DrawableUtils.createRoundRect(Color.parseColor("#1E2540"), DimenUtils.dp2px(16));
        view.setBackground(normalDrawable);

        TextView contentText = view.findViewById(com.m7.imkfsdk.R.id.tv_content);
        TextView cancelText = view.findViewById(com.svglibrary.R.id.tv_cancel);
        TextView confirmText = view.findViewById(com.m7.imkfsdk.R.id.tv_confirm);
        // This fixed prompt replaces whatever the layout puts in the content view.
        String text = "您已经有玩伴了，组建新的玩伴后将解除现有玩伴关系，确定要组建新的玩伴关系吗？";
        contentText.setText(text);

        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is skipped. The dialog dismisses either way, after the listener
                // has run.
                if (confirmListener != null) {
                    confirmListener.onConfirm(v);
                }
                dismiss();
            }
        });

        // Cancel notifies no one; it only dismisses.
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        configureWindow();
    }


    private void configureWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Both dimensions wrap the content, so the card's size comes from the inflated layout.
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
        }
    }

    public void setConfirmListener(ConfirmClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public interface ConfirmClickListener {
        void onConfirm(View view);
    }
}
