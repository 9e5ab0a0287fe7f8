/*
 * Shows a fixed-size, centred dialog of rules, closed by its close button. The constructor does
 * all the work: it inflates the layout, sizes the window, wires the close button and reports a
 * show event. A dismiss listener reports a close event for every way the dialog is closed.
 */
package com.jallazo.busniess.intimatefriend.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.wockaihei.R;

/**
 * @desc 蜜友规则弹窗
 */
public class IntimateFriendRuleDialog extends BaseDialog {
    private ImageView closeButton;

    public IntimateFriendRuleDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen_60);
        setContentView(LayoutInflater.from(context).inflate(R.layout.intimate_friend_rule_dialog, null));
        applyWindowLayout();
        closeButton = findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                EventTracker.reportClose("");
            }
        });
        // Reported at construction, so it fires once per instance whether or not show is called.
        EventTracker.reportShow("");
    }

    private void applyWindowLayout() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams attributes = window.getAttributes();
            // The window is 310 by 465 dp and centred. setAttributes must be called for the
            // changed fields to take effect on the window.
            attributes.width = DimenUtils.dp2px(310);
            attributes.height = DimenUtils.dp2px(465);
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);
        }
    }
}
