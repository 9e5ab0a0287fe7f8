/*
 * Shows a small end-of-game dialog for the current user that closes itself after a countdown or
 * when its countdown text is tapped. startCountdown shows it and posts the first tick. Each tick
 * on the main looper lowers the remaining seconds, updates the text, and either reposts or
 * dismisses. Dismissal clears queued ticks.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.wockaihei.R;

/**
 * 结束我的 弹窗
 *
 */
public class GameOverSelfDialog extends BaseDialog {

    private TextView closeText;

    private final int totalSeconds = 5;
    private int remainingSeconds = 5;

    /**
     * One message per second drives the countdown. The shared remaining-seconds field is its only
     * state.
     */
    private Handler countdownHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ticks run without checking whether the dialog is showing. The dismiss listener
            // removing queued messages is what stops the loop once it is closed.
            remainingSeconds--;
            closeText.setText(remainingSeconds + "");
            // From 5, the ticks show 4, 3, 2 and 1 and repost, and the fifth tick reaches 0 and
            // dismisses.
            if (remainingSeconds >= 1) {
                countdownHandler.removeCallbacksAndMessages(null);
                countdownHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                // 倒计时结束 自动关闭弹窗
                countdownHandler.removeCallbacksAndMessages(null);
                dismiss();
            }
        }
    };

    public GameOverSelfDialog(Context context) {
        super(context, R.style.WeslyDialog);
        initViews(context);
        initWindow();
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.game_over_mvp_self_dialog, null);
        setContentView(view);
        closeText = view.findViewById(R.id.tv_close);

        // Every way of closing clears pending ticks, so no tick touches the dialog after it is
        // gone.
        setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                countdownHandler.removeCallbacksAndMessages(null);
            }
        });


        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


    }

    /**
     * Fixes the width at 210dp, centred, and turns off back-key and outside-touch cancelling.
     */
    private void initWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = DimenUtils.dp2px(210);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Clears leftover ticks before posting one, so repeated calls keep a single pending tick. The
     * remaining count is not reset here.
     */
    public void startCountdown() {
        show();
        countdownHandler.removeCallbacksAndMessages(null);
        countdownHandler.sendEmptyMessageDelayed(0, 1000);
    }

}
