/*
 * Describes one KTV song: singer, name, id, an accid, timing values, lyric data, a vendor code, a
 * resource id, a price and a free order count. parse builds a new instance from a JSONObject,
 * reading each field under its own key with org.json opt getters, so no key is required and
 * missing ones become empty strings, 0 or false.
 */
package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;
import org.json.JSONObject;

public class KtvSongInfo implements Serializable {

    private String singer;
    private String songName;
    private String songId;
    private String accid;
    /**
     * preludeDuration and currentTimeMillis are longs while duration is an int; this class never
     * combines them or checks how they relate.
     */
    private long preludeDuration;
    private long currentTimeMillis;
    private int duration;
    private String krcToken;
    /**
     * song_lyric keeps its underscore in the field, accessors and JSON key alike, so the key read
     * in parse must stay song_lyric.
     */
    private String song_lyric;
    /**
     * An int code read with optInt; a missing key gives 0, which this class does not tell apart
     * from a real 0.
     */
    private int zegoCopyrightedMusicVendor;
    /**
     * lrc is a flag kept apart from the lyric strings; nothing here keeps it consistent with
     * song_lyric or lyricMessage.
     */
    private boolean lrc;
    private String resourceID;
    private String lyricMessage;
    /**
     * Price and free order count are strings, like remainFreeOrderCount in KtvOrderTabListBean,
     * and are not parsed as numbers here.
     */
    private String songPrice;
    private String remainFreeOrderCount;

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public long getPreludeDuration() {
        return preludeDuration;
    }

    public void setPreludeDuration(long preludeDuration) {
        this.preludeDuration = preludeDuration;
    }

    public long getCurrentTimeMillis() {
        return currentTimeMillis;
    }

    public void setCurrentTimeMillis(long currentTimeMillis) {
        this.currentTimeMillis = currentTimeMillis;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getKrcToken() {
        return krcToken;
    }

    public void setKrcToken(String krcToken) {
        this.krcToken = krcToken;
    }

    public String getSong_lyric() {
        return song_lyric;
    }

    public void setSong_lyric(String song_lyric) {
        this.song_lyric = song_lyric;
    }

    public int getZegoCopyrightedMusicVendor() {
        return zegoCopyrightedMusicVendor;
    }

    public void setZegoCopyrightedMusicVendor(int zegoCopyrightedMusicVendor) {
        this.zegoCopyrightedMusicVendor = zegoCopyrightedMusicVendor;
    }

    public boolean isLrc() {
        return lrc;
    }

    public void setLrc(boolean lrc) {
        this.lrc = lrc;
    }

    public String getResourceID() {
        return resourceID;
    }

    public void setResourceID(String resourceID) {
        this.resourceID = resourceID;
    }

    public String getLyricMessage() {
        return lyricMessage;
    }

    public void setLyricMessage(String lyricMessage) {
        this.lyricMessage = lyricMessage;
    }

    public String getSongPrice() {
        return songPrice;
    }

    public void setSongPrice(String songPrice) {
        this.songPrice = songPrice;
    }

    public String getRemainFreeOrderCount() {
        return remainFreeOrderCount;
    }

    public void setRemainFreeOrderCount(String remainFreeOrderCount) {
        this.remainFreeOrderCount = remainFreeOrderCount;
    }

    /** Reads the fields under their own names; null for a null object. */
    public static KtvSongInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        KtvSongInfo info = new KtvSongInfo();
        info.singer = json.optString("singer");
        info.songName = json.optString("songName");
        info.songId = json.optString("songId");
        info.accid = json.optString("accid");
        // optLong also accepts a numeric string or a decimal and truncates toward zero, so
        // "1500.7" reads as 1500.
        info.preludeDuration = json.optLong("preludeDuration");
        info.currentTimeMillis = json.optLong("currentTimeMillis");
        // duration is read as an int, unlike the two long timing fields above; a missing key gives
        // 0.
        info.duration = json.optInt("duration");
        info.krcToken = json.optString("krcToken");
        info.song_lyric = json.optString("song_lyric");
        info.zegoCopyrightedMusicVendor = json.optInt("zegoCopyrightedMusicVendor");
        info.lrc = json.optBoolean("lrc");
        info.resourceID = json.optString("resourceID");
        info.lyricMessage = json.optString("lyricMessage");
        info.songPrice = json.optString("songPrice");
        info.remainFreeOrderCount = json.optString("remainFreeOrderCount");
        return info;
    }
}
