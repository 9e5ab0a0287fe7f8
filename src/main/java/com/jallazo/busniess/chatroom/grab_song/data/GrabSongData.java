/*
 * Carries the state of one grab-song round as flags, counters, an account id and a song list.
 * parse fills it from a JSON object, and the setters fill it when it is built by hand. isSing is
 * the only getter that reads more than its own field. songList is never null after parse, but
 * stays null on an instance built with new until setSongList is called.
 */
package com.jallazo.busniess.chatroom.grab_song.data;

import com.jallazo.busniess.chatroom.bean.KtvSongInfo;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class GrabSongData implements Serializable {

    private int currentRound;
    private boolean finished;
    private boolean sing;
    private boolean start;
    private int index;
    private List<KtvSongInfo> songList;
    private int state;
    private boolean play;
    private boolean skip;
    private boolean timeout;
    private boolean end;
    private String accid;
    private boolean grabbed;
    private boolean grabbing;

    public int getCurrentRound() {
        return currentRound;
    }

    public void setCurrentRound(int currentRound) {
        this.currentRound = currentRound;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * A message says "sing" by its flag; the room's kept round (GrabSongManager.handleGrabSongMessage) records it as
     * state 2, which isSelfSinging / onPlaySongResult read back through this.
     */
    public boolean isSing() {
        // With state 2, setSing(false) cannot make this false: sing false and state 2 still
        // returns true.
        return sing || state == 2;
    }

    public void setSing(boolean sing) {
        this.sing = sing;
    }

    public boolean isStart() {
        return start;
    }

    public void setStart(boolean start) {
        this.start = start;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public List<KtvSongInfo> getSongList() {
        return songList;
    }

    public void setSongList(List<KtvSongInfo> songList) {
        this.songList = songList;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }

    public boolean isSkip() {
        return skip;
    }

    public void setSkip(boolean skip) {
        this.skip = skip;
    }

    public boolean isTimeout() {
        return timeout;
    }

    public void setTimeout(boolean timeout) {
        this.timeout = timeout;
    }

    public boolean isEnd() {
        return end;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public boolean isGrabbed() {
        return grabbed;
    }

    public void setGrabbed(boolean grabbed) {
        this.grabbed = grabbed;
    }

    public boolean isGrabbing() {
        return grabbing;
    }

    public void setGrabbing(boolean grabbing) {
        this.grabbing = grabbing;
    }

    /** Reads the fields under their own names; null for a null object. */
    public static GrabSongData parse(JSONObject json) {
        // A null object gives null, not an empty instance, so callers must check before reading
        // fields.
        if (json == null) {
            return null;
        }
        GrabSongData info = new GrabSongData();
        // Missing numeric keys read as 0 and missing boolean keys as false, so absent data and
        // explicit zeros or falses look alike.
        info.currentRound = json.optInt("currentRound");
        info.finished = json.optBoolean("finished");
        info.sing = json.optBoolean("sing");
        info.start = json.optBoolean("start");
        info.index = json.optInt("index");
        // A fresh list is made even when the key is absent, so a parsed object always has a list,
        // possibly empty.
        info.songList = new ArrayList<>();
        JSONArray songListArray = json.optJSONArray("songList");
        if (songListArray != null) {
            for (int i = 0; i < songListArray.length(); i++) {
                // optJSONObject gives null for an element that is not an object; any entry for
                // which KtvSongInfo.parse returns null is skipped, so indexes can shift.
                KtvSongInfo item = KtvSongInfo.parse(songListArray.optJSONObject(i));
                if (item != null) {
                    info.songList.add(item);
                }
            }
        }
        info.state = json.optInt("state");
        info.play = json.optBoolean("play");
        info.skip = json.optBoolean("skip");
        info.timeout = json.optBoolean("timeout");
        info.end = json.optBoolean("end");
        // A missing key gives an empty string here, not null.
        info.accid = json.optString("accid");
        info.grabbed = json.optBoolean("grabbed");
        info.grabbing = json.optBoolean("grabbing");
        return info;
    }
}
