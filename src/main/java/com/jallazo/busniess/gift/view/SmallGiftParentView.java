/*
 * Hosts the small gift banners in a FrameLayout that owns a GiftLayoutController. It attaches the
 * controller to itself with a GiftComboAnimator, then forwards adding, clearing, size queries and
 * listener registration to it.
 */
package com.jallazo.busniess.gift.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.jallazo.busniess.gift.animation.GiftComboAnimator;
import com.jallazo.busniess.gift.bean.GiftMessageBean;
import com.jallazo.busniess.gift.controller.GiftLayoutController;
import com.jallazo.busniess.gift.listener.GiftLuckAnimationListener;
import com.jallazo.busniess.gift.listener.SmallGiftDismissListener;

public class SmallGiftParentView extends FrameLayout {

    private GiftLayoutController giftController;

    public SmallGiftParentView(Context context) {
        super(context);
        initView();
    }

    public SmallGiftParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SmallGiftParentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Clipping is turned off so animated children may draw outside this view and its padding.
        setClipChildren(false);
        setClipToPadding(false);
        giftController = new GiftLayoutController();
        giftController.attachTo(this).setAnimator(new GiftComboAnimator());
    }

    public void addGift(GiftMessageBean giftMessageBean) {
        if (giftController != null) {
            giftController.addGift(giftMessageBean);
        }
    }

    /**
     * Returns the controller's limit, or 0 when no controller exists.
     */
    public int getGiftLayoutMaxNum() {
        if (giftController != null) {
            return giftController.getMaxNum();
        }
        return 0;
    }

    /**
     * There is no null check because every constructor creates the controller through initView, so
     * it exists once construction finishes.
     */
    public void setOnSmallGiftViewDismissListener(SmallGiftDismissListener listener) {
        giftController.setOnSmallGiftViewDismissListener(listener);
    }

    public void setOnGiftLuckAnimationListener(GiftLuckAnimationListener listener) {
        giftController.setOnGiftLuckAnimationListener(listener);
    }

    public void clearGifts() {
        if (giftController != null) {
            giftController.clear();
        }
    }

}
