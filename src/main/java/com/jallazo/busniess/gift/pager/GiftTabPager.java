/*
 * Gift panel page for the "_gift" panel type that can check a gift by its id (giftPackId) on the
 * current page and move between pages on request. For source 9, after the base list loads, it asks
 * the live room for extra gift packs and prepends them before rebuilding the pages. updateFreeTag
 * toggles the free icon on the selected gift's holder, in the same way that the base updates the
 * selected count.
 */
package com.jallazo.busniess.gift.pager;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.gift.adapter.GiftAdapter;
import com.jallazo.busniess.gift.message.GiftApi;
import com.jallazo.busniess.gift.entity.GiftComponent;
import com.jallazo.busniess.gift.entity.GiftEntity;
import com.jallazo.lib.common.utils.TypeUtils;

import java.util.List;

/**
 * 礼物Pager
 * <p>
 */

public class GiftTabPager extends GiftBaseTabPager implements ViewPager.OnPageChangeListener {
    public GiftTabPager(Context context, int source) {
        super(context, source);
    }

    /**
     * Gift id to check on the current page; while it is empty, updateSourceStyle changes nothing.
     */
    private String giftPackId;

    public void setCurrentGiftPackId(String id){
        this.giftPackId = id;
    }

    public GiftTabPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onShow(boolean isVisible){
        super.onShow(isVisible);
        // Runs after the base starts its loads, so it applies to the adapters already built, if
        // any.
        updateSourceStyle();
    }

    @Override
    public void setCurrentItem(int pagePosition) {
        // Only a change of page moves the ViewPager and re-applies the giftPackId selection;
        // asking for the current page does nothing.
        if (pagePosition != viewPager.getCurrentItem()){
            curPage = pagePosition;
            viewPager.setCurrentItem(pagePosition);
            updateSourceStyle();
        }
    }

    @Override
    protected void onDataLoaded(List<GiftEntity> data){
        //婚礼房间在列表前面插入额外获取的礼物
        if (getSource() == 9){
            // Stops without fetching when the current live room has no info or no wedding info.
            LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(LiveRoomManager.getInstance().getCurrentLiveId());
            if (liveInfo == null)
                return;
            if (liveInfo.getWeddingInfo() == null)
                return;
            // The fetch is asynchronous, so the base has already built pages from the unmodified
            // list; the callback rebuilds them once the extra gifts arrive.
            GiftApi.fetchGiftPacks(9, liveInfo.getChannelId(), liveInfo.getId(), new SingleCallback() {
                @Override
                public void onCallback(Object o) {
                    handleWeddingGifts((List<GiftEntity>) o);
                }

                public void handleWeddingGifts(List<GiftEntity> list) {
                    if (list != null && list.size() > 0){
                        // Inserts the extra gifts at the front of the same list object the pages
                        // were built from, so every global index after them shifts by the number
                        // added.
                        data.addAll(0, list);
                        setupPages(data);
                        updateSourceStyle();
                    }
                    // Runs even when no extra gifts arrived, refreshing the empty hint for the
                    // current page.
                    updateEmptyView();
                }
            });
        }
    }

    public void updateFreeTag(GiftEntity giftEntity){
        try {
            // Uses the same guards and the same lookup by global selectedPosition as
            // updateSelectedCount, and shows the free icon only for a free gift.
            if (giftEntity == null || !giftEntity.isChecked() || giftAdapters == null || giftAdapters.length <= curPage || selectedPosition < 0)
                return;
            GiftAdapter.GiftHolder giftHolder = giftAdapters[curPage].getHolderMap().get(selectedPosition);
            if (giftHolder != null) {
                giftHolder.freeIcon.setVisibility(giftEntity.isFree() ? View.VISIBLE : View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs page adapters to exist, the current page's gift list to be non-null and a giftPackId
     * to be set. It unchecks every gift in that list, then checks the first one whose id equals
     * giftPackId.
     */
    private void updateSourceStyle(){
        GiftAdapter adapter = giftAdapters != null ? giftAdapters[curPage] : null;
        if (adapter == null)
            return;
        List<GiftEntity> gifts = adapter.getGifts();
        if (gifts == null)
            return;
        if (TypeUtils.isEmpty(giftPackId))
            return;
        try {
            int size = gifts.size();
            for (int i = 0; i < size; i++) {
                // All gifts are unchecked and redrawn first, so when no id matches, nothing is
                // left checked.
                gifts.get(i).setChecked(false);
            }
            adapter.notifyDataSetChanged();
            for (int i = 0; i < size; i++) {
                GiftEntity entity = gifts.get(i);
                // The match is taken only while the list is longer than the old global selection
                // (selectedIndexInPage + curPage * 8); for example, with curPage 1 and old in-page
                // index 2, the list must have more than 10 gifts.
                if (size > selectedIndexInPage + curPage * 8 && TextUtils.equals(giftPackId, entity.getGiftId())){
                    entity.setChecked(true);
                    selectedIndexInPage = i;
                    // The list index i becomes the in-page index, and the global index adds
                    // curPage * 8; for example, i = 2 on page 1 gives 10.
                    selectedPosition = i + curPage * 8;
                    adapter.notifyItemChanged(selectedIndexInPage);
                    curGiftEntity = entity;
                    if (giftChangeListener != null) {
                        List<GiftComponent> mComponents = curGiftEntity.getGiftComponents();
                        if (curGiftEntity.isGiftComponent() && mComponents != null && mComponents.size() > 0){
                            // Chooses the component as a rebuild does, from the stored index with
                            // a fallback to the first, and then notifies onSuccess before
                            // returning on the first match.
                            int index = TypeUtils.toInt(Integer.valueOf(curGiftEntity.getIndexComponents()));
                            curComponent = index < mComponents.size() ? mComponents.get(index) : mComponents.get(0);
                        }
                        giftChangeListener.onSuccess();
                    }
                    return;
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected String getGiftPanelType() {
        return "_gift";
    }
}
