/*
 * Shows a centred prompt saying real-name verification is required, with a confirm button that
 * opens the verification screen and a cancel button that only closes the prompt. The constructor
 * inflates and wires the views before it sets the prompt text, because setContentText uses the
 * view found during inflation.
 */
package com.jallazo.busniess.im.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.m7.imkfsdk.R;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.busniess.realnameauth.activity.AppFaceVerifyIncomeActivity;
import com.jallazo.lib.common.utils.ActivityLauncher;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.lib.common.utils.DrawableUtils;

public class VerifyTipsDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Kept so the confirm button can launch the verification activity.
     */
    private final Context context;
    private TextView contentText;

    public VerifyTipsDialog(Context context) {
        super(context, R.style.common_dialog);
        this.context = context;
        initViews();
        setContentText();
    }

    private void initViews() {
        View layout = LayoutInflater.from(context).inflate(com.jallazo.wockaihei.R.layout.verify_tips_dialog, null);
        setContentView(layout);
        contentText = layout.findViewById(R.id.tv_content);
        TextView determineBtn = layout.findViewById(R.id.tv_determine);
        TextView cancelBtn = layout.findViewById(com.svglibrary.R.id.tv_cancel);

        // The confirm button gets a filled dark-grey background and the cancel button a grey 0.5
        // dp outline; both use a 23.5 dp corner radius.
        determineBtn.setBackground(DrawableUtils.createRoundRect(Color.DKGRAY, DimenUtils.dp2px(23.5f)));
        cancelBtn.setBackground(DrawableUtils.createStrokeRoundRect(Color.GRAY, DimenUtils.dp2px(23.5f), DimenUtils.dp2px(0.5f)));

        determineBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        configWindow();
    }

    private void setContentText() {
        contentText.setText("实名认证后才可以操作哦");
    }

    private void configWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.animation_translucent_translate);

        // A touch outside the dialog also dismisses it, in addition to the cancel button.
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        // When ClickUtils.canClick rejects the click, neither button does anything.
        if (!ClickUtils.canClick()) {
            return;
        }

        int id = v.getId();
        if (id == com.svglibrary.R.id.tv_cancel) {
            // 点击取消按钮
            dismiss();
        } else if (id == R.id.tv_determine) {
            // 点击确定按钮，进入实名认证
            ActivityLauncher.start(context, AppFaceVerifyIncomeActivity.class);
            dismiss();
        }
    }
}
