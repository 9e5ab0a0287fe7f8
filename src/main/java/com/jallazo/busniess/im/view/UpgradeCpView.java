/*
 * Both the full CP info and a pushed intimacy update pass through the same show step, which writes
 * the value text and the progress bar. A null argument to either entry point leaves the current
 * display unchanged.
 */
package com.jallazo.busniess.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallazo.busniess.im.bean.CpInfo;
import com.jallazo.busniess.im.bean.CpIntimacyInfo;
import com.jallazo.wockaihei.R;

/**
 * The CP bar above a CP chat: intimacy value and the progress to the next level, updated by the
 * long-link CP_INTIMACY_VALUE_CHANGE push.
 */
public class UpgradeCpView extends LinearLayout {

    private final TextView intimacyText;
    private final ProgressBar progressBar;

    public UpgradeCpView(Context context) {
        this(context, null);
    }

    public UpgradeCpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.im_view_upgrade_cp, this);
        intimacyText = findViewById(R.id.tv_cp_intimacy);
        progressBar = findViewById(R.id.pb_cp_intimacy);
    }

    public void setCpInfo(CpInfo cpInfo) {
        if (cpInfo == null) {
            return;
        }
        show(cpInfo.getIntimacy(), cpInfo.getToNextLevelIntimacy());
    }

    public void updateIntimacy(CpIntimacyInfo.IntimacyInfo info) {
        if (info == null) {
            return;
        }
        show(info.getIntimacy(), info.getToNextLevelIntimacy());
    }

    private void show(int intimacy, int toNextLevel) {
        // The second number is the total for the next level, with a negative remainder counted as
        // zero; for example, intimacy 80 with 20 to go shows 80 and 100.
        intimacyText.setText(getContext().getString(R.string.im_cp_intimacy_value, intimacy, intimacy + Math.max(toNextLevel, 0)));
        // The maximum is the level total but at least 1, so a zero or negative sum still gives a
        // valid bar; for example, 80 + 20 gives a maximum of 100 with the bar at 80.
        progressBar.setMax(Math.max(intimacy + toNextLevel, 1));
        progressBar.setProgress(intimacy);
    }
}
