/*
 * A serializable bean for one room cell in the home room lists, or for the banner cell placed
 * among them. The server-filled fields are plain strings kept exactly as sent, with no parsing,
 * defaults or checks. The two transient fields carry list-side state that is never sent back. Java
 * serialization of a bean writes propRoomTitlePersonality, oppositeUserInfoDto and bannerList
 * along with it. So serializing a bean fails while any of them holds an object that is not
 * serializable.
 */
package com.jallazo.busniess.main.bean;

import com.jallazo.business.app.account.bean.PropCard;
import com.jallazo.busniess.banner.bean.BannerBean;
import com.jallazo.busniess.screenlog.LogBaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * One room in the home room lists (RECOMMEND_ROOMS "liveRoomDto", search "liveRoomDtos"), or the
 * banner cell put into the list (banner = true, bannerList set).
 */
public class MainCPRoomBean implements Serializable {
    /**
     * Every String field stays null until its setter runs or the deserializer fills it; nothing
     * here swaps null for an empty string.
     */
    private String id;
    private String roomId;
    private String accid;
    private String name;
    private String boyRoomName;
    private String cover;
    private String typeIcon;
    private String typeDesc;
    private String idleStatusDesc;
    private String source;
    private String backgroundIcon;
    private String backgroundColor;
    private String nickName;
    private String headImage;
    /**
     * The hot value is kept as text, so showing or comparing it needs no conversion here; sorting
     * by it would need parsing first.
     */
    private String hotValue;
    private String shadingUrl;
    private String status;
    private PropCard propRoomTitlePersonality;
    /**
     * Null when the answer carries no opposite-user object; callers must check before reading
     * areas, grades or icon.
     */
    private OppositeUserInfoDto oppositeUserInfoDto;
    /**
     * The setter keeps the caller's list instance and the getter returns that same instance, so
     * editing the returned list edits this bean.
     */
    private List<BannerBean> bannerList;
    /** Set for the banner cell the list inserts; not part of the server's answer. */
    private transient boolean banner;
    /**
     * Also transient: it comes back null after Java serialization and must be set again before
     * anything logs with it.
     */
    private transient LogBaseEntity logBaseEntity;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBoyRoomName() {
        return boyRoomName;
    }

    public void setBoyRoomName(String boyRoomName) {
        this.boyRoomName = boyRoomName;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTypeIcon() {
        return typeIcon;
    }

    public void setTypeIcon(String typeIcon) {
        this.typeIcon = typeIcon;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public void setTypeDesc(String typeDesc) {
        this.typeDesc = typeDesc;
    }

    public String getIdleStatusDesc() {
        return idleStatusDesc;
    }

    public void setIdleStatusDesc(String idleStatusDesc) {
        this.idleStatusDesc = idleStatusDesc;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getBackgroundIcon() {
        return backgroundIcon;
    }

    public void setBackgroundIcon(String backgroundIcon) {
        this.backgroundIcon = backgroundIcon;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getHotValue() {
        return hotValue;
    }

    public void setHotValue(String hotValue) {
        this.hotValue = hotValue;
    }

    public String getShadingUrl() {
        return shadingUrl;
    }

    public void setShadingUrl(String shadingUrl) {
        this.shadingUrl = shadingUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public PropCard getPropRoomTitlePersonality() {
        return propRoomTitlePersonality;
    }

    public void setPropRoomTitlePersonality(PropCard propRoomTitlePersonality) {
        this.propRoomTitlePersonality = propRoomTitlePersonality;
    }

    public OppositeUserInfoDto getOppositeUserInfoDto() {
        return oppositeUserInfoDto;
    }

    public void setOppositeUserInfoDto(OppositeUserInfoDto oppositeUserInfoDto) {
        this.oppositeUserInfoDto = oppositeUserInfoDto;
    }

    public List<BannerBean> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<BannerBean> bannerList) {
        this.bannerList = bannerList;
    }

    public boolean isBanner() {
        return banner;
    }

    public void setBanner(boolean banner) {
        this.banner = banner;
    }

    public LogBaseEntity getLogBaseEntity() {
        return logBaseEntity;
    }

    public void setLogBaseEntity(LogBaseEntity logBaseEntity) {
        this.logBaseEntity = logBaseEntity;
    }

    /**
     * The user on the other side of a CP room: the game area and rank they play, and its icon.
     */
    public static class OppositeUserInfoDto implements Serializable {
        private String areas;
        private String grades;
        private String icon;

        public String getAreas() {
            return areas;
        }

        public void setAreas(String areas) {
            this.areas = areas;
        }

        public String getGrades() {
            return grades;
        }

        public void setGrades(String grades) {
            this.grades = grades;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
