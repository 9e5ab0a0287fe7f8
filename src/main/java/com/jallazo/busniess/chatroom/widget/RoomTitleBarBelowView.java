/*
 * Stacks four rows from top to bottom: a GameStatusView, a chair text, a mark text and a container
 * for layer views. Three flags decide what shows. The game row is fed from a LiveInfo through
 * bindLiveInfo, which updateInfo, bindData and bindFamilyData all call. refresh re-reads the
 * cached LiveInfo for the stored room id unless pause has been called, and resume clears the pause
 * and refreshes at once. The layer container is shown after addLayer; collapse shows it only when
 * the room has audience.
 */
package com.jallazo.busniess.chatroom.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;

/**
 * The strip under the room title: the current game, the chair (host) notice, the room mark, and
 * the layers (CP layer...) shown for the current user. It can expand to show its layers and
 * collapses when the room has nobody below the seats.
 */
public class RoomTitleBarBelowView extends LinearLayout {

    private final GameStatusView gameStatusView;
    private final TextView chairView;
    private final TextView markView;
    private final LinearLayout layerContainer;
    /**
     * Set by setRoomId or taken from each bound LiveInfo; refresh does nothing while it is null.
     */
    private String roomId;
    /**
     * True after addLayer, until collapse, reset or removal of the last layer.
     */
    private boolean expanded;
    private boolean hasAudience;
    /**
     * While true, refresh leaves the game row untouched.
     */
    private boolean paused;

    public RoomTitleBarBelowView(Context context) {
        this(context, null);
    }

    public RoomTitleBarBelowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        gameStatusView = new GameStatusView(context);
        addView(gameStatusView);
        chairView = new TextView(context);
        chairView.setTextColor(0xCCFFFFFF);
        chairView.setTextSize(11);
        chairView.setVisibility(GONE);
        addView(chairView);
        markView = new TextView(context);
        markView.setTextColor(0xCCFFFFFF);
        markView.setTextSize(11);
        markView.setVisibility(GONE);
        addView(markView);
        layerContainer = new LinearLayout(context);
        layerContainer.setOrientation(VERTICAL);
        addView(layerContainer);
    }

    public GameStatusView getGameStatusView() {
        return gameStatusView;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /** Back to the state of a freshly entered room. */
    public void reset() {
        chairView.setVisibility(GONE);
        markView.setVisibility(GONE);
        // Removing the layers detaches them, so a later addLayer with the same view adds it again.
        layerContainer.removeAllViews();
        expanded = false;
        gameStatusView.setGameInfo(null);
    }

    public void updateInfo(LiveInfo info) {
        bindLiveInfo(info);
    }

    public void bindLiveInfo(LiveInfo info) {
        if (info == null) {
            return;
        }
        // The room id follows the bound info, so a later refresh reads the same room.
        roomId = info.getId();
        gameStatusView.setGameInfo(info.getNewRoomGameInfo());
    }

    public void bindData(LiveInfo info) {
        bindLiveInfo(info);
    }

    /** Family rooms: the room belongs to a family group. */
    public void bindFamilyData(LiveInfo info) {
        bindLiveInfo(info);
    }

    public void refresh() {
        if (!paused && roomId != null) {
            bindLiveInfo(LiveRoomManager.getInstance().getLiveInfo(roomId));
        }
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        refresh();
    }

    public void setChairInfo(String text) {
        chairView.setText(text);
        chairView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setMark(String text) {
        markView.setText(text);
        markView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * With refresh false only the flag is stored; it takes effect at the next collapse or at a
     * later call with refresh true.
     */
    public void setHasAudience(boolean hasAudience, boolean refresh) {
        this.hasAudience = hasAudience;
        if (refresh) {
            layerContainer.setVisibility(expanded || hasAudience ? VISIBLE : GONE);
        }
    }

    public void collapse() {
        expanded = false;
        layerContainer.setVisibility(hasAudience ? VISIBLE : GONE);
    }

    public void addLayer(View layer) {
        // A view that already has a parent is skipped, because Android throws when a child with a
        // parent is added; the strip still expands.
        if (layer.getParent() == null) {
            layerContainer.addView(layer);
        }
        expanded = true;
        layerContainer.setVisibility(VISIBLE);
    }

    public void removeLayer(View layer) {
        layerContainer.removeView(layer);
        // Removing the last layer clears expanded but leaves the container's visibility as it was
        // until collapse or setHasAudience with refresh true.
        if (layerContainer.getChildCount() == 0) {
            expanded = false;
        }
    }

    /** The current user is one of the couple of the wedding: their layer is highlighted. */
    public void setSelfHighlighted(boolean highlighted) {
        setBackgroundColor(highlighted ? 0x33FFD700 : 0x00000000);
    }
}
