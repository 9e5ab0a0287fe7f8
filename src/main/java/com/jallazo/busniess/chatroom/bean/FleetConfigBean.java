/*
 * Models the configuration as a tree: FleetConfigBean holds Game entries, each Game holds Options,
 * and Options holds three OptionGroup lists of FleetConfigItemBean for areas, seats and mode.
 */
package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Fleet (开黑车队) settings from FLEET_CONFIG: the games, and per game the areas, seat counts and
 * modes to pick from.
 */
public class FleetConfigBean implements Serializable {

    private List<Game> games;

    public List<Game> getGames() {
        return games;
    }

    public void setGames(List<Game> games) {
        this.games = games;
    }

    /**
     * Game, Options and OptionGroup expose getters only and nothing in this file assigns their
     * fields, so code walking from games to options to a list has to allow null at each step.
     */
    public static class Game implements Serializable {
        private String id;
        private String name;
        private String icon;
        private Options options;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public Options getOptions() {
            return options;
        }
    }

    public static class Options implements Serializable {
        private OptionGroup areas;
        private OptionGroup seats;
        private OptionGroup mode;

        public OptionGroup getAreas() {
            return areas;
        }

        public OptionGroup getSeats() {
            return seats;
        }

        public OptionGroup getMode() {
            return mode;
        }
    }

    public static class OptionGroup implements Serializable {
        private List<FleetConfigItemBean> list;

        public List<FleetConfigItemBean> getList() {
            return list;
        }
    }
}
