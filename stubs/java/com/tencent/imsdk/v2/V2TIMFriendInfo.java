// Stand-in for the Tencent Cloud IM SDK (com.tencent.imsdk.v2): a friend entry (remark, custom friend fields, profile).
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class V2TIMFriendInfo {
    String userID;
    String friendRemark;
    HashMap<String, byte[]> friendCustomInfo = new HashMap<>();
    List<String> friendGroups = new ArrayList<>();
    V2TIMUserFullInfo userProfile;

    public String getUserID() { return userID; }
    public void setUserID(String userID) { this.userID = userID; }
    public String getFriendRemark() { return friendRemark; }
    public void setFriendRemark(String remark) { this.friendRemark = remark; }
    public HashMap<String, byte[]> getFriendCustomInfo() { return friendCustomInfo; }
    public void setFriendCustomInfo(HashMap<String, byte[]> info) { this.friendCustomInfo = info == null ? new HashMap<>() : info; }
    public List<String> getFriendGroups() { return friendGroups; }
    public V2TIMUserFullInfo getUserProfile() { return userProfile; }
}
