package com.jallazo.busniess.im.bean;

import java.io.Serializable;

/**
 * CP intimacy of a pair (server "data"), and the intimacy_info pushed over the long link
 * (CP_INTIMACY_VALUE_CHANGE).
 */
public class CpIntimacyInfo implements Serializable {

    private String accid;
    private String cpAccid;
    private IntimacyInfo intimacyInfo;

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getCpAccid() {
        return cpAccid;
    }

    public void setCpAccid(String cpAccid) {
        this.cpAccid = cpAccid;
    }

    public IntimacyInfo getIntimacyInfo() {
        return intimacyInfo;
    }

    public void setIntimacyInfo(IntimacyInfo intimacyInfo) {
        this.intimacyInfo = intimacyInfo;
    }

    /**
     * Intimacy value, level and the value the next level needs; hearts filled of the total.
     */
    public static class IntimacyInfo implements Serializable {
        private int intimacy;
        private int level;
        private int toNextLevelIntimacy;
        private int heartNum;
        private int totalHeartNum;

        public int getIntimacy() {
            return intimacy;
        }

        public void setIntimacy(int intimacy) {
            this.intimacy = intimacy;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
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
    }
}
