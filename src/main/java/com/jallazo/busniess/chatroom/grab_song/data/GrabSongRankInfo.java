package com.jallazo.busniess.chatroom.grab_song.data;

import java.io.Serializable;
import org.json.JSONObject;

public class GrabSongRankInfo implements Serializable {


    /** Reads the fields under their own names; null for a null object. */
    public static GrabSongRankInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        GrabSongRankInfo info = new GrabSongRankInfo();

        return info;
    }
}
