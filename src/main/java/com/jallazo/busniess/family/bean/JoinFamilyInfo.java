/*
 * Built from a JSON object by parse, which reads the top-level type, flags, counts and role, then
 * three optional nested objects into SmallGroupInfo, FamilyGroupInfo and RedPackageShow. Missing
 * scalar keys fall back to the org.json defaults, an empty string or 0. A missing or non-object
 * nested value leaves the matching field null, so callers must null-check those three getters.
 * Inside this file the nested FamilyGroupInfo shadows the package-level class of the same name.
 */
package com.jallazo.busniess.family.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JoinFamilyInfo implements Serializable {

    public static final int IN_LEADER = 1;
    private String groupType;//1:家族  2:小群
    /**
     * FamilyGroupInfo here resolves to the nested static class below, not the top-level bean in
     * this package, because a member type shadows a same-package type inside the class body. The
     * nested one has no level, rank or member-count fields.
     */
    private FamilyGroupInfo familyGroupInfo;
    private SmallGroupInfo smallGroupInfo;
    private int inGroup;
    private int groupOwner;
    private int onlineNum;
    private RedPackageShow redPackageShow;
    private String role;

    public RedPackageShow getRedPackageShow() {
        return redPackageShow;
    }

    public void setRedPackageShow(RedPackageShow redPackageShow) {
        this.redPackageShow = redPackageShow;
    }

    public int getOnlineNum() {
        return onlineNum;
    }

    public void setOnlineNum(int onlineNum) {
        this.onlineNum = onlineNum;
    }

    /**
     * True only for exactly 1. A 0 (also what parse stores when the key is missing), a 2 or any
     * other number reads as not in the group.
     */
    public boolean isInGroup() {
        return inGroup == 1;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }


    public SmallGroupInfo getSmallGroupInfo() {
        return smallGroupInfo;
    }

    public void setSmallGroupInfo(SmallGroupInfo smallGroupInfo) {
        this.smallGroupInfo = smallGroupInfo;
    }



    public int getInGroup() {
        return inGroup;
    }

    public void setInGroup(int inGroup) {
        this.inGroup = inGroup;
    }

    public int getGroupOwner() {
        return groupOwner;
    }

    public void setGroupOwner(int groupOwner) {
        this.groupOwner = groupOwner;
    }

    public FamilyGroupInfo getFamilyGroupInfo() {
        return familyGroupInfo;
    }

    public void setFamilyGroupInfo(FamilyGroupInfo familyGroupInfo) {
        this.familyGroupInfo = familyGroupInfo;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    /**
     * Returns null only for null input. Any non-null object yields an instance even if every key
     * is absent, and then its strings are "" and its ints 0.
     */
    public static JoinFamilyInfo parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        JoinFamilyInfo info = new JoinFamilyInfo();
        info.setGroupType(jsonObject.optString("groupType"));
        info.setInGroup(jsonObject.optInt("inGroup"));
        info.setGroupOwner(jsonObject.optInt("groupOwner"));
        info.setRole(jsonObject.optString("role"));
        info.setOnlineNum(jsonObject.optInt("onlineNum"));
        // optJSONObject yields null when the key is missing or holds a non-object value, so in
        // both cases smallGroupInfo stays null.
        JSONObject smallGroupJson = jsonObject.optJSONObject("smallGroupInfo");
        if (smallGroupJson != null) {
            SmallGroupInfo smallGroupInfo = new SmallGroupInfo();
            // Six keys are copied, including familyGroupId, and any absent key becomes an empty
            // string rather than null.
            smallGroupInfo.setFamilyGroupId(smallGroupJson.optString("familyGroupId"));
            smallGroupInfo.setGroupCover(smallGroupJson.optString("groupCover"));
            smallGroupInfo.setGroupId(smallGroupJson.optString("groupId"));
            smallGroupInfo.setGroupName(smallGroupJson.optString("groupName"));
            smallGroupInfo.setGroupNotice(smallGroupJson.optString("groupNotice"));
            smallGroupInfo.setGroupType(smallGroupJson.optString("groupType"));
            info.setSmallGroupInfo(smallGroupInfo);
        }

        JSONObject familyGroupJson = jsonObject.optJSONObject("familyGroupInfo");
        if (familyGroupJson != null) {
            FamilyGroupInfo familyGroupInfo = new FamilyGroupInfo();
            // Five keys are copied. There is no familyGroupId because the nested FamilyGroupInfo
            // has no such field.
            familyGroupInfo.setGroupCover(familyGroupJson.optString("groupCover"));
            familyGroupInfo.setGroupId(familyGroupJson.optString("groupId"));
            familyGroupInfo.setGroupName(familyGroupJson.optString("groupName"));
            familyGroupInfo.setGroupNotice(familyGroupJson.optString("groupNotice"));
            familyGroupInfo.setGroupType(familyGroupJson.optString("groupType"));
            info.setFamilyGroupInfo(familyGroupInfo);
        }

        JSONObject redPackageShowJson = jsonObject.optJSONObject("redPackageShow");
        if(redPackageShowJson != null){
            RedPackageShow redPackageShow = new RedPackageShow();
            JSONArray jsonArray = redPackageShowJson.optJSONArray("countDownArr");
            // The list is attached before it is filled. Because the same reference is held, the
            // values added in the loop below show up through getCountDownArr without a second set
            // call.
            List<Integer> countDownArr = new ArrayList<>();
            redPackageShow.setCountDownArr(countDownArr);
            redPackageShow.setState(redPackageShowJson.optInt("state"));
            // A missing or non-array countDownArr leaves the list empty, and the size check below
            // then rejects it.
            if(jsonArray != null){
                for(int i = 0;i<jsonArray.length();i++){
                    // optInt(i) turns a non-numeric element into 0 instead of throwing, so ["a",
                    // 5] becomes [0, 5] and still counts as two entries.
                    countDownArr.add(jsonArray.optInt(i));
                }
            }

            // The red-package data is kept only with exactly two countdown values. [30, 60] is
            // attached, but [30] or [10, 20, 30] is dropped and getRedPackageShow() returns null,
            // even though state was read.
            if(countDownArr.size() == 2){
                info.setRedPackageShow(redPackageShow);
            }
        }

        return info;
    }

    /**
     * Flat copy of the small-group keys parse reads; it is separate from, and not interchangeable
     * with, the package-level FamilyGroupInfo.
     */
    public static class SmallGroupInfo implements Serializable {

        private String familyGroupId;
        private String groupCover;
        private String groupId;
        private String groupName;
        private String groupNotice;
        private String groupType; // 1：家族群  2：小群

        public String getFamilyGroupId() {
            return familyGroupId;
        }

        public void setFamilyGroupId(String familyGroupId) {
            this.familyGroupId = familyGroupId;
        }

        public String getGroupCover() {
            return groupCover;
        }

        public void setGroupCover(String groupCover) {
            this.groupCover = groupCover;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public String getGroupNotice() {
            return groupNotice;
        }

        public void setGroupNotice(String groupNotice) {
            this.groupNotice = groupNotice;
        }

        public String getGroupType() {
            return groupType;
        }

        public void setGroupType(String groupType) {
            this.groupType = groupType;
        }
    }

    /**
     * When built by parse, countDownArr always holds exactly two integers, because parse discards
     * the object otherwise; an instance built directly gets no such check.
     */
    public static class RedPackageShow implements Serializable{
        private List<Integer> countDownArr;
        private int state;

        public List<Integer> getCountDownArr() {
            return countDownArr;
        }

        public void setCountDownArr(List<Integer> countDownArr) {
            this.countDownArr = countDownArr;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }

    public static class FamilyGroupInfo implements Serializable {

        private String groupId;
        private String groupName;
        private String groupNotice;
        private String groupType; // 1：家族群  2：小群
        private String groupCover;

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public String getGroupNotice() {
            return groupNotice;
        }

        public void setGroupNotice(String groupNotice) {
            this.groupNotice = groupNotice;
        }

        public String getGroupType() {
            return groupType;
        }

        public void setGroupType(String groupType) {
            this.groupType = groupType;
        }

        public String getGroupCover() {
            return groupCover;
        }

        public void setGroupCover(String groupCover) {
            this.groupCover = groupCover;
        }
    }
}
