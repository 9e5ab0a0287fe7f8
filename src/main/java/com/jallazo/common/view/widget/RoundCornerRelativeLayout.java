/*
 * Clips the layout and its children to a rounded rectangle through the view outline. The provider
 * reads the radius field each time it is asked, and setCornerSize asks for a new outline.
 */
package com.jallazo.common.view.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * A RelativeLayout whose children are clipped to rounded corners (radius 8dp).
 */
public class RoundCornerRelativeLayout extends android.widget.RelativeLayout {

    /**
     * Corner radius in px; it starts as 8dp for the device density.
     */
    private float radius;

    public RoundCornerRelativeLayout(Context context) {
        this(context, null);
    }

    public RoundCornerRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 8 * context.getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // Without this the outline would only shape the shadow; with it, drawing outside the
        // rounded rectangle is cut off.
        setClipToOutline(true);
    }

    public void setCornerSize(float radius) {
        this.radius = radius;
        // Forces the outline provider to run again so the new radius takes effect.
        invalidateOutline();
    }
}
