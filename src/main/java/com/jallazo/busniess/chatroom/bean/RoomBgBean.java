/*
 * Describes one room background item: its id, name, viewer and background images, type, expiry,
 * three seat sub-styles and a seat preview image, plus two string flags for ownership and current
 * use. The flags hold "1" or "0" as the constants give them, and isUsing and isHave turn them into
 * booleans by comparing against the "1" constants. Every field is a String or a long, so standard
 * Java serialization covers the whole object.
 */
package com.jallazo.busniess.chatroom.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class RoomBgBean implements Serializable {

    /**
     * 是否拥有
     */
    public static final String HAVE = "1";
    public static final String NOT_HAVE = "0";

    /**
     * 是否使用中
     */
    public static final String NOT_USING = "0";
    public static final String USING = "1";

    private String id;
    private String name;
    private String viewerImg;
    private String backgroundImg;
    private String using;
    private String type;
    /**
     * Stored as given; neither isUsing nor isHave consults it, so an item past its expiry can
     * still report being in use or owned.
     */
    private long expireTime;

    /************麦位信息*************/
    private String subStyle1;
    private String subStyle2;
    private String subStyle3;

    /**
     * 麦位查看图片
     */
    private String seatPreviewImg;

    //是否拥有 1：拥有 0:没有
    private String have;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getViewerImg() {
        return viewerImg;
    }

    public void setViewerImg(String viewerImg) {
        this.viewerImg = viewerImg;
    }

    public String getBackgroundImg() {
        return backgroundImg;
    }

    public void setBackgroundImg(String backgroundImg) {
        this.backgroundImg = backgroundImg;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsing() {
        return using;
    }

    public void setUsing(String using) {
        this.using = using;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getSubStyle1() {
        return subStyle1;
    }

    public void setSubStyle1(String subStyle1) {
        this.subStyle1 = subStyle1;
    }

    public String getSubStyle2() {
        return subStyle2;
    }

    public void setSubStyle2(String subStyle2) {
        this.subStyle2 = subStyle2;
    }

    public String getSubStyle3() {
        return subStyle3;
    }

    public void setSubStyle3(String subStyle3) {
        this.subStyle3 = subStyle3;
    }

    public String getSeatPreviewImg() {
        return seatPreviewImg;
    }

    public void setSeatPreviewImg(String seatPreviewImg) {
        this.seatPreviewImg = seatPreviewImg;
    }

    public String getHave() {
        return have;
    }

    public void setHave(String have) {
        this.have = have;
    }

    public boolean isUsing(){
        // TextUtils.equals tolerates null, so a null using field yields false rather than
        // throwing; any value other than exactly "1", such as "0" or " 1", also yields false.
        return TextUtils.equals(using ,USING);
    }
    public boolean isHave(){
        // Same rule as isUsing: only the exact string "1" counts as owned, and null or "0" give
        // false.
        return TextUtils.equals(have,HAVE);
    }
}
