/*
 * Shows the name of a room's current game in a single white label and forwards taps to a
 * GameClickListener with that game's id, name, URL and jump type. The view starts hidden and
 * becomes visible only when setGameInfo gets a non-null RoomGameInfo. update looks that info up in
 * LiveRoomManager's cached LiveInfo for a room id. The click handler reads the stored roomGameInfo
 * at tap time, so it reports the game set most recently.
 */
package com.jallazo.busniess.chatroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jallazo.busniess.chatroom.bean.RoomGameInfo;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.chatroom.bean.LiveInfo;

/**
 * The room's current game under the title bar; a tap opens the game (GameClickListener).
 */
public class GameStatusView extends FrameLayout {

    public interface GameClickListener {
        void onGameClick(String gameId, String title, String gameSourceUrl, String jumpType);
    }

    private final TextView nameView;
    private RoomGameInfo roomGameInfo;
    private GameClickListener clickListener;

    public GameStatusView(Context context) {
        this(context, null);
    }

    public GameStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        nameView = new TextView(context);
        nameView.setTextColor(0xFFFFFFFF);
        nameView.setTextSize(12);
        addView(nameView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        setVisibility(GONE);
        // Taps are ignored while no listener is set or while no game is bound, for example after
        // setGameInfo(null).
        setOnClickListener(v -> {
            if (clickListener != null && roomGameInfo != null) {
                clickListener.onGameClick(roomGameInfo.getGameId(), roomGameInfo.getGameName(), roomGameInfo.getGameUrl(), roomGameInfo.getJumpType());
            }
        });
    }

    public void setOnGameClickListener(GameClickListener listener) {
        clickListener = listener;
    }

    public RoomGameInfo getRoomGameInfo() {
        return roomGameInfo;
    }

    /** null hides the view. */
    public void setGameInfo(RoomGameInfo info) {
        roomGameInfo = info;
        if (info == null) {
            setVisibility(GONE);
            return;
        }
        nameView.setText(info.getGameName());
        setVisibility(VISIBLE);
    }

    /** Takes the game of the room as now cached. */
    public void update(String roomId) {
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
        // A room missing from the cache hides the view, the same as a cached room without a game.
        setGameInfo(liveInfo != null ? liveInfo.getNewRoomGameInfo() : null);
    }
}
