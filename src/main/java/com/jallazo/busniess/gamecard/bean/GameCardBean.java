/*
 * Serializable data holder for a game card, with plain getters and setters and no logic of its
 * own. Its nested GameInfoBean list is also Serializable, so a whole card can be serialized, for
 * example into a Bundle, as long as the list implementation itself is serializable.
 */
package com.jallazo.busniess.gamecard.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A game card: the game (gameId, name, icon), the user's nickname in it (with its review state) and its infos (systems, areas, grades).
 */
public class GameCardBean implements Serializable {

    private String id;
    private String gameId;
    private String name;
    private String icon;
    private String nickName;
    private String nickNameExamine;
    /**
     * Kept as the string received; nothing in this class interprets the status or the
     * nickNameExamine value.
     */
    private String nickNameStatus;
    private String createTime;
    /**
     * May be null until set. getInfos returns the stored list itself, not a copy, so changes made
     * through it change this card.
     */
    private List<GameInfoBean> infos;
    /**
     * A plain flag with no effect inside this class; only the code that reads it gives it meaning.
     */
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickNameExamine() {
        return nickNameExamine;
    }

    public void setNickNameExamine(String nickNameExamine) {
        this.nickNameExamine = nickNameExamine;
    }

    public String getNickNameStatus() {
        return nickNameStatus;
    }

    public void setNickNameStatus(String nickNameStatus) {
        this.nickNameStatus = nickNameStatus;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public List<GameInfoBean> getInfos() {
        return infos;
    }

    public void setInfos(List<GameInfoBean> infos) {
        this.infos = infos;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
