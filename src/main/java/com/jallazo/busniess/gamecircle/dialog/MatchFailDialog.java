/*
 * Builds a white dialog with a title and two text buttons, cancel and retry. Each button dismisses
 * the dialog and then calls the listener. setListener stores the listener, shows the dialog unless
 * the activity is finishing, and returns this, so new MatchFailDialog(a).setListener(l) creates
 * and shows it in one expression. Only touches outside are disabled. The back key can still cancel
 * the dialog, and that path calls neither listener method.
 */
package com.jallazo.busniess.gamecircle.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallazo.business.utils.DimenUtils;
import com.jallazo.wockaihei.R;

/**
 * Shown when a beckoning match timed out: retry or cancel. It shows itself once its listener is
 * set (the one way it is used).
 */
public class MatchFailDialog extends Dialog {

    /**
     * Kept so that setListener can check isFinishing, because showing a dialog over a finishing
     * activity can throw a window token error.
     */
    private final Activity activity;
    /**
     * May be null; both buttons check it before calling.
     */
    private MatchFailListener listener;

    public MatchFailDialog(Activity activity) {
        super(activity, R.style.WeslyDialog);
        this.activity = activity;
        int pad = DimenUtils.dp2px(20);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(0xFFFFFFFF);
        root.setPadding(pad, pad, pad, pad);
        TextView titleView = new TextView(activity);
        titleView.setText(R.string.match_fail_title);
        titleView.setTextColor(0xFF222222);
        titleView.setTextSize(16);
        root.addView(titleView);
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setPadding(0, pad, 0, 0);
        TextView cancelView = new TextView(activity);
        cancelView.setText(R.string.match_fail_cancel);
        cancelView.setTextColor(0xFF999999);
        cancelView.setPadding(pad, pad / 2, pad, pad / 2);
        buttons.addView(cancelView);
        TextView retryView = new TextView(activity);
        retryView.setText(R.string.match_fail_retry);
        retryView.setTextColor(0xFFFF5D8A);
        retryView.setPadding(pad, pad / 2, pad, pad / 2);
        buttons.addView(retryView);
        root.addView(buttons);
        setContentView(root);
        // Only outside touches stop closing the dialog; Dialog's default cancelable setting stays
        // on.
        setCanceledOnTouchOutside(false);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, so the listener runs with this dialog already closing.
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onRetry();
                }
            }
        });
    }

    public MatchFailDialog setListener(MatchFailListener listener) {
        this.listener = listener;
        // When the activity is finishing, the listener is still stored but the dialog is not
        // shown, and this is returned either way.
        if (!activity.isFinishing()) {
            show();
        }
        return this;
    }

    public interface MatchFailListener {
        void onRetry();

        void onCancel();
    }
}
