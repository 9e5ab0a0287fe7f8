/*
 * Clips the image to a rounded rectangle through the view outline. The outline provider reads the
 * radius field each time it is asked, and setRadius asks for a new outline.
 */
package com.jallazo.common.view.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * An ImageView clipped to rounded corners (radius 8dp).
 */
public class RoundCornerImageView extends androidx.appcompat.widget.AppCompatImageView {

    /**
     * Corner radius in px; it starts as 8dp for the device density, for example 24 px at density
     * 3.
     */
    private float radius;

    public RoundCornerImageView(Context context) {
        this(context, null);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 8 * context.getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The rectangle follows the view's current size, so the corners stay rounded when
                // the view is resized.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        // Needed so the outline is built again with the new radius.
        invalidateOutline();
    }
}
