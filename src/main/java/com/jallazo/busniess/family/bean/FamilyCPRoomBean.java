/*
 * Plain holder with getters and setters and no logic. Every field stays null until it is set.
 * Setters keep the exact list and object references they receive.
 */
package com.jallazo.busniess.family.bean;

import com.jallazo.busniess.main.bean.GameBaseInfo;
import com.jallazo.busniess.mine.userprofile.UserProfileBean;
import java.util.List;

/**
 * A CP room of a family: room, cover, background colour, the game or song in it, and the CP pairs in it.
 */
public class FamilyCPRoomBean {

    private String roomId;
    private String roomName;
    private String roomCover;
    private String backgroundColor;
    private GameBaseInfo gameBaseInfo;
    /**
     * Song data is held in the KtvInfoVo type nested in FamilyGameRoomBean, next to gameBaseInfo
     * for a game.
     */
    private FamilyGameRoomBean.KtvInfoVo ktvInfoVo;
    /**
     * Two separate CPUserInfo lists, inRoomCpInfos and cpUserInfos. Each is stored and returned as
     * given and may be null.
     */
    private List<UserProfileBean.CPUserInfo> inRoomCpInfos;
    private List<UserProfileBean.CPUserInfo> cpUserInfos;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomCover() {
        return roomCover;
    }

    public void setRoomCover(String roomCover) {
        this.roomCover = roomCover;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public GameBaseInfo getGameBaseInfo() {
        return gameBaseInfo;
    }

    public void setGameBaseInfo(GameBaseInfo gameBaseInfo) {
        this.gameBaseInfo = gameBaseInfo;
    }

    public FamilyGameRoomBean.KtvInfoVo getKtvInfoVo() {
        return ktvInfoVo;
    }

    public void setKtvInfoVo(FamilyGameRoomBean.KtvInfoVo ktvInfoVo) {
        this.ktvInfoVo = ktvInfoVo;
    }

    public List<UserProfileBean.CPUserInfo> getInRoomCpInfos() {
        return inRoomCpInfos;
    }

    public void setInRoomCpInfos(List<UserProfileBean.CPUserInfo> inRoomCpInfos) {
        this.inRoomCpInfos = inRoomCpInfos;
    }

    public List<UserProfileBean.CPUserInfo> getCpUserInfos() {
        return cpUserInfos;
    }

    public void setCpUserInfos(List<UserProfileBean.CPUserInfo> cpUserInfos) {
        this.cpUserInfos = cpUserInfos;
    }
}
