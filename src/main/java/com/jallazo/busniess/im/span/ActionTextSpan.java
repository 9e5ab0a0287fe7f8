/*
 * Clickable text span drawn in the given colour with no underline. A click with non-empty content
 * dispatches an AppEvent of type 27 that carries the content through the app EventBus; a click
 * with empty content does nothing.
 */
package com.jallazo.busniess.im.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.lib.common.utils.StringUtils;

public class ActionTextSpan extends ClickableSpan {

    private int[] colors;

    private String label;

    private String content;

    public ActionTextSpan(String label, String content, int... colors) {
        this.label = label;
        this.content = content;
        this.colors = colors;
    }

    @Override
    public void onClick(View widget) {
        if (StringUtils.isEmpty(content)) return;
        AppEvent event = new AppEvent();
        event.setType(27);
        event.setData(content);
        EventBus.getInstance().dispatch(event);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Colours are applied in order, so the last one wins; with no colours the paint keeps the
        // colour set by ClickableSpan.
        for (int color : colors) {
            ds.setColor(color);
        }
        ds.setUnderlineText(false);
    }
}
