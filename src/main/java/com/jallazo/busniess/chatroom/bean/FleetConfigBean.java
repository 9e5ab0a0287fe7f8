package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class FleetConfigBean implements Serializable {

    private List<FleetConfigItemBean> games;

    public List<FleetConfigItemBean> getGames() {
        return games;
    }

    public void setGames(List<FleetConfigItemBean> games) {
        this.games = games;
    }

    /** Reads the fields under their own names; null for a null object. */
    public static FleetConfigBean parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        FleetConfigBean info = new FleetConfigBean();
        info.games = new ArrayList<>();
        JSONArray gamesArray = json.optJSONArray("games");
        if (gamesArray != null) {
            for (int i = 0; i < gamesArray.length(); i++) {
                FleetConfigItemBean item = FleetConfigItemBean.parse(gamesArray.optJSONObject(i));
                if (item != null) {
                    info.games.add(item);
                }
            }
        }
        return info;
    }
}
