/*
 * Shows a radio-style report option made of a check icon and a tip text. The initial title and
 * checked state come from the ReportRadioButton XML attributes. setChecked only swaps this row's
 * icon and nothing here unchecks other rows. reportType is a plain string tag that callers set and
 * read back.
 */
package com.jallazo.busniess.mine.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallazo.wockaihei.R;

public class ReportRadioButton extends LinearLayout {
    private String title = "";
    private String reportType;
    private boolean checked;
    private ImageView checkIcon;
    private TextView tipText;

    public ReportRadioButton(Context context) {
        // Both shorter constructors pass through to the three-argument one, so attributes are read
        // and views are set up on every path.
        this(context, null);
    }

    public ReportRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReportRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
        initViews();
    }

    private void readAttributes(AttributeSet attrs) {
        // Inflation has to happen here, before initViews, because initViews looks up the children
        // in this layout.
        View.inflate(getContext(), R.layout.view_report_radiogroup, this);
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ReportRadioButton);
        // The styleable entries are read by index, title at 0 and checked at 1. When there is no
        // attribute set, as with the one-argument constructor, this returns null and false.
        title = ta.getString(0);
        checked = ta.getBoolean(1, false);
        ta.recycle();
    }

    private void initViews() {
        checkIcon = findViewById(R.id.iv_check_point);
        tipText = findViewById(R.id.tv_check_tip);
        updateIcon();
        if (tipText != null) {
            tipText.setText(title);
        }
    }

    private void updateIcon() {
        if (checkIcon != null) {
            if (checked) {
                checkIcon.setImageResource(R.drawable.radio_checked);
            } else {
                checkIcon.setImageResource(R.drawable.radio_unchecked);
            }
        }
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        updateIcon();
    }

    public void setCheckTip(String description) {
        // A null or empty description is ignored and the current text stays.
        if (tipText != null && !TextUtils.isEmpty(description)) {
            tipText.setText(description);
        }
    }

    public String getCheckTip() {
        // Returns the text shown now, which may be the XML title or a later tip, or "" when there
        // is no tip view.
        if (tipText != null && tipText.getText() != null) {
            return tipText.getText().toString();
        }
        return "";
    }

    public String getmReportType() {
        return reportType;
    }

    public void setmReportType(String mReportType) {
        this.reportType = mReportType;
    }
}
