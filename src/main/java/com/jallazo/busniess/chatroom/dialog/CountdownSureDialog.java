/*
 * Shows a non-cancelable dialog with a five-second countdown that calls a VoidCallback when the
 * count reaches zero or when the sure button is tapped. showCountdown resets the shared countdown
 * field and starts a main-looper Handler that ticks once a second. Each tick decrements the field,
 * updates the label and reschedules itself until the count runs out. Dismissing the dialog clears
 * every pending tick.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jallazo.business.common.callback.VoidCallback;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.wockaihei.R;

/**
 * @describe: 倒计时确定弹框
 */
public class CountdownSureDialog extends BaseDialog {
    private TextView descText;
    private ImageView sureButton;
    private TextView delayText;
    private VoidCallback callback;
    private final int initialCount = 5;//初始倒计时
    private int countdown = initialCount;//当前倒计时
    /**
     * Each message is one tick. Starting from 5, the ticks at 1 s to 4 s show 4, 3, 2 and 1 and
     * reschedule. The tick at 5 s shows 0 and calls the callback instead, so it fires about five
     * seconds after showing. Clearing the queue before each reschedule keeps at most one tick
     * pending.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            countdown--;
            delayText.setText(countdown + "");
            if (countdown >= 1) {
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessageDelayed(0, 1000);
            } else {
                handler.removeCallbacksAndMessages(null);
                if (callback != null) {
                    callback.call();
                }
            }
        }
    };

    public CountdownSureDialog(Context context) {
        super(context, R.style.WeslyDialog);
        initViews(context);
        configureWindow();
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        setContentView(inflater.inflate(R.layout.dou_di_zhu_start_sure_dialog, null));

        descText = findViewById(R.id.tv_dsc);
        sureButton = findViewById(R.id.im_sure);
        delayText = findViewById(R.id.tv_delay);
        //关闭的时候要把所有的消息移除掉
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                handler.removeCallbacksAndMessages(null);
            }
        });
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
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }


    /**
     * 展示界面
     */
    public void showCountdown(VoidCallback callback) {
        this.callback = callback;
        // Restoring the initial count lets the same dialog be shown again and start over at 5.
        countdown = initialCount;//当前倒计时
        delayText.setText(countdown + "");
        // Drops any tick left from an earlier showCountdown, so a repeated call restarts the count
        // instead of running two countdowns at once.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(0, 1000);
        // The sure button only invokes the callback. It neither dismisses the dialog nor removes
        // the pending ticks.
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != callback) {
                    callback.call();
                }
            }
        });
        show();
    }
}
