package com.jallazo.busniess.chatroom.template;

import android.content.Context;
import android.util.AttributeSet;

import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.busniess.chatroom.bean.KtvOrderTabListBean;
import com.jallazo.busniess.chatroom.grab_song.GrabSongManager;
import com.jallazo.busniess.chatroom.view.AudioRoomView;
import com.jallazo.wockaihei.R;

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

    /** The KTV stage with the grab tap: the first to grab the playing song sings it; a late grab hears the server's msg. */
    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.iv_grab_song).setVisibility(VISIBLE);
        findViewById(R.id.iv_grab_song).setOnClickListener(v -> GrabSongManager.requestGrabAction(getRoomId(), (ok, msg) -> {
            if (!Boolean.TRUE.equals(ok)) {
                MessageToast.showMessage(msg);
            }
        }));
    }

    public void bindRoomView(AudioRoomView roomView) {
        this.roomView = roomView;
    }

    public void refreshGrabSeats() {
        refreshSeats();
        refreshPlayback();
    }
}
