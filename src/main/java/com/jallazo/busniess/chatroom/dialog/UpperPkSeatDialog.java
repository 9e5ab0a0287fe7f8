/*
 * Bottom sheet offering two seat choices. Tapping either reports a fixed integer to the callback
 * given at construction, 3 for the team seat and 1 for the normal seat, and then dismisses.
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

/**
 * 上麦弹窗
 *
 */
public class UpperPkSeatDialog extends BaseDialog {

    /**
     * May be null; both click handlers check it before calling.
     */
    private SingleCallback<Integer> seatCallback;

    public UpperPkSeatDialog(Context context, SingleCallback<Integer> callback) {
        super(context, R.style.WeslyDialog);
        this.seatCallback = callback;
        initViews(context);
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_invite_upper_pk_seat, null);
        setContentView(view);
        TextView teamSeatView = view.findViewById(R.id.tv_upper_team_seat);
        TextView normalSeatView = view.findViewById(R.id.tv_upper_normal_seat);

        // Both buttons get left-to-right gradient backgrounds built by DrawableUtils from a 27dp
        // value and a pair of colours.
        teamSeatView.setBackground(DrawableUtils.createGradient(DimenUtils.dp2px(27), new int[]{0xFF3A293E
                , 0xFF63503A}, GradientDrawable.Orientation.LEFT_RIGHT));
        normalSeatView.setBackground(DrawableUtils.createGradient(DimenUtils.dp2px(27), new int[]{0xFF373868
                , 0xFF445693}, GradientDrawable.Orientation.LEFT_RIGHT));
        teamSeatView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so the chosen value is delivered even though
                // the sheet closes right after.
                if (seatCallback != null) {
                    seatCallback.onCallback(3);
                }
                dismiss();
            }
        });
        normalSeatView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (seatCallback != null) {
                    seatCallback.onCallback(1);
                }
                dismiss();
            }
        });
        // Window setup runs from initViews, after the content view is set, rather than from the
        // constructor.
        initWindow();
    }

    /**
     * Full width, anchored to the bottom, with the AnimBottom window animation. No cancel flags
     * are changed here.
     */
    private void initWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width =  WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            window.setWindowAnimations(R.style.AnimBottom);
            window.setAttributes(params);
        }
    }

}
