/*
 * A text span that passes taps to the given listener and paints its text in a fixed colour,
 * underlined only when asked.
 */
package com.jallazo.busniess.im.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * A clickable link in a message text, drawn in its colour, underlined or not.
 */
public class LinkClickSpan extends ClickableSpan {

    private final boolean underline;
    private final View.OnClickListener listener;
    private final int color;

    public LinkClickSpan(boolean underline, View.OnClickListener listener, int color) {
        this.underline = underline;
        this.listener = listener;
        this.color = color;
    }

    @Override
    public void onClick(@NonNull View widget) {
        // With no listener the text is still drawn as a link, but a tap does nothing.
        if (listener != null) {
            listener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // Both values replace the default link styling, so the theme's link colour is not used.
        ds.setColor(color);
        ds.setUnderlineText(underline);
    }
}
