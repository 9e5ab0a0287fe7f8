/*
 * Shows a centered dialog, 290dp wide, that offers to go to real-name authentication: the confirm
 * view starts RealNameAuthActivity and closes the dialog, while the cancel view only closes it.
 */
package com.jallazo.busniess.family.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.busniess.realnameauth.activity.RealNameAuthActivity;
import com.jallazo.lib.common.utils.ActivityLauncher;
import com.jallazo.wockaihei.R;

public class RealNameTipsDialog extends BaseDialog implements View.OnClickListener {

    private TextView tvCancel;
    private TextView tvConfirm;

    public RealNameTipsDialog(Context context) {
        this(context, R.style.WeslyDialog);
    }

    public RealNameTipsDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Layout and window size are set in the constructor, so the dialog is ready to show once
        // built.
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_real_name_tips, null);
        setContentView(view);
        tvCancel = findViewById(R.id.tv_cancel);
        tvConfirm = findViewById(R.id.tv_confirm);

        // Window attributes are changed after setContentView; the width is fixed at 290dp and the
        // height follows the content.
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DimenUtils.dpToPx(290);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);

        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    /**
     * Calls show() and logs any exception it throws instead of passing it on, so callers need no
     * guard of their own.
     */
    public void showSafely() {
        try {
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_confirm:
                // The auth screen is started from the dialog's own context before the dialog is
                // dismissed.
                ActivityLauncher.start(getContext(), RealNameAuthActivity.class);
                dismiss();
                break;
            default:
                break;
        }
    }
}
