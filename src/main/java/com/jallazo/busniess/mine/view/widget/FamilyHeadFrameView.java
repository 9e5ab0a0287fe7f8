/*
 * Subclass of HeadFrameView that draws a cover image with its head frame and can round the cover's
 * corners. setHeadFrame converts the pixel size to dp for setFrame, then sets or clears an outline
 * clip on the avatar view. loadCoverWithFrame passes its arguments to setHeadFrame unchanged.
 */
package com.jallazo.busniess.mine.view.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.jallazo.business.app.account.bean.PropHeadFrame;

/**
 * A family's (or group's) square cover with rounded corners and the family's head frame around
 * it.
 */
public class FamilyHeadFrameView extends HeadFrameView {

    public FamilyHeadFrameView(Context context) {
        super(context);
    }

    public FamilyHeadFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * sizePx is the cover's side in pixels, radiusPx the corner radius (0 = square corners).
     */
    public void setHeadFrame(String imageUrl, PropHeadFrame headFrame, int sizePx, final int radiusPx) {
        float density = getResources().getDisplayMetrics().density;
        // setFrame receives dp here; for example, 150 px at density 3 becomes 50.
        setFrame(imageUrl, headFrame, Math.round(sizePx / density));
        View avatar = getIvAvatar();
        // For radius 0 the clip is switched off explicitly, so a view rebound from a rounded cover
        // loses its rounding.
        if (radiusPx > 0) {
            avatar.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radiusPx);
                }
            });
            avatar.setClipToOutline(true);
        } else {
            avatar.setClipToOutline(false);
        }
    }

    public void loadCoverWithFrame(String cover, PropHeadFrame frame, int sizePx, int radiusPx) {
        setHeadFrame(cover, frame, sizePx, radiusPx);
    }
}
