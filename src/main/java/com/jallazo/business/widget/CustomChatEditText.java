package com.jallazo.business.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The chat input. addAtSpan puts a highlighted "@name " mention at the cursor.
 */
public class CustomChatEditText extends AppCompatEditText {

    public CustomChatEditText(Context context) {
        super(context);
    }

    public CustomChatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addAtSpan(String tag, String name, String inviteCode, String accid, String headImage) {
        Editable text = getText();
        if (text == null) {
            return;
        }
        String mention = tag + name + " ";
        int start = Math.max(0, getSelectionStart());
        text.insert(start, mention);
        text.setSpan(new ForegroundColorSpan(0xFF4A90E2), start, start + mention.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setSelection(start + mention.length());
    }
}
