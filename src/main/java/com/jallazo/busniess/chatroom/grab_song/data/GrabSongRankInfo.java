/*
 * Holds one rank row: account id, nickname, avatar address, score and rank. parse fills these from
 * a JSON object, and the setters fill them when the row is built by hand.
 */
package com.jallazo.busniess.chatroom.grab_song.data;

import java.io.Serializable;
import org.json.JSONObject;

public class GrabSongRankInfo implements Serializable {

    private String accid;
    private String nickName;
    private String headImg;
    /**
     * The score is kept as text, so a numeric JSON score comes out in its string form and is never
     * summed or compared here.
     */
    private String score;
    private int rank;

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /** Reads the fields under their own names; null for a null object. */
    public static GrabSongRankInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        GrabSongRankInfo info = new GrabSongRankInfo();
        info.accid = json.optString("accid");
        info.nickName = json.optString("nickName");
        info.headImg = json.optString("headImg");
        info.score = json.optString("score");
        // A missing rank reads as 0, which GrabSongRankAdapter treats as "use the row position".
        info.rank = json.optInt("rank");
        return info;
    }
}
