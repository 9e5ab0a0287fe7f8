/*
 * Holds a recommended user parsed by fromJson from the server's userInfo object.
 * RecommendScheduler then sets dayFirst and overwrites signature from the enclosing data object.
 */
package com.jallazo.busniess.recommend.model;

import org.json.JSONObject;

public class RecommendUser {
    private String inviteCode;
    private String accid;
    private String dispatchBatchId;
    private String signature;
    private String headImage;
    private String nickName;
    private String sex;
    private String age;
    /**
     * Not read by fromJson; it is only set afterwards through setDayFirst.
     */
    private boolean dayFirst;

    public boolean isDayFirst() {
        return dayFirst;
    }

    public void setDayFirst(boolean dayFirst) {
        this.dayFirst = dayFirst;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getDispatchBatchId() {
        return dispatchBatchId;
    }

    public void setDispatchBatchId(String dispatchBatchId) {
        this.dispatchBatchId = dispatchBatchId;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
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

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    /**
     * data must be non-null. Missing keys become "" through optString, so an absent inviteCode
     * yields an empty string, which RecommendScheduler uses to skip the user. The signature read
     * here is overwritten by RecommendScheduler after parsing.
     */
    public static RecommendUser fromJson(JSONObject data){
        RecommendUser room = new RecommendUser();
        room.setAge(data.optString("age"));
        room.setDispatchBatchId(data.optString("dispatchBatchId"));
        room.setHeadImage(data.optString("headImage"));
        room.setNickName(data.optString("nickName"));
        room.setSex(data.optString("sex"));
        room.setInviteCode(data.optString("inviteCode"));
        room.setAccid(data.optString("accid"));
        room.setSignature(data.optString("signature"));
        return room;
    }
}
