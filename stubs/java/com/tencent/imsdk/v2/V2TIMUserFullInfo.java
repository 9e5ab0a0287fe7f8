// Stand-in for the Tencent Cloud IM SDK (com.tencent.imsdk.v2): a user's profile, kept by the stand-in server.
package com.tencent.imsdk.v2;

import java.util.HashMap;

public class V2TIMUserFullInfo {
    public static final int V2TIM_GENDER_UNKNOWN = 0;
    public static final int V2TIM_GENDER_MALE = 1;
    public static final int V2TIM_GENDER_FEMALE = 2;
    public static final int V2TIM_FRIEND_ALLOW_ANY = 0;
    public static final int V2TIM_FRIEND_NEED_CONFIRM = 1;
    public static final int V2TIM_FRIEND_DENY_ANY = 2;
    String userID;
    String nickName;
    String faceUrl;
    String selfSignature;
    int gender;
    int role;
    int level;
    long birthday;
    int allowType;
    HashMap<String, byte[]> customInfo = new HashMap<>();

    public String getUserID() { return userID; }
    public String getNickName() { return nickName; }
    public void setNickname(String nickName) { this.nickName = nickName; }
    public String getFaceUrl() { return faceUrl; }
    public void setFaceUrl(String faceUrl) { this.faceUrl = faceUrl; }
    public String getSelfSignature() { return selfSignature; }
    public void setSelfSignature(String s) { this.selfSignature = s; }
    public int getGender() { return gender; }
    public void setGender(int gender) { this.gender = gender; }
    public int getRole() { return role; }
    public void setRole(int role) { this.role = role; }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public long getBirthday() { return birthday; }
    public void setBirthday(long birthday) { this.birthday = birthday; }
    public int getAllowType() { return allowType; }
    public void setAllowType(int allowType) { this.allowType = allowType; }
    public HashMap<String, byte[]> getCustomInfo() { return customInfo; }
    public void setCustomInfo(HashMap<String, byte[]> customInfo) { this.customInfo = customInfo == null ? new HashMap<>() : customInfo; }
}
