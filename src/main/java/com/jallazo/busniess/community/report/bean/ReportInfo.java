/*
 * Carries the data of one report: the reporter, the reported user, the category, the text, the
 * images and the reported post or comment. The option dialogs fill a few fields and pass the
 * object to ReportHelper.openReportPage, which reads type, inviteCode, accusedAccid and one of the
 * two post ids. submitReport reads the ten form fields. The optional string fields default to
 * empty strings; the accused, accuser, category and content fields start as null until they are
 * set.
 */
package com.jallazo.busniess.community.report.bean;

public class ReportInfo {
    private String accusedMan; // 被举报人
    private String accusedAccid; // 被举报人的id
    private String accuserMan; // 举报人
    private String accuserPhone; // 举报人的电话号码
    private String accuserAccid; // 举报人的id
    private String reportType; // 举报类型
    private String reportChildType; // 举报子类型
    private String informContent; // 举报内容。
    /**
     * Starts as an empty string, so submitReport sends an empty value rather than null when no
     * images are attached.
     */
    private String informImages = ""; // 举报图片
    /**
     * Defaults to "1". openReportPage adds a post id only for "3", set by the post dialog, and
     * "4", set by the comment dialog.
     */
    private String type = "1";// 举报来源  3动态 4评论
    private String extra1 = "";
    /**
     * When non-empty, openReportPage names the accused by this code and ignores accusedAccid.
     */
    private String inviteCode = "";
    private String extra2 = "";
    private String extra3 = "";
    private String extra4 = "";
    private String extra5 = "";
    private String postAboutId = ""; // 动态id
    /**
     * Sent under the same postAboutId key as postAboutId, but only for type "4".
     */
    private String postAboutIdSecond = ""; // 评论id

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getAccusedMan() {
        return accusedMan;
    }

    public void setAccusedMan(String accusedMan) {
        this.accusedMan = accusedMan;
    }

    public String getAccusedAccid() {
        return accusedAccid;
    }

    public void setAccusedAccid(String accusedAccid) {
        this.accusedAccid = accusedAccid;
    }

    public String getAccuserMan() {
        return accuserMan;
    }

    public void setAccuserMan(String accuserMan) {
        this.accuserMan = accuserMan;
    }

    public String getAccuserPhone() {
        return accuserPhone;
    }

    public void setAccuserPhone(String accuserPhone) {
        this.accuserPhone = accuserPhone;
    }

    public String getAccuserAccid() {
        return accuserAccid;
    }

    public void setAccuserAccid(String accuserAccid) {
        this.accuserAccid = accuserAccid;
    }

    public String getReportType() {
        return reportType;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    public String getReportChildType() {
        return reportChildType;
    }

    public void setReportChildType(String reportChildType) {
        this.reportChildType = reportChildType;
    }

    public String getInformContent() {
        return informContent;
    }

    public void setInformContent(String informContent) {
        this.informContent = informContent;
    }

    public String getInformImages() {
        return informImages;
    }

    public void setInformImages(String informImages) {
        this.informImages = informImages;
    }

    public String getPostAboutId() {
        return postAboutId;
    }

    public void setPostAboutId(String postAboutId) {
        this.postAboutId = postAboutId;
    }

    public String getPostAboutIdSecond() {
        return postAboutIdSecond;
    }

    public void setPostAboutIdSecond(String postAboutIdSecond) {
        this.postAboutIdSecond = postAboutIdSecond;
    }
}
