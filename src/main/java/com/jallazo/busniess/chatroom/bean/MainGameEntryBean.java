package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;

/**
 * A game entry of the home page (GAME_ENTRIES): the game, its icon and where it leads.
 */
public class MainGameEntryBean implements Serializable {

    private String gameId;
    private String name;
    private String icon;
    private String jumpType;
    private String url;

    public String getGameId() {
        return gameId;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getJumpType() {
        return jumpType;
    }

    public String getUrl() {
        return url;
    }
}
