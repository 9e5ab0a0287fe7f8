/*
 * Restricts the field to digits and to FIGURES characters. It forwards each text change to one
 * listener, and adds a completion report whenever the text is at full length.
 */
package com.jallazo.busniess.youngster;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Input of a short numeric code (4 figures): reports every change and the moment all figures are typed.
 */
public class VerificationCodeEditText extends AppCompatEditText {
    private static final int FIGURES = 4;
    private VerificationCodeListeners.VerificationCodeChangedListener listener;

    public VerificationCodeEditText(Context context) {
        this(context, null);
    }

    public VerificationCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter keeps the text from ever going past FIGURES, so the equality check in
        // onTextChanged is the only completion test needed.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(FIGURES)});
    }

    public void setOnVerificationCodeChangedListener(VerificationCodeListeners.VerificationCodeChangedListener listener) {
        this.listener = listener;
    }

    /** Called by TextView on every change of the text. */
    @Override
    protected void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        if (listener != null) {
            listener.onCodeChanged(s, start, before, count);
            // Fires after onCodeChanged on every change that leaves four figures. Replacing one
            // figure of a full code therefore reports completion again.
            if (s.length() == FIGURES) {
                listener.onInputComplete(s);
            }
        }
    }
}
