package com.jallazo.busniess.chatroom.adapter;

import android.content.Context;

import com.jallazo.busniess.chatroom.bean.RoomBgBean;
import com.jallazo.busniess.chatroom.callback.ValueCallback;

import java.util.List;

/**
 * CP backgrounds and covers: as room backgrounds, also marking the ones not yet owned.
 */
public class RoomCpBgAdapter extends RoomBgAdapter {

    public RoomCpBgAdapter(Context context, List<RoomBgBean> list, ValueCallback<RoomBgBean> callback) {
        super(context, list, callback);
    }

    @Override
    protected String markOf(RoomBgBean bean) {
        if (!bean.isHave()) {
            return "未获得";
        }
        return super.markOf(bean);
    }
}
