package com.jallazo.busniess.main.bean;


import java.io.Serializable;
import java.util.List;

/**
 * The game a room is playing: id, name, icon and the short text shown on the room card.
 */
public class GameBaseInfo implements Serializable {
    private String gameId;
    private String gameName;
    private String gameIcon;
    private String toast;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public void setGameIcon(String gameIcon) {
        this.gameIcon = gameIcon;
    }

    public String getToast() {
        return toast;
    }

    public void setToast(String toast) {
        this.toast = toast;
    }
}
