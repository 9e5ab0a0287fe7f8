/*
 * Clickable text span that hands clicks to a supplied listener, if there is one, and draws in the
 * given colour, with underlining controlled by a constructor flag.
 */
package com.jallazo.busniess.im.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ListenerSpan extends ClickableSpan {

    private int[] colors;

    private boolean underlined = false;

    private View.OnClickListener listener;


    public ListenerSpan(boolean underline, View.OnClickListener listener, int... colors) {
        this.colors = colors;
        this.underlined = underline;
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (null != listener)
            listener.onClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // The last colour given wins; with none, the default link colour from the superclass
        // stays.
        for (int color : colors) {
            ds.setColor(color);
        }
        ds.setUnderlineText(underlined);
    }
}
