/*
 * Movement method for TextViews that maps a touch to the character offset under it and fires the
 * first ClickableSpan there, or, if there is none, the first CenteredImageSpan. A down event
 * selects the span and records the time. The matching up event fires the click only if it comes
 * within 500 ms, so a long press does not click. The method is shared as a lazily created
 * singleton, so lastClickTime is shared by every TextView that uses it.
 */
package com.jallazo.busniess.im.span;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.jallazo.common.span.CenteredImageSpan;

public class SpanMovementMethod extends LinkMovementMethod {

    private static SpanMovementMethod instance;

    private long lastClickTime;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts view coordinates to layout coordinates, e.g. a touch at x 120 with 20 left
            // padding and no scroll lands at layout x 100.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
            CenteredImageSpan[] imageSpans = buffer.getSpans(off, off, CenteredImageSpan.class);
            // Clickable spans take priority over image spans at the same offset; both branches
            // consume the event.
            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    // Compared with the time of the last down event on any span, not only this
                    // one.
                    if (System.currentTimeMillis() - lastClickTime < 500) {
                        link[0].onClick(widget);
                    }
                } else {
                    Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                    lastClickTime = System.currentTimeMillis();
                }
                return true;
            } else if (imageSpans.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    if (System.currentTimeMillis() - lastClickTime < 500) {
                        imageSpans[0].notifyClick(widget);
                    }
                } else {
                    Selection.setSelection(buffer, buffer.getSpanStart(imageSpans[0]), buffer.getSpanEnd(imageSpans[0]));
                    lastClickTime = System.currentTimeMillis();
                }
                return true;
            } else {
                // A touch outside any span clears the selection and then falls through to the
                // default link handling.
                Selection.removeSelection(buffer);
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    /**
     * Lazily creates the single shared instance on the first call.
     */
    public static SpanMovementMethod getInstance() {
        if (instance == null)
            instance = new SpanMovementMethod();
        return instance;
    }
}
