/*
 * Shows a suit banner with a horizontal strip of item icons and a send-all button. setData
 * supplies the SuitInfo for the strip and link, and the GiftEntity whose id is used to fetch the
 * suit. Tapping the banner or any icon opens the banner URL as an H5 page. Tapping send-all
 * fetches the suit's gifts and total price, multiplies the price by the recipient count from the
 * tab pager, and then either reports an insufficient balance or passes each gift to the
 * SendGiftListener. Without setTabWidgetPager, send-all fetches but does nothing with the result.
 */
package com.jallazo.busniess.gift.suit.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.jallazo.business.common.callback.ResultWithMessageCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.stat.StatReporter;
import com.jallazo.lib.common.util.DensityUtils;
import com.jallazo.busniess.gift.entity.GiftEntity;
import com.jallazo.busniess.gift.resource.GiftSendHelper;
import com.jallazo.busniess.gift.suit.SuitGiftApi;
import com.jallazo.busniess.gift.suit.bean.SuitInfo;
import com.jallazo.busniess.gift.suit.bean.SuitItem;
import com.jallazo.busniess.gift.widget.GiftTabWidgetPager;
import com.jallazo.busniess.nativeh5.helper.H5Navigator;
import com.jallazo.common.imagepicker.utils.HDividerItemDecoration;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

import java.util.Collection;
import java.util.List;

public class SuitGiftBannerView extends FrameLayout {

    private SuitGiftAdapter adapter;

    private ImageView sendAllView;

    /**
     * Receives one onSendGift call per suit gift, or one onInsufficientBalance call; when null,
     * results are dropped.
     */
    private SendGiftListener sendGiftListener;
    /**
     * suitInfo and giftEntity are replaced together by setData; suitInfo drives the icon strip and
     * link, and giftEntity drives the send-all request.
     */
    private SuitInfo suitInfo;
    private GiftEntity giftEntity;

    /**
     * Supplies the recipient count that multiplies the suit price; while null, a successful fetch
     * has no effect.
     */
    private GiftTabWidgetPager tabWidgetPager;

    public SuitGiftBannerView(Context context) {
        super(context);
        init(context);
    }

    public SuitGiftBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Inflation must come first, because the findViewById calls below look inside the inflated
        // layout.
        inflate(context, R.layout.suit_gift_banner_container, this);
        sendAllView = findViewById(R.id.iv_send_all_suit_gift);
        // The send button and the list items have their own click handlers and take their own
        // taps, so this handler fires for the rest of the banner.
        setOnClickListener(this::onBannerClick);
        sendAllView.setOnClickListener(this::onSendAllClick);
        RecyclerView recyclerView = findViewById(R.id.rv_suit_gift_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new SuitGiftAdapter();
        recyclerView.addItemDecoration(new HDividerItemDecoration(DensityUtils.dp2px(5), 0));
        recyclerView.setAdapter(adapter);
        // The cast fixes which functional interface the method reference implements.
        adapter.setOnItemClickListener((OnItemClickListener) this::onItemClick);
    }

    private void onBannerClick(View v) {
        // Before setData gives a non-null SuitInfo, taps do nothing.
        if (suitInfo != null) {
            H5Navigator.openH5(getContext(), suitInfo.getBannerUrl());
        }
    }

    private void onSendAllClick(View v) {
        // The stat is reported before the request, so it counts every tap, even one that sends
        // nothing.
        StatReporter.report("100001093");
        requestSuitGiftList();
    }

    private void requestSuitGiftList() {
        // No request is made until setData has supplied a gift.
        if (giftEntity == null) {
            return;
        }
        SuitGiftApi.fetchSuitGifts(giftEntity.getGiftId(), new ResultWithMessageCallback<List<GiftEntity>>() {
            @Override
            public void onSuccess(List<GiftEntity> result, String message) {
                // SuitGiftApi puts the suit's total price in the message; for example, "120" with
                // 3 recipients gives a sumPrice of 360.
                int price = StringUtils.toInt(message);
                if (tabWidgetPager != null) {
                    int userNum = tabWidgetPager.getGiftUserNumber();
                    int sumPrice = price * userNum;
                    // Sending is blocked only when both checks hold: the sum cannot be paid with
                    // gift coin and the coin balance is short of it.
                    if (!GiftSendHelper.canUseGiftCoin(sumPrice) && GiftSendHelper.isCoinInsufficient(sumPrice)) {
                        MessageToast.showMessage("\u91d1\u5e01\u4f59\u989d\u4e0d\u8db3");
                        if (sendGiftListener != null) {
                            // The banner's own gift is reported here, not the suit's gifts.
                            sendGiftListener.onInsufficientBalance(giftEntity);
                        }
                    } else {
                        if (sendGiftListener != null) {
                            // Each suit gift is passed on once, in list order; an empty list sends
                            // nothing.
                            for (GiftEntity entity : result) {
                                sendGiftListener.onSendGift(entity);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                // Every failure from SuitGiftApi, including a bad reply, shows the same network
                // message.
                MessageToast.showMessageRes(R.string.bad_net_work);
            }
        });
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (suitInfo != null) {
            H5Navigator.openH5(getContext(), suitInfo.getBannerUrl());
        }
    }

    public void setSendGiftListener(SendGiftListener sendGiftListener) {
        this.sendGiftListener = sendGiftListener;
    }

    public void setData(SuitInfo suitInfo, GiftEntity entity) {
        this.suitInfo = suitInfo;
        this.giftEntity = entity;
        if (suitInfo != null) {
            adapter.setList((Collection<SuitItem>) suitInfo.getSuitList());
        } else {
            // With no suit info, the strip shows no items.
            adapter.setList((Collection<SuitItem>) null);
        }
    }

    public void setTabWidgetPager(GiftTabWidgetPager tabWidgetPager) {
        this.tabWidgetPager = tabWidgetPager;
    }

    /**
     * Binds each SuitItem's static icon as a rounded image over a rounded, tinted background.
     */
    private static class SuitGiftAdapter extends BaseQuickAdapter<SuitItem, BaseViewHolder> {

        public SuitGiftAdapter() {
            super(com.m7.imkfsdk.R.layout.adapter_suit_gift_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, SuitItem item) {
            ImageView imageView = helper.getView(com.m7.imkfsdk.R.id.iv_suit_gift_item);
            // The image and the background below use the same 8dp radius, so their corners line
            // up.
            ImageLoader.loadRoundImage(imageView.getContext(), imageView, item.getStaticIcon(), DensityUtils.dp2px(8));
            imageView.setBackground(DrawableUtils.createRoundRect(Color.parseColor("#42D1ABFF"), DensityUtils.dp2px(8)));
        }
    }

    /**
     * onSendGift is called once per suit gift when the balance check passes; onInsufficientBalance
     * gets the banner's gift.
     */
    public interface SendGiftListener {

        void onSendGift(GiftEntity entity);

        void onInsufficientBalance(GiftEntity entity);
    }
}
