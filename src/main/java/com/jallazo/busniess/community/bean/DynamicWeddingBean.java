/*
 * Groups the couple's names and head images with a room id, title and cover, so that one post can
 * show a wedding card; DynamicInfo holds it in its wedding field. The fields come in male and
 * female pairs, each with a name and a head image, and nothing here checks that both halves are
 * set.
 */
package com.jallazo.busniess.community.bean;

/**
 * Wedding card shared as a post (multiContents type WEDDING).
 */
public class DynamicWeddingBean {

    /**
     * Stored as a string and never parsed or checked in this class.
     */
    private String roomId;
    private String title;
    private String cover;
    private String maleName;
    private String femaleName;
    private String maleHeadImage;
    private String femaleHeadImage;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getMaleName() {
        return maleName;
    }

    public void setMaleName(String maleName) {
        this.maleName = maleName;
    }

    public String getFemaleName() {
        return femaleName;
    }

    public void setFemaleName(String femaleName) {
        this.femaleName = femaleName;
    }

    public String getMaleHeadImage() {
        return maleHeadImage;
    }

    public void setMaleHeadImage(String maleHeadImage) {
        this.maleHeadImage = maleHeadImage;
    }

    public String getFemaleHeadImage() {
        return femaleHeadImage;
    }

    public void setFemaleHeadImage(String femaleHeadImage) {
        this.femaleHeadImage = femaleHeadImage;
    }
}
