/*
 * Represents one game attached to a chat room, built from a JSON object by parse and then read
 * through getters. Besides the raw server fields, parse derives two dialog flags from the giftPop
 * and giftPopType strings. isGameStart and isGameEnd check status against the GAME_ constants.
 * channelId and needHideGameOver are not filled by parse and change only through their setters,
 * and since every field is a primitive or a String the whole object serializes as is.
 */
package com.jallazo.busniess.chatroom.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class RoomGameInfo implements Serializable {
    /**
     * 0 预告 1进行中 2结束
     */
    public static final int GAME_PRE = 0;
    public static final int GAME_ING = 1;
    public static final int GAME_END = 2;

    private String accId;
    private String gameIcon;
    private String gameId;//	游戏id
    private String gameName;
    private int gameType;//游戏类型
    private String gameUrl;//游戏url
    private String listIcon;//游戏列表展示图片
    private String cover;//游戏封面
    private int maxMemberCount;//最大人数
    private int memberCount;//已参加人数
    private int mixMemberCount;//最小人数
    /**
     * Read with optInt, so a missing key gives 0; this class does not interpret its meaning.
     */
    private int openMike;
    private String roomIcon;//房间icon
    private String roomId;//	房间id
    private int status;//0 预告 1进行中 2结束
    private long timestamp;//时间撮
    private String jumpType;

    private String giftPop;//是否有礼物弹窗
    private String giftPopType;//礼物弹窗类型  1游戏结束弹窗  2MVP弹窗

    /**
     * Default false; parse sets it only when giftPop is "1" and giftPopType is "1". It is
     * independent of needHideGameOver, which parse never touches.
     */
    private boolean needGameOverDialog = false;
    /**
     * Default false; parse sets it only when giftPop is "1" and giftPopType is "2", so after parse
     * at most one of the two dialog flags is true.
     */
    private boolean isShowMvpDialog = false;

    private String channelId;
    private boolean needHideGameOver;


    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public boolean isNeedHideGameOver() {
        return needHideGameOver;
    }

    public void setNeedHideGameOver(boolean needHideGameOver) {
        this.needHideGameOver = needHideGameOver;
    }

    public String getGiftPop() {
        return giftPop;
    }

    public void setGiftPop(String giftPop) {
        this.giftPop = giftPop;
    }

    public String getGiftPopType() {
        return giftPopType;
    }

    public void setGiftPopType(String giftPopType) {
        this.giftPopType = giftPopType;
    }

    public boolean isNeedGameOverDialog() {
        return needGameOverDialog;
    }

    public void setNeedGameOverDialog(boolean needGameOverDialog) {
        this.needGameOverDialog = needGameOverDialog;
    }

    public boolean isShowMvpDialog() {
        return isShowMvpDialog;
    }

    public void setShowMvpDialog(boolean showMvpDialog) {
        isShowMvpDialog = showMvpDialog;
    }

    public String getAccId() {
        return accId;
    }

    public void setAccId(String accId) {
        this.accId = accId;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public void setGameIcon(String gameIcon) {
        this.gameIcon = gameIcon;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public int getGameType() {
        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }

    public String getListIcon() {
        return listIcon;
    }

    public void setListIcon(String listIcon) {
        this.listIcon = listIcon;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getMaxMemberCount() {
        return maxMemberCount;
    }

    public void setMaxMemberCount(int maxMemberCount) {
        this.maxMemberCount = maxMemberCount;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public int getMixMemberCount() {
        return mixMemberCount;
    }

    public void setMixMemberCount(int mixMemberCount) {
        this.mixMemberCount = mixMemberCount;
    }

    public int getOpenMike() {
        return openMike;
    }

    public void setOpenMike(int openMike) {
        this.openMike = openMike;
    }

    public String getRoomIcon() {
        return roomIcon;
    }

    public void setRoomIcon(String roomIcon) {
        this.roomIcon = roomIcon;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getJumpType() {
        return jumpType;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    public boolean isGameEnd() {
        return status == GAME_END;
    }

    /**
     * Only status 1 counts as started; an ended game (2) returns false here.
     */
    public boolean isGameStart() {
        return status == GAME_ING;
    }

    /**
     * json must not be null, since the first read dereferences it. Each optString, optInt and
     * optLong call falls back to an empty string or 0 when its key is missing, so an empty object
     * yields a GAME_PRE instance with blank strings and zero counts rather than an exception.
     */
    public static RoomGameInfo parse(JSONObject json) {
        RoomGameInfo mInfo = new RoomGameInfo();
        mInfo.setAccId(json.optString("accId"));
        mInfo.setGameIcon(json.optString("gameIcon"));
        mInfo.setGameId(json.optString("gameId"));
        mInfo.setGameName(json.optString("gameName"));
        mInfo.setGameType(json.optInt("gameType"));
        mInfo.setGameUrl(json.optString("gameUrl"));
        mInfo.setListIcon(json.optString("listIcon"));
        mInfo.setCover(json.optString("cover"));
        mInfo.setMaxMemberCount(json.optInt("maxMemberCount"));
        mInfo.setMemberCount(json.optInt("memberCount"));
        mInfo.setMixMemberCount(json.optInt("mixMemberCount"));
        mInfo.setOpenMike(json.optInt("openMike"));
        mInfo.setRoomIcon(json.optString("roomIcon"));
        mInfo.setRoomId(json.optString("roomId"));
        mInfo.setStatus(json.optInt("status"));
        mInfo.setTimestamp(json.optLong("timestamp"));
        mInfo.setJumpType(json.optString("jumpType"));

        // The raw giftPop and giftPopType strings are stored first and then interpreted. For
        // example, giftPop "1" with giftPopType "2" sets only isShowMvpDialog, while giftPop "0"
        // leaves both flags false whatever the type.
        String giftPop = json.optString("giftPop");
        String giftPopType = json.optString("giftPopType");
        mInfo.setGiftPop(giftPop);
        mInfo.setGiftPopType(giftPopType);
        if (TextUtils.equals(giftPop, "1")) {
            if (TextUtils.equals(giftPopType, "1")) {
                mInfo.setNeedGameOverDialog(true);
            } else if (TextUtils.equals(giftPopType, "2")) {
                mInfo.setShowMvpDialog(true);
            }
        }

        return mInfo;
    }
}
