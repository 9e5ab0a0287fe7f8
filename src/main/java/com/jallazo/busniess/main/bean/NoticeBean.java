package com.jallazo.busniess.main.bean;

import org.json.JSONObject;

/**
 * One notice parsed from JSON; the two factories read different key names into the same fields.
 */
public class NoticeBean {

    private String text;
    private String womanNickname;
    private String womanHeadImage;
    private String manNickname;
    private String manHeadImage;
    private String tag;
    private String roomId;
    private int type;
    private int tagLevel;

    /**
     * Returns null for null input. Missing keys become "" and 0 through optString/optInt. Type is
     * always 0 here and roomId stays null.
     */
    public static NoticeBean parseNotice(JSONObject jsonObject){
        if (jsonObject == null){
            return null;
        }

        NoticeBean noticeBean = new NoticeBean();
        noticeBean.setText(jsonObject.optString("text"));
        noticeBean.setWomanNickname(jsonObject.optString("womanNickname"));
        noticeBean.setWomanHeadImage(jsonObject.optString("womanHeadImage"));
        noticeBean.setManNickname(jsonObject.optString("manNickname"));
        noticeBean.setManHeadImage(jsonObject.optString("manHeadImage"));
        noticeBean.setTag(jsonObject.optString("tag"));
        noticeBean.setTagLevel(jsonObject.optInt("tagLevel"));
        noticeBean.setType(0);

        return noticeBean;
    }

    /**
     * Maps xinNiang* keys to the woman fields and xinLang* keys to the man fields. Unlike
     * parseNotice, it reads roomId and type, so absent values become "" and 0.
     */
    public static NoticeBean parseRoomNotice(JSONObject object) {
        if (object == null) {
            return null;
        }
        NoticeBean noticeBean = new NoticeBean();
        noticeBean.setText(object.optString("text"));
        noticeBean.setWomanNickname(object.optString("xinNiangNickname"));
        noticeBean.setWomanHeadImage(object.optString("xinNiangHeadImage"));
        noticeBean.setManNickname(object.optString("xinLangNickname"));
        noticeBean.setManHeadImage(object.optString("xinLangHeadImage"));
        noticeBean.setTag(object.optString("tag"));
        noticeBean.setRoomId(object.optString("roomId"));
        noticeBean.setType(object.optInt("type"));
        noticeBean.setTagLevel(object.optInt("tagLevel"));
        return noticeBean;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getWomanNickname() {
        return womanNickname;
    }

    public void setWomanNickname(String womanNickname) {
        this.womanNickname = womanNickname;
    }

    public String getWomanHeadImage() {
        return womanHeadImage;
    }

    public void setWomanHeadImage(String womanHeadImage) {
        this.womanHeadImage = womanHeadImage;
    }

    public String getManNickname() {
        return manNickname;
    }

    public void setManNickname(String manNickname) {
        this.manNickname = manNickname;
    }

    public String getManHeadImage() {
        return manHeadImage;
    }

    public void setManHeadImage(String manHeadImage) {
        this.manHeadImage = manHeadImage;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Only types 1 and 3 have predicate helpers; any other value is seen only through getType.
     */
    public boolean isType3() {
        return this.type == 3;
    }

    public boolean isType1() {
        return this.type == 1;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTagLevel() {
        return tagLevel;
    }

    public void setTagLevel(int tagLevel) {
        this.tagLevel = tagLevel;
    }
}
