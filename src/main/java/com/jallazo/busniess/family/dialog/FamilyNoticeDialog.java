/*
 * Shows a centered full-width notice with a single button that closes it. The constructor inflates
 * the layout, styles the button and the content box, and sizes the window; setMessage puts the
 * text in and shows the dialog in one step.
 */
package com.jallazo.busniess.family.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.wockaihei.R;

public class FamilyNoticeDialog extends BaseDialog implements View.OnClickListener {
    private TextView titleText;
    private TextView confirmButton;

    public FamilyNoticeDialog(Context context) {
        this(context, R.style.WeslyDialog);
    }

    public FamilyNoticeDialog(Context context, int theme) {
        super(context, theme);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_famiy_notice, null);
        // The message is written into this title view; there is no separate body text view.
        titleText = view.findViewById(com.svglibrary.R.id.tv_title);
        confirmButton = view.findViewById(R.id.tv_got_it);
        LinearLayout llContent = view.findViewById(R.id.ll_content);
        setContentView(view);
        // The button gets a 25dp-radius yellow pill and the content area a light grey box with
        // 16dp corners.
        GradientDrawable btnConfirmBackground = DrawableUtils.createRoundDrawable(Color.parseColor("#FFFED322"), DimenUtils.dp2px(25));
        GradientDrawable btnCancelBackground = DrawableUtils.createRoundDrawable(0xFFF5F5F5, DimenUtils.dp2px(16));
        confirmButton.setBackground(btnConfirmBackground);
        llContent.setBackground(btnCancelBackground);
        //设置弹窗位置和宽度
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        confirmButton.setOnClickListener(this);
    }

    /**
     * Sets the text and shows the dialog in one call; if either step throws, the exception is
     * printed and the dialog may stay hidden.
     */
    public void setMessage(String message) {
        try {
            titleText.setText(message);
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the got-it button is registered, so this is the only way out besides the theme's
        // own back or outside-touch handling.
        if (v.getId() == R.id.tv_got_it) {
            dismiss();
        }
    }
}
