/*
 * Shows a centered, non-cancellable tips dialog with a description supplied by the caller and one
 * confirm button. The constructor inflates the layout, sizes the window and binds the views, so
 * showWithCallback can be called any time after construction. showWithCallback sets the text,
 * stores the callback and shows the dialog.
 */
package com.jallazo.busniess.main.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.common.view.widget.MediumBoldTextView;
import com.jallazo.wockaihei.R;

/**
 * 安装应用提示
 */

public class AppInstallTipsDialog extends BaseDialog {

    private TextView descText;
    private MediumBoldTextView determineButton;

    /**
     * Set by showWithCallback and may stay null, in which case a confirm tap does nothing.
     */
    private SingleCallback<Boolean> callback;

    public AppInstallTipsDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen_60);
        setContentView(LayoutInflater.from(context).inflate(R.layout.app_install_tips_dialog, null));
        configWindow();

        descText = (TextView) findViewById(R.id.tv_dsc);
        determineButton = findViewById(com.m7.imkfsdk.R.id.tv_determine);

        // A tap reports true to the callback; the dialog itself is not dismissed here.
        determineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCallback(true);
                }
            }
        });
    }

    private void configWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);

            WindowManager.LayoutParams params = window.getAttributes();
            // The width is a fixed 290dp converted to pixels, and the height follows the content.
            params.width = DimenUtils.dpToPx(290);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }

        // Back press and outside taps are ignored, so the confirm button is the on-screen way to
        // respond.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Each call replaces the previous callback, so only the latest caller is notified on confirm.
     */
    public void showWithCallback(String desc, SingleCallback<Boolean> callback) {
        descText.setText(desc);
        this.callback = callback;
        show();
    }
}
