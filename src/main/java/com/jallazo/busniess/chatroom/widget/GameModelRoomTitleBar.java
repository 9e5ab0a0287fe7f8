/*
 * Adds to the inherited title bar a count label, pinned to the bar's bottom-end corner, that shows
 * the audience number from AudienceMemberDetails followed by 人. The label is created only on the
 * first updateLowerSeatCount call with non-null data.
 */
package com.jallazo.busniess.chatroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jallazo.busniess.chatroom.bean.AudienceMemberDetails;
import com.jallazo.lib.common.utils.StringUtils;

/**
 * Title bar of the small rooms: the room title plus the number of users below the seats.
 */
public class GameModelRoomTitleBar extends RoomTitleBar {

    /**
     * Created lazily and reused afterwards, so repeated updates never add a second label to the
     * bar.
     */
    private TextView lowerSeatNumView;

    public GameModelRoomTitleBar(Context context) {
        super(context);
    }

    public GameModelRoomTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateLowerSeatCount(boolean reset, AudienceMemberDetails data) {
        if (data == null) {
            return;
        }
        if (lowerSeatNumView == null) {
            lowerSeatNumView = new TextView(getContext());
            lowerSeatNumView.setTextColor(0x99FFFFFF);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(ALIGN_PARENT_BOTTOM);
            lp.addRule(ALIGN_PARENT_END);
            addView(lowerSeatNumView, lp);
        }
        String num = data.getAudienceNum();
        // An empty audience number reads as 0, giving "0人"; a number of 12 gives "12人".
        lowerSeatNumView.setText((StringUtils.isEmpty(num) ? "0" : num) + "人");
    }
}
