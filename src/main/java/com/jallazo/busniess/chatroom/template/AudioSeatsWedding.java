package com.jallazo.busniess.chatroom.template;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.busniess.chatroom.bean.GiftPackBean;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.WeddingRoomInfo;
import com.jallazo.busniess.chatroom.seat.SeatsLayout;
import com.jallazo.busniess.gift.message.GiftApi;
import com.jallazo.wockaihei.R;

/** 婚礼 template: the host, the couple and the guest seats; the stage changes with the wedding level. */
public class AudioSeatsWedding extends SeatsLayout {

    public interface TransitionListener {
        void onTransitionStart();
    }

    private ImageView stageView;
    private int weddingLevel;

    public AudioSeatsWedding(Context context, String roomId, int joinSource) {
        super(context, roomId, joinSource);
    }

    public AudioSeatsWedding(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        inflateSeats(R.layout.chat_room_widget_seats_layout_wedding, 8);
        stageView = findViewById(R.id.iv_wedding_stage);
    }

    /** A higher wedding level: the transition plays, then the caller swaps the backgrounds. */
    public void startTransition(int level, TransitionListener listener) {
        if (level == weddingLevel) {
            return;
        }
        weddingLevel = level;
        if (listener != null) {
            listener.onTransitionStart();
        }
    }

    public void setWeddingBackground(int level) {
        weddingLevel = level;
        stageView.setImageLevel(level);
    }

    public void updateWeddingInfo(boolean refreshSeats, LiveInfo liveInfo) {
        WeddingRoomInfo info = liveInfo != null ? liveInfo.getWeddingInfo() : null;
        if (info != null && info.getLevel() != weddingLevel) {
            if (roomBridge != null) {
                // a new level: the room plays the transition, then swaps its background and this stage's
                roomBridge.onIndexChanged(info.getLevel());
            } else {
                setWeddingBackground(info.getLevel());
            }
        }
        if (info != null && roomBridge != null) {
            // the couple's sugar and gift packs, for the room's wedding layers (AudioRoomView's onGiftPackReceived)
            GiftApi.fetchWeddingGiftPack("9", liveInfo.getChannelId(), getRoomId(), info.getFromAccId(), info.getToAccId(),
                    new SingleCallback<GiftPackBean>() {
                        @Override
                        public void onCallback(GiftPackBean result) {
                            if (roomBridge != null) {
                                roomBridge.onGiftPackReceived(result);
                            }
                        }
                    });
        }
        if (refreshSeats) {
            refreshSeats();
        }
    }
}
