/*
 * Serializable holder for one page of a room's audience list: a family id, an audience count kept
 * as text, the pageParams string and a list of AudienceUser entries, exposed through plain getters
 * and setters that do no checks.
 */
package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;
import java.util.List;

public class AudienceMemberDetails implements Serializable {

    /** 筛选全部用户 */
    public final static String TYPE_ALL = "1";
    /** 筛选座位下用户 */
    public final static String TYPE_SEAT_UNDER = "2";
    /** 无主播 */
    public final static int MIKE_NO_HOST = 1;

    private String familyId;
    /**
     * Stored as a String and never derived from the size of liveAudiences, so callers must parse
     * it themselves.
     */
    private String audienceNum;
    private String pageParams;

    private List<AudienceUser> liveAudiences;

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getAudienceNum() {
        return audienceNum;
    }

    public void setAudienceNum(String audienceNum) {
        this.audienceNum = audienceNum;
    }

    public String getPageParams() {
        return pageParams;
    }

    public void setPageParams(String pageParams) {
        this.pageParams = pageParams;
    }

    public List<AudienceUser> getLiveAudiences() {
        return liveAudiences;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through
     * getLiveAudiences; null is accepted.
     */
    public void setLiveAudiences(List<AudienceUser> liveAudiences) {
        this.liveAudiences = liveAudiences;
    }
}
