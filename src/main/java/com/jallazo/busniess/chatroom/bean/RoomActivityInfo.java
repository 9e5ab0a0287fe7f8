/*
 * Holds display and timing data for one room activity: title, subtitle, remark, cover and icon
 * images, a rate, a duration, visibility flags and four timestamps. All of it is set and read
 * through plain accessors with no validation. hidden and pinned have setters only, so they cannot
 * be read back through this class. getOriginalUrl is an alias that reads title rather than a field
 * of its own.
 */
package com.jallazo.busniess.chatroom.bean;

public class RoomActivityInfo {
    private String title;
    /**
     * Starts at 0, the same value a float field would get anyway; setRate accepts any value,
     * including negatives or NaN.
     */
    private float rate = 0;
    private String remark;
    private long duration;
    private String subtitle;
    private String coverUrl;
    private String iconUrl;
    private boolean hidden;
    /**
     * 是否VIP可见，默认为false
     */
    private boolean vipOnly;
    /**
     * The four timestamps are stored as raw longs. Nothing here checks their unit or that
     * beginTime comes before endTime.
     */
    private long createTime;
    private long beginTime;
    private long endTime;
    private long updateTime;
    private boolean pinned;

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }


    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isVipOnly() {
        return vipOnly;
    }

    public void setVipOnly(boolean vipOnly) {
        this.vipOnly = vipOnly;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * As a KTV song state (KtvSongManager): the loaded song resource, which carries the original
     * vocal track; null until the resource is loaded.
     */
    public String getOriginalUrl() {
        // Returns the title field itself, so the value follows every setTitle call and is null on
        // a fresh instance; there is no separate URL field behind it.
        return title;
    }
}
