/*
 * Shows a floating hint for an active card, with a seconds countdown and an entry count, and opens
 * an entry dialog from its go button. update() loads a bean and starts a one-second tick on a
 * main-looper Handler. Each tick counts down and resyncs against the bean's expiry timestamp at
 * fixed checkpoints. When time runs out, the tick hides the view and dismisses the dialog. hide(),
 * an update with no order id, and detaching from the window all cancel pending ticks, so no stale
 * countdown keeps running.
 */
package com.jallazo.busniess.family.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.busniess.family.dialog.HundredGoldCardEntryDialog;
import com.jallazo.busniess.family.bean.HundredGoldCardBean;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.wockaihei.R;

public class HundredGoldCardHintView extends RelativeLayout {

    private Context context;

    private View bgView;
    private LinearLayout countdownLayout;
    private TextView countdownText;
    private TextView entryNumText;
    private TextView goText;

    /**
     * Dismissed whenever the hint hides. It is replaced by the dialog passed to update(), and
     * again by a new one on each go click.
     */
    private HundredGoldCardEntryDialog dialog;

    /**
     * Expiry in seconds since the epoch, because the tick compares it with
     * System.currentTimeMillis() / 1000. A value of zero or less turns resyncing off.
     */
    private int invalidTs;
    private int remainingSeconds;
    private HundredGoldCardBean cardBean;

    public HundredGoldCardHintView(Context context) {
        super(context);
        init(context);
    }

    public HundredGoldCardHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.view_family_hundred_gold_card_hint, this);
        bgView = findViewById(R.id.v_bg);
        countdownLayout = (LinearLayout) findViewById(R.id.ll_countdown);
        countdownText = (TextView) findViewById(R.id.tv_countdown);
        entryNumText = (TextView) findViewById(R.id.tv_entry_num);
        goText = (TextView) findViewById(R.id.tv_go);

        GradientDrawable bgDrawable = DrawableUtils.createRoundDrawable(Color.parseColor("#FDEAB0"), DimenUtils.dp2px(10));
        GradientDrawable countdownDrawable = DrawableUtils.createStrokeDrawable(Color.parseColor("#FFDA59"), Color.parseColor("#FFBE10"), DimenUtils.dp2px(18), DimenUtils.dp2pxF(1.0F));
        GradientDrawable goDrawable = DrawableUtils.createGradientDrawable(DimenUtils.dp2px(9), new int[]{0xFFFFAD1D, 0xFFFF5A6A}, GradientDrawable.Orientation.LEFT_RIGHT);

        bgView.setBackground(bgDrawable);
        countdownLayout.setBackground(countdownDrawable);
        goText.setBackground(goDrawable);

        goText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh dialog is built on every click and overwrites the stored reference, so
                // later dismissals reach only the most recent one.
                dialog = new HundredGoldCardEntryDialog(HundredGoldCardHintView.this.context);
                dialog.showCard(cardBean);
                EventTracker.trackClick("");
            }
        });
    }

    public void update(HundredGoldCardBean bean, HundredGoldCardEntryDialog d) {
        // A missing bean or an empty order id counts as no card: the view hides, ticks are
        // cancelled and any stored dialog is dismissed.
        if (bean == null || TextUtils.isEmpty(bean.getOrder_id())) {
            setVisibility(GONE);
            countdownHandler.removeCallbacksAndMessages(null);

            if (dialog != null) {
                dialog.dismiss();
            }
        } else {
            dialog = d;
            cardBean = bean;
            invalidTs = bean.getInvalid_ts();
            entryNumText.setText("" + cardBean.getUser_num() + "");
            remainingSeconds = cardBean.getTtl();
            // Pads single digits to two characters, so 7 shows as "07" and 15 as "15". The tick
            // uses the same rule.
            if (remainingSeconds < 10) {
                countdownText.setText("0" + remainingSeconds);
            } else {
                countdownText.setText("" + remainingSeconds);
            }
            // Removing message 0 first keeps a single pending tick even when update() is called
            // repeatedly.
            countdownHandler.removeMessages(0);
            countdownHandler.sendEmptyMessageDelayed(0, 1000);
            setVisibility(VISIBLE);
        }
    }

    public void hide() {
        setVisibility(GONE);
        countdownHandler.removeCallbacksAndMessages(null);

        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Bound to the main looper, so handleMessage can change text and visibility directly. Each
     * tick reschedules itself one second later.
     */
    private Handler countdownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The counter stops at 1, not 0. From 2 it drops to 1 and shows "01", and the next
            // tick arrives here with 1 and hides the view instead.
            if (remainingSeconds > 1) {
                remainingSeconds--;
                // resync with the server expiry time at a few checkpoints
                if ((remainingSeconds == 30 || remainingSeconds == 10 || remainingSeconds == 5) && invalidTs > 0) {
                    // Example: with invalidTs 1000 and a clock of 990500 ms, this gives 1000 - 990
                    // = 10, replacing the locally counted value.
                    remainingSeconds = (int) (invalidTs - System.currentTimeMillis() / 1000);
                }
                if (remainingSeconds < 10) {
                    countdownText.setText("0" + remainingSeconds);
                } else {
                    countdownText.setText("" + remainingSeconds);
                }
                countdownHandler.removeMessages(0);
                countdownHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                setVisibility(GONE);

                if (dialog != null) {
                    dialog.dismiss();
                }
            }


        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending ticks so the Handler stops updating or hiding a view that has left the
        // window.
        countdownHandler.removeCallbacksAndMessages(null);
    }
}
