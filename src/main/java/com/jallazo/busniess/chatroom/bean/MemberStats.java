package com.jallazo.busniess.chatroom.bean;

/**
 * 房间在线统计信息
 * 在线人数控制信息
 */

public class MemberStats {
    /**
     * Online counts for a room. code and minCount have setters only, so they cannot be read back
     * here.
     */
    private String code;
    private int onlineCount;
    private int maxCount;
    private int minCount;
    /**
     * All counts start at 0. No check keeps onlineCount between minCount and maxCount.
     */
    private int score;

    public void setCode(String code) {
        this.code = code;
    }

    public int getOnlineCount() {
        return onlineCount;
    }

    public void setOnlineCount(int onlineCount) {
        this.onlineCount = onlineCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setMinCount(int minCount) {
        this.minCount = minCount;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    // As a game seat position (ChatRoomGameManager): x = onlineCount, y = maxCount,
    // width = minCount, height = score.

    /** Centre x of the seat icon on screen. */
    public int getTargetX() {
        return onlineCount + minCount / 2;
    }

    /** Centre y of the seat icon on screen. */
    public int getTargetY() {
        return maxCount + score / 2;
    }

    /** Size (width) of the seat icon. */
    public int getTargetSize() {
        return minCount;
    }
}
