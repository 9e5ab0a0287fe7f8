package com.jallazo.busniess.chatroom.template;

import android.content.Context;
import android.util.AttributeSet;

import com.jallazo.busniess.chatroom.bean.KtvOrderTabListBean;
import com.jallazo.busniess.chatroom.view.AudioRoomView;

import java.util.List;

/** 抢唱 template: the KTV stage with grab-song rounds. */
public class AudioSeatsGrabSong extends AudioSeatsKtv {

    private AudioRoomView roomView;

    public AudioSeatsGrabSong(Context context, String roomId, List<KtvOrderTabListBean> orderTabs, int joinSource) {
        super(context, roomId, orderTabs, joinSource);
    }

    public AudioSeatsGrabSong(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindRoomView(AudioRoomView roomView) {
        this.roomView = roomView;
    }

    public void refreshGrabSeats() {
        refreshSeats();
        refreshPlayback();
    }
}
