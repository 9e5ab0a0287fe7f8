/*
 * Holds one snapshot of a two-group battle: each side's name, cover and score, the seats on mic,
 * and the round state with game id, icon, countdown, mike model and game room id. fromJson builds
 * a new instance, while parseInto writes into an existing one. parseInto reads three optional JSON
 * objects and one optional array, and a section that is absent leaves its fields as they were, so
 * repeated parseInto calls on one object merge partial updates. Scores and the round number are
 * kept as strings.
 */
package com.jallazo.busniess.chatroom.bean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupBattleInfo {

    private String selfGroupName;
    private String selfGroupCover;
    private String rivalGroupName;
    private String rivalGroupCover;
    private String gameId;
    private String gameIcon;
    /**
     * Filled from stateData.status; it is 0 when that key is missing, since optInt defaults to 0.
     */
    private int status;
    private long countDownTime;//倒计时
    /**
     * Replaced only when liveMikes is present; otherwise it keeps its previous value, which is
     * null on a fresh instance.
     */
    private List<Seat> seats;
    private String selfScore;
    private String rivalScore;
    private String gameRoomId;
    private String roundNum;
    private int mikeModel;

    public String getRoundNum() {
        return roundNum;
    }

    public void setRoundNum(String roundNum) {
        this.roundNum = roundNum;
    }

    /**
     * Depends only on status, so it is false on a fresh object or when stateData carried no
     * status.
     */
    public boolean isPlaying() {
        return status == 3;
    }

    public int getMikeModel() {
        return mikeModel;
    }

    public void setMikeModel(int mikeModel) {
        this.mikeModel = mikeModel;
    }

    public String getSelfGroupName() {
        return selfGroupName;
    }

    public void setSelfGroupName(String selfGroupName) {
        this.selfGroupName = selfGroupName;
    }

    public String getSelfGroupCover() {
        return selfGroupCover;
    }

    public void setSelfGroupCover(String selfGroupCover) {
        this.selfGroupCover = selfGroupCover;
    }

    public String getRivalGroupName() {
        return rivalGroupName;
    }

    public void setRivalGroupName(String rivalGroupName) {
        this.rivalGroupName = rivalGroupName;
    }

    public String getRivalGroupCover() {
        return rivalGroupCover;
    }

    public void setRivalGroupCover(String rivalGroupCover) {
        this.rivalGroupCover = rivalGroupCover;
    }

    public String getGameRoomId() {
        return gameRoomId;
    }

    public void setGameRoomId(String gameRoomId) {
        this.gameRoomId = gameRoomId;
    }

    public String getSelfScore() {
        return selfScore;
    }

    public void setSelfScore(String selfScore) {
        this.selfScore = selfScore;
    }

    public String getRivalScore() {
        return rivalScore;
    }

    public void setRivalScore(String rivalScore) {
        this.rivalScore = rivalScore;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public void setGameIcon(String gameIcon) {
        this.gameIcon = gameIcon;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCountDownTime() {
        return countDownTime;
    }

    public void setCountDownTime(long countDownTime) {
        this.countDownTime = countDownTime;
    }

    public List<Seat> getSeats() {
        return seats;
    }

    public void setSeats(List<Seat> seats) {
        this.seats = seats;
    }

    public static GroupBattleInfo fromJson(JSONObject json) {
        GroupBattleInfo info = new GroupBattleInfo();
        // Same as parseInto on a fresh object, so every field whose section is absent stays null
        // or 0.
        return parseInto(info, json);
    }

    public static GroupBattleInfo parseInto(GroupBattleInfo groupBattleInfo, JSONObject json) {
        // optString returns an empty string for a missing key, so a section that is present but
        // lacks a field overwrites that field with "" rather than keeping the old value.
        JSONObject jsonSelf = json.optJSONObject("selfGroupScore");
        if (jsonSelf != null) {
            groupBattleInfo.setSelfScore(jsonSelf.optString("score"));
            groupBattleInfo.setSelfGroupCover(jsonSelf.optString("groupCover"));
            groupBattleInfo.setSelfGroupName(jsonSelf.optString("groupName"));
        }
        JSONObject jsonRival = json.optJSONObject("rivalGroupScore");
        if (jsonRival != null) {
            groupBattleInfo.setRivalScore(jsonRival.optString("score"));
            groupBattleInfo.setRivalGroupCover(jsonRival.optString("groupCover"));
            groupBattleInfo.setRivalGroupName(jsonRival.optString("groupName"));
        }
        JSONArray liveMikes = json.optJSONArray("liveMikes");
        // A new list is built on each call and replaces the old one, so seats from an earlier
        // update are not kept; an empty liveMikes array gives an empty list, not null.
        CopyOnWriteArrayList<Seat> seats = new CopyOnWriteArrayList<>();
        if(liveMikes != null){
            for (int i = 0; i < liveMikes.length(); i++) {
                Seat seat = Seat.parser(liveMikes.optJSONObject(i));
                seats.add(seat);
            }
            groupBattleInfo.setSeats(seats);
        }
        JSONObject jsonStatus = json.optJSONObject("stateData");
        if (jsonStatus != null) {
            // Missing numeric keys in stateData become 0 through optInt.
            groupBattleInfo.setStatus(jsonStatus.optInt("status"));
            groupBattleInfo.setGameIcon(jsonStatus.optString("gameIcon"));
            groupBattleInfo.setGameId(jsonStatus.optString("gameId"));
            // Read as an int and widened to the long field.
            groupBattleInfo.setCountDownTime(jsonStatus.optInt("countDownTime"));
            groupBattleInfo.setRoundNum(jsonStatus.optString("roundNum"));
            groupBattleInfo.setMikeModel(jsonStatus.optInt("mikeModel"));
            groupBattleInfo.setGameRoomId(jsonStatus.optString("gameRoomId"));
        }
        return groupBattleInfo;
    }
}
