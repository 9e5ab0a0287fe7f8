/*
 * Offers four wedding-room seat roles as buttons in a bottom sheet and reports the chosen one as a
 * fixed integer through the SingleCallback given to the constructor. Compere sends 8, guest 9,
 * groomsman 6 and bridesmaid 7; each tap calls the callback first and then dismisses the dialog. A
 * null callback is allowed, and then taps only close the dialog. The constructor stores the
 * callback, builds the views, wires the handlers and applies the bottom window settings last.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.wockaihei.R;

public class WeddingSeatDialog extends BaseDialog {
    /**
     * Read when a button is tapped; the integer passed is the only result the caller receives.
     */
    private SingleCallback<Integer> callback;

    public WeddingSeatDialog(Context context, SingleCallback<Integer> callback) {
        super(context, R.style.WeslyDialog);
        this.callback = callback;
        initView(context);
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(
                R.layout.dialog_invite_upper_wedding_seat, null);
        setContentView(rootView);
        TextView tvCompere = rootView.findViewById(R.id.tv_upper_compere);
        TextView tvGuest = rootView.findViewById(R.id.tv_upper_guest);
        TextView tvGroomsman = rootView.findViewById(R.id.tv_upper_groomsman);
        TextView tvBridesmaid = rootView.findViewById(R.id.tv_upper_bridesmaid);

        // All four buttons use a 27dp radius with a left-to-right gradient; compere and guest
        // share one colour pair, groomsman and bridesmaid another.
        tvCompere.setBackground(DrawableUtils.createGradientDrawable(DimenUtils.dpToPx(27),
                new int[]{0xFF3A293E, 0xFF63503A}, GradientDrawable.Orientation.LEFT_RIGHT));
        tvGuest.setBackground(DrawableUtils.createGradientDrawable(DimenUtils.dpToPx(27),
                new int[]{0xFF3A293E, 0xFF63503A}, GradientDrawable.Orientation.LEFT_RIGHT));
        tvGroomsman.setBackground(DrawableUtils.createGradientDrawable(DimenUtils.dpToPx(27),
                new int[]{0xFF373868, 0xFF445693}, GradientDrawable.Orientation.LEFT_RIGHT));
        tvBridesmaid.setBackground(DrawableUtils.createGradientDrawable(DimenUtils.dpToPx(27),
                new int[]{0xFF373868, 0xFF445693}, GradientDrawable.Orientation.LEFT_RIGHT));


        // The callback runs before dismiss, so the caller receives the choice while the dialog is
        // still showing.
        tvCompere.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCallback(8);
                }
                dismiss();
            }
        });

        tvGuest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCallback(9);
                }
                dismiss();
            }
        });

        tvGroomsman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCallback(6);
                }
                dismiss();
            }
        });

        tvBridesmaid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCallback(7);
                }
                dismiss();
            }
        });


        // Applied after the content view is set: full width, content height, bottom gravity and
        // the AnimBottom window animation.
        configureWindow();
    }

    private void configureWindow() {
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            //设置Dialog从窗体底部弹出
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            //获得窗体的属性
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            //宽高可设置具体大小
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.BOTTOM;
            //Dialog的显示位置
            dialogWindow.setWindowAnimations(R.style.AnimBottom);
            //设置显示动画
            dialogWindow.setAttributes(layoutParams);
        }
    }
}
