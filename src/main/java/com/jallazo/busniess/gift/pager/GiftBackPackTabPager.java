package com.jallazo.busniess.gift.pager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.jallazo.busniess.gift.entity.GiftEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 包裹礼物pager: the gifts the user owns; sending one lowers its count, and at 0 it leaves the list.
 */
public class GiftBackPackTabPager extends GiftBaseTabPager implements ViewPager.OnPageChangeListener {

    private String groupType;
    private String groupName;
    private String roomOwnerId;
    private String roomOwnerNick;

    public GiftBackPackTabPager(Context context, int source) {
        super(context, source);
    }

    public GiftBackPackTabPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The room or group the backpack is opened in.
     */
    public void updateInfo(String groupType, String groupName, String roomOwnerId, String roomOwnerNick) {
        this.groupType = groupType;
        this.groupName = groupName;
        this.roomOwnerId = roomOwnerId;
        this.roomOwnerNick = roomOwnerNick;
    }

    public String getRoomOwnerId() {
        return roomOwnerId;
    }

    /**
     * Reloads the backpack list from the server and selects the first gift.
     */
    public void refresh() {
        refresh(true);
    }

    public void setGiftPanelType(int source) {
        setGiftSource(source);
    }

    /**
     * Shows the new count on the selected gift.
     */
    public void updateCount(int count) {
        updateSelectedCount(count);
    }

    /**
     * Takes a used-up gift out of the list and rebuilds the pages.
     */
    public void removeGift(GiftEntity entity) {
        if (giftAdapters == null || giftAdapters.length == 0) {
            return;
        }
        List<GiftEntity> gifts = new ArrayList<>(giftAdapters[0].getGifts());
        gifts.remove(entity);
        resetSelection = true;
        setupPages(gifts);
        updateEmptyView();
    }

    @Override
    protected String getGiftPanelType() {
        return "_backpack_gift";
    }
}
