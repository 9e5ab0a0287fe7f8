/*
 * Extends the AppCompat checkbox so that a report reason can be checked and unchecked, and adds
 * setCheckTip as a named way to set its label.
 */
package com.jallazo.busniess.community.report;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * One report reason: a check mark and its text.
 */
public class ReportRadioButton extends AppCompatCheckBox {

    public ReportRadioButton(Context context) {
        super(context);
    }

    public ReportRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only forwards to setText; the checked state is left as it was.
     */
    public void setCheckTip(String tip) {
        setText(tip);
    }
}
