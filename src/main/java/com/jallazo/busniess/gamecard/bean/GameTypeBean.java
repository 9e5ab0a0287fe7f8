package com.jallazo.busniess.gamecard.bean;

import java.util.List;

/**
 * A group of games in the game picker: its title and games.
 */
public class GameTypeBean {

    private String title;
    private List<GameCardBean> gameBeans;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<GameCardBean> getGameBeans() {
        return gameBeans;
    }

    public void setGameBeans(List<GameCardBean> gameBeans) {
        this.gameBeans = gameBeans;
    }
}
