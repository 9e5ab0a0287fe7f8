/*
 * Holds the fields of a recommended room, filled from a server JSON object by fromJson and read
 * through plain getters and setters. Every field is a string except subLiveType, which is an int.
 */
package com.jallazo.busniess.recommend.model;

import org.json.JSONObject;

public class RecommendRoom {
    private String roomId;
    private int subLiveType;
    private String dispatchBatchId;
    private String headImage;
    private String nickName;
    private String sex;
    private String age;
    private String homeownerAccid;
    private String liveType;

    public String getHomeownerAccid() {
        return homeownerAccid;
    }

    public void setHomeownerAccid(String homeownerAccid) {
        this.homeownerAccid = homeownerAccid;
    }

    public String getDispatchBatchId() {
        return dispatchBatchId;
    }

    public void setDispatchBatchId(String dispatchBatchId) {
        this.dispatchBatchId = dispatchBatchId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getLiveType() {
        return liveType;
    }

    public void setLiveType(String liveType) {
        this.liveType = liveType;
    }

    public int getSubLiveType() {
        return subLiveType;
    }

    public void setSubLiveType(int subLiveType) {
        this.subLiveType = subLiveType;
    }

    /**
     * data must be non-null. optString and optInt turn missing keys into "" and 0 rather than
     * throwing, so callers cannot tell a missing field from an empty one. Each JSON key is copied
     * to the field of the same name.
     */
    public static RecommendRoom fromJson(JSONObject data){
        RecommendRoom room = new RecommendRoom();
        room.setAge(data.optString("age"));
        room.setDispatchBatchId(data.optString("dispatchBatchId"));
        room.setRoomId(data.optString("roomId"));
        room.setHeadImage(data.optString("headImage"));
        room.setNickName(data.optString("nickName"));
        room.setSex(data.optString("sex"));
        room.setHomeownerAccid(data.optString("homeownerAccid"));
        room.setLiveType(data.optString("liveType"));
        room.setSubLiveType(data.optInt("subLiveType"));
        return room;
    }
}
