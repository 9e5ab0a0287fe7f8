/*
 * A waiting screen built in code: a centered tip and a cancel text that finishes the activity.
 * start opens it from any Context.
 */
package com.jallazo.busniess.gamecircle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.wockaihei.R;

/**
 * Waiting screen of a playmate match. While it is in front, a match pushed over the long link
 * (AV_MATCH_SUCCESS) opens the calling screen; other pushes and popups leave it alone.
 */
public class PartnerMatchingActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, PartnerMatchingActivity.class);
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK, or the framework rejects the start.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same 24dp is used for the outer padding and for the cancel text's padding, which
        // enlarges its touch area.
        int pad = DimenUtils.dp2px(24);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(pad, pad, pad, pad);
        TextView tipView = new TextView(this);
        tipView.setText(R.string.partner_matching_tip);
        tipView.setTextSize(16);
        root.addView(tipView);
        TextView cancelView = new TextView(this);
        cancelView.setText(R.string.match_fail_cancel);
        cancelView.setPadding(pad, pad, pad, pad);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(cancelView);
        setContentView(root);
    }
}
