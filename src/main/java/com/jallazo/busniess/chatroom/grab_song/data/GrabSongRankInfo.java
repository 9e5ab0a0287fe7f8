package com.jallazo.busniess.chatroom.grab_song.data;

import java.io.Serializable;

public class GrabSongRankInfo implements Serializable {
}
