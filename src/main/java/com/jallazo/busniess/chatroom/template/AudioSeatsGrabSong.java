package com.jallazo.busniess.chatroom.template;

import android.content.Context;
import android.util.AttributeSet;

import com.jallazo.busniess.chatroom.bean.KtvOrderTabListBean;

import java.util.List;

public class AudioSeatsGrabSong extends AudioSeatsKtv {

    public AudioSeatsGrabSong(Context context, String roomId, List<KtvOrderTabListBean> orderTabs, int joinSource) {
        super(context, roomId, orderTabs, joinSource);
    }

    public AudioSeatsGrabSong(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
