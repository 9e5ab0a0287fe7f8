package com.jallazo.busniess.chatroom.template;

import android.content.Context;
import android.util.AttributeSet;

import com.jallazo.busniess.chatroom.bean.KtvOrderTabListBean;
import com.jallazo.busniess.chatroom.seat.SeatsLayout;

import java.util.ArrayList;
import java.util.List;

public class AudioSeatsKtv extends SeatsLayout {

    protected List<KtvOrderTabListBean> orderTabs = new ArrayList<>();

    public AudioSeatsKtv(Context context, String roomId, List<KtvOrderTabListBean> orderTabs, int joinSource) {
        super(context, roomId, joinSource);
        if (orderTabs != null) {
            this.orderTabs = orderTabs;
        }
    }

    public AudioSeatsKtv(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
