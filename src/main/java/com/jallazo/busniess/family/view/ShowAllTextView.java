/*
 * Shows text cut to a chosen number of lines, then rewrites it with a suffix appended and
 * coloured. setMyText() sets the full text and posts trimToLines(), so the trim runs after the
 * view has a layout and line count. Plain setText() skips trimming. When maxShowLines is zero, or
 * the text already fits, only the suffix is appended.
 */
package com.jallazo.busniess.family.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ShowAllTextView extends androidx.appcompat.widget.AppCompatTextView {

    /**
     * Zero or less turns trimming off. Any positive value is the number of lines to keep.
     */
    private int maxShowLines = 0;

    public ShowAllTextView(Context context) {
        super(context);
    }

    public ShowAllTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMyText(CharSequence text) {
        super.setText(text);
        this.post(new Runnable() {
            @Override
            public void run() {
                trimToLines();
            }
        });
    }

    public void setMyText(int resId) {
        CharSequence text = getContext().getResources().getText(
                resId);
        setMyText(text);
    }

    private void trimToLines() {
        try {
            // Example: with maxShowLines 2 and text laid out on 5 lines, the text is cut to end at
            // line index 1.
            if (maxShowLines > 0 && maxShowLines < getLineCount()) {
                int textWidth = measureTextWidth(getPaint(), ""/* 最后添加的文本 */);
                // If the suffix would not fit past the right edge of the last kept line, four
                // characters are cut from that line's end. If it still does not fit, three more
                // are cut from the new end.
                if (getLayout().getLineRight(maxShowLines - 1) + textWidth >= getLayout().getWidth()) {// 判断是否越过范围
                    setText(getText().subSequence(0,
                            getLayout().getLineEnd(maxShowLines - 1) - 4));
                    if (getLayout().getLineRight(maxShowLines - 1) + textWidth >= getLayout()
                            .getWidth()) {// 判断是否越过范围
                        setText(getText().subSequence(0,
                                getLayout().getLineEnd(maxShowLines - 1) - 3));
                    }
                } else {
                    setText(getText().subSequence(0,
                            getLayout().getLineEnd(maxShowLines - 1)));
                }
                // Drops a trailing newline so the suffix lands on the last kept line instead of
                // starting a new one.
                if (getText().toString().endsWith("\n") && getText().length() >= 1) {// 去掉多余空白行
                    setText(getText().subSequence(0, getText().length() - 1));
                }
                SpannableString text = new SpannableString(getText().toString() + ""/* 最后需要添加的文本 */);
                // The colour span covers the last three characters of the combined text.
                text.setSpan(new ForegroundColorSpan(Color.parseColor(""/* 文本的颜色 */)),
                        text.length() - 3, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                setText(text);
            } else {
                SpannableString text = new SpannableString(getText().toString() + "");
                setText(text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sums per-character widths and truncates to int after each addition. For widths 3.6 and 3.6
     * this gives (int)3.6 = 3, then (int)6.6 = 6, not 7.
     */
    private int measureTextWidth(Paint paint, String str) {// 获取文本宽度
        int len = str.length();
        float[] widths = new float[len];
        paint.getTextWidths(str, widths);
        int iRet = 0;
        for (int j = 0; j < len; j++) {
            iRet = (int) (iRet + widths[j]);
        }
        return iRet;
    }

    public int getMaxShowLines() {
        return maxShowLines;
    }

    public void setMaxShowLines(int maxShowLines) {
        this.maxShowLines = maxShowLines;
    }

}
