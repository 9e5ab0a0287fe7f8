/*
 * Shows a centered, 310dp-wide confirm and cancel dialog that can only be left through its two
 * image buttons. The constructor inflates the layout and sizes the window, then showConfirm sets
 * the message, wires both buttons to a PanelListener and shows the dialog.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.busniess.chatroom.callback.PanelListener;
import com.jallazo.wockaihei.R;

/**
 * @describe: 确定、取消的弹框
 */
public class ConfirmDialog2 extends BaseDialog {
    private TextView descText;
    private ImageView sureButton;
    private ImageView cancelButton;
    public ConfirmDialog2(Context context) {
        super(context, R.style.WeslyDialog);
        initViews(context);
        configureWindow();
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        setContentView(inflater.inflate(R.layout.dou_di_zhu_sure_dialog, null));

        descText = findViewById(R.id.tv_dsc);
        sureButton = findViewById(R.id.im_sure);
        cancelButton = findViewById(R.id.im_cancel);
    }

    private void configureWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.width = DimenUtils.dp2px(310);
            attrs.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attrs.gravity = Gravity.CENTER;
            window.setAttributes(attrs);
        }
        // Back presses and outside touches are ignored, so tapping one of the two buttons is the
        // only way to close it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * 设置确定按钮图片
     */
    public void setSureIcon() {
        // Only swaps the sure button's image; its click behaviour still comes from showConfirm.
        sureButton.setImageResource(R.drawable.dou_di_zhu_sure2);
    }

    /**
     * 展示界面
     */
    public void showConfirm(String content, PanelListener listener) {
        descText.setText(content);
        // Each call replaces both click listeners, so only the latest listener is notified. The
        // dialog is dismissed before the callback runs: the sure button leads to onShow and cancel
        // leads to onHide. With a null listener either button just closes the dialog.
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onShow();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onHide();
                }
            }
        });
        show();
    }
}
