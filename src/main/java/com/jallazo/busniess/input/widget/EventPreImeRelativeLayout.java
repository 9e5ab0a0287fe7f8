/*
 * Layout that lets its owner see key events before the input method does. When a listener is set,
 * its result replaces the default pre-IME dispatch; otherwise the normal RelativeLayout behaviour
 * applies.
 */
package com.jallazo.busniess.input.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

public class EventPreImeRelativeLayout extends RelativeLayout {
    private KeyEventPreImeListener listener;

    public interface KeyEventPreImeListener {
        boolean handleKeyEvent(KeyEvent event);
    }

    public EventPreImeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EventPreImeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventPreImeRelativeLayout(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (listener != null) {
            return listener.handleKeyEvent(event);
        } else {
            return super.dispatchKeyEventPreIme(event);
        }
    }

    public void setEventPreImeRelativeLayoutListener(KeyEventPreImeListener l) {
        listener = l;
    }
}
