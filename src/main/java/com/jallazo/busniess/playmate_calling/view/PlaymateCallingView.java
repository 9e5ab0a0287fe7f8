package com.jallazo.busniess.playmate_calling.view;

import android.content.Context;
import android.util.AttributeSet;

import com.jallazo.busniess.playmate_calling.bean.PlaymateCallingChatParam;

/**
 * The playmate call screen's view. A playmate call runs like a heat-chat call (RTC, topics, text,
 * gifts, hang-up with cost and rating), so this is that view under the playmate screen's names.
 */
public class PlaymateCallingView extends HeatBlackCallingView {

    public PlaymateCallingView(Context context) {
        super(context);
    }

    public PlaymateCallingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindData(PlaymateCallingChatParam param) {
        bindParam(param);
    }

    /**
     * The screen is closing: the call is hung up and the view released.
     */
    public void onFinish() {
        close();
    }
}
