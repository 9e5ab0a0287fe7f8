package com.jallazo.busniess.chatroom.dialog;

import androidx.fragment.app.FragmentActivity;

import com.jallazo.busniess.chatroom.bean.KtvOrderTabListBean;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;

import java.util.List;

/**
 * Song picking from the KTV tuning panel: the song lists of the current room, ordered for the
 * singer's seat (mikeId).
 */
public class SongPickerDialog extends SongOrderDialog {

    private String mikeId;

    public SongPickerDialog(FragmentActivity activity) {
        super(activity);
    }

    public void open(String mikeId, List<KtvOrderTabListBean> tabs) {
        this.mikeId = mikeId;
        init(LiveRoomManager.getInstance().getCurrentRoomId(), tabs);
    }
}
