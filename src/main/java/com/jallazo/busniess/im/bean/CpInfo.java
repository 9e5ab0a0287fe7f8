/*
 * Holds one CP snapshot as plain mutable fields: intimacy totals, coin and heart progress, a gift
 * record, the pairing state in CpBean and the two members in CpUserBean. Nothing is computed or
 * validated, so each getter returns what its setter last stored. Unset fields keep Java defaults:
 * null for strings and nested beans, 0 for numbers. Every class here is Serializable, so the whole
 * object graph can go through Java serialization in one piece.
 */
package com.jallazo.busniess.im.bean;

import java.io.Serializable;

public class CpInfo implements Serializable {

    /**
     * Heart fill states are String codes, not ints, so they must be compared with equals rather
     * than ==.
     */
    public static final String INTIMACY_HEART_FULL = "2";
    public static final String INTIMACY_HEART_HALF = "1";
    public static final String INTIMACY_HEART_ZERO = "0";

    /**
     * This default is not applied inside this class; totalHeartNum stays 0 until setTotalHeartNum
     * is called.
     */
    public static final int DEFAULT_TOTAL_HEART_NUM = 7;

    /**
     * The class is static, so it can be created and serialized without a CpInfo instance. It must
     * stay Serializable because CpInfo holds one in cp, and Java serialization throws
     * NotSerializableException on a non-null field whose type is not serializable.
     */
    public static class CpBean implements Serializable {
        private long timeLimit;//CP激活倒计时
        private String highestLevel;//最高亲密度等级
        private long buildTime;//建立时间
        /**
         * cpType and status are free-form strings; no allowed values are checked here.
         */
        private String cpType;//类型
        private String status;

        public long getTimeLimit() {
            return timeLimit;
        }

        public void setTimeLimit(long timeLimit) {
            this.timeLimit = timeLimit;
        }

        public String getHighestLevel() {
            return highestLevel;
        }

        public void setHighestLevel(String highestLevel) {
            this.highestLevel = highestLevel;
        }

        public long getBuildTime() {
            return buildTime;
        }

        public void setBuildTime(long buildTime) {
            this.buildTime = buildTime;
        }

        public String getCpType() {
            return cpType;
        }

        public void setCpType(String cpType) {
            this.cpType = cpType;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    /**
     * The same Serializable requirement applies here, since CpInfo.gift holds one of these.
     */
    public static class GiftBean implements Serializable {
        private String giftIcon;
        private String giftId;//礼物id
        private String giftName;//送过的礼物
        private int price;//礼物价值

        public String getGiftIcon() {
            return giftIcon;
        }

        public void setGiftIcon(String giftIcon) {
            this.giftIcon = giftIcon;
        }

        public String getGiftId() {
            return giftId;
        }

        public void setGiftId(String giftId) {
            this.giftId = giftId;
        }

        public String getGiftName() {
            return giftName;
        }

        public void setGiftName(String giftName) {
            this.giftName = giftName;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }
    }

    /**
     * One type describes both members, used for self and for other, and it stays Serializable for
     * the same reason as CpBean.
     */
    public static class CpUserBean implements Serializable {
        private String inviteCode;
        private String headImage;
        private String nickName;
        private String promise;//送给对方的誓言
        /**
         * sex is an int code with no range check, and an unset value reads 0.
         */
        private int sex;
        private String accid;

        public String getAccid() {
            return accid;
        }

        public void setAccid(String accid) {
            this.accid = accid;
        }

        public String getHeadImage() {
            return headImage;
        }

        public void setHeadImage(String headImage) {
            this.headImage = headImage;
        }

        public String getInviteCode() {
            return inviteCode;
        }

        public void setInviteCode(String inviteCode) {
            this.inviteCode = inviteCode;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getPromise() {
            return promise;
        }

        public void setPromise(String promise) {
            this.promise = promise;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }
    }

    /**
     * intimacy, toNextLevelIntimacy and CpBean.highestLevel are stored separately, and nothing
     * here derives one from another, so whoever fills this object must set them together.
     */
    private int intimacy;   //总亲密值
    private int toNextLevelIntimacy;//最接下一等级亲密度
    private GiftBean  gift;//其他人送的礼物
    private CpBean cp;//CP状态
    private CpUserBean other;//伴侣信息
    private CpUserBean self;//自己信息
    /**
     * curCoin and targetCoin are independent ints, and any progress ratio is left to callers. For
     * example, 30 of 100 gives 30%. A caller dividing by targetCoin must handle its default of 0.
     */
    private int curCoin;//币值
    private int targetCoin;//目标币值
    /**
     * heartNum is not clamped to totalHeartNum, so a filled count above the total is stored as
     * given.
     */
    private int heartNum;//已填充
    private int totalHeartNum;//总共填充

    public CpBean getCp() {
        return cp;
    }

    public void setCp(CpBean cp) {
        this.cp = cp;
    }

    public GiftBean getGift() {
        return gift;
    }

    public void setGift(GiftBean gift) {
        this.gift = gift;
    }

    public int getIntimacy() {
        return intimacy;
    }

    public void setIntimacy(int intimacy) {
        this.intimacy = intimacy;
    }

    public int getToNextLevelIntimacy() {
        return toNextLevelIntimacy;
    }

    public void setToNextLevelIntimacy(int toNextLevelIntimacy) {
        this.toNextLevelIntimacy = toNextLevelIntimacy;
    }

    public int getHeartNum() {
        return heartNum;
    }

    public void setHeartNum(int heartNum) {
        this.heartNum = heartNum;
    }

    public int getTotalHeartNum() {
        return totalHeartNum;
    }

    public void setTotalHeartNum(int totalHeartNum) {
        this.totalHeartNum = totalHeartNum;
    }

    public int getCurCoin() {
        return curCoin;
    }

    public void setCurCoin(int curCoin) {
        this.curCoin = curCoin;
    }

    public int getTargetCoin() {
        return targetCoin;
    }

    public void setTargetCoin(int targetCoin) {
        this.targetCoin = targetCoin;
    }

    public CpUserBean getOther() {
        return other;
    }

    public void setOther(CpUserBean other) {
        this.other = other;
    }

    public CpUserBean getSelf() {
        return self;
    }

    /**
     * self and other are separate references, but passing the same CpUserBean to both setters
     * makes them share one object. A change made through either getter then shows in both.
     */
    public void setSelf(CpUserBean self) {
        this.self = self;
    }
}
