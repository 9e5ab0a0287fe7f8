package com.jallazo.busniess.chatroom.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.jallazo.busniess.chatroom.bean.LiveInfo;

/**
 * The compere task progress on three-CP seats; the same task layer as the exposure task, bound
 * with the seat count it was last shown for.
 */
public class CompereTaskLayer extends ExposureCompereTaskLayer {

    private int seatNum;

    public CompereTaskLayer(Context context) {
        super(context);
    }

    public CompereTaskLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(int seatNum, LiveInfo liveInfo) {
        this.seatNum = seatNum;
        updateTask(seatNum, liveInfo);
    }

    public void bind(LiveInfo liveInfo) {
        updateTask(seatNum, liveInfo);
    }

    public void reset() {
        setVisibility(GONE);
    }
}
