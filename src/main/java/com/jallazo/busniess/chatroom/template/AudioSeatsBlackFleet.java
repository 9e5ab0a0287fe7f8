/*
 * Builds its seats from a black-fleet layout with a seat count of 4 and keeps the text view that
 * shows the team status. setData reads the CarTeamInfo of a LiveInfo and writes the label.
 * refreshState re-reads this room's cached LiveInfo. bindInfo can also refresh the seats
 * afterwards.
 */
package com.jallazo.busniess.chatroom.template;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jallazo.busniess.chatroom.bean.CarTeamInfo;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.chatroom.seat.SeatsLayout;
import com.jallazo.wockaihei.R;

/** 开黑车队 template: the captain and four seats, with the fleet state (组队中/游戏中). */
public class AudioSeatsBlackFleet extends SeatsLayout {

    private TextView fleetStateView;

    public AudioSeatsBlackFleet(Context context, String roomId, int joinSource) {
        super(context, roomId, joinSource);
    }

    public AudioSeatsBlackFleet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        inflateSeats(R.layout.chat_room_widget_seats_layout_black_fleet, 4);
        fleetStateView = findViewById(R.id.tv_fleet_state);
    }

    /** Re-reads the fleet of the cached room. */
    public void refreshState() {
        setData(LiveRoomManager.getInstance().getLiveInfo(getRoomId()));
    }

    public void bindInfo(LiveInfo liveInfo, boolean refreshSeats) {
        setData(liveInfo);
        if (refreshSeats) {
            refreshSeats();
        }
    }

    public void setData(LiveInfo liveInfo) {
        CarTeamInfo team = liveInfo != null ? liveInfo.getCarTeamInfo() : null;
        // Before initView has found the view, the call does nothing.
        if (fleetStateView == null) {
            return;
        }
        if (team == null) {
            fleetStateView.setText("");
            return;
        }
        int status = team.getStatus();
        // Status 2 and 3 get their labels and any other status gives empty text; a null LiveInfo
        // or team also clears the label.
        fleetStateView.setText(status == 2 ? "组队中" : status == 3 ? "游戏中" : "");
    }
}
