/*
 * Extends SeatUser with CP display fields: a level string, a level type, a room CP icon flag
 * stored as an int, and a room-entry style string, each behind plain accessors.
 */
package com.jallazo.busniess.chatroom.bean;

public class CpUserInfo extends SeatUser {
    /** 等级 */
    private String level;
    /** 等级类型 */
    private int levelType;
    /** 是否显示房间CP图标 */
    private int showRoomCpIcon;
    /** 进入房间显示的样式 */
    private String liveRoomStyle ;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public int getLevelType() {
        return levelType;
    }

    public void setLevelType(int levelType) {
        this.levelType = levelType;
    }

    /**
     * An int rather than a boolean, so callers compare it against a value themselves; no range is
     * enforced here.
     */
    public int getShowRoomCpIcon() {
        return showRoomCpIcon;
    }

    public void setShowRoomCpIcon(int showRoomCpIcon) {
        this.showRoomCpIcon = showRoomCpIcon;
    }

    public String getLiveRoomStyle() {
        return liveRoomStyle;
    }

    public void setLiveRoomStyle(String liveRoomStyle) {
        this.liveRoomStyle = liveRoomStyle;
    }
}
