/*
 * The constructor wires both buttons to dismiss, and showDialog sets the dismiss listener that
 * runs the caller's callback. So going to the CP list, closing, or any other dismissal reaches the
 * callback once per showing.
 */
package com.jallazo.busniess.main.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.common.cache.WocPrefs;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.busniess.nativeh5.helper.H5Navigator;
import com.jallazo.wockaihei.R;

/**
 * Shown to a new sister: invites her to the CP list. Showing records the time under
 * "SisterLabel", which YouthModeManager reads to show it at most once a day; the callback runs
 * when it closes.
 */
public class CpSisterDialog extends Dialog {
    private final Activity activity;

    public CpSisterDialog(Activity activity) {
        super(activity, R.style.WeslyDialog);
        this.activity = activity;
        setContentView(R.layout.dialog_cp_sister);
        findViewById(R.id.tv_cp_sister_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The H5 page opens before dismiss, and the dismiss still ends in the caller's
                // callback.
                H5Navigator.openH5(CpSisterDialog.this.activity, ApiUrls.CP_LIST_URL);
                dismiss();
            }
        });
        findViewById(R.id.iv_cp_sister_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void showDialog(final SingleCallback<Object> callback) {
        // The listener is replaced on every showDialog call, so only the newest callback hears the
        // dismissal.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callback != null) {
                    callback.onCallback(null);
                }
            }
        });
        // With a finishing page the callback runs at once, and no time is written, so the
        // once-a-day count does not use up this day.
        if (activity.isFinishing()) {
            if (callback != null) {
                callback.onCallback(null);
            }
            return;
        }
        // The time is written before show, so it counts as shown even if show itself fails
        // afterwards.
        WocPrefs.putLong2("SisterLabel", System.currentTimeMillis());
        show();
    }
}
