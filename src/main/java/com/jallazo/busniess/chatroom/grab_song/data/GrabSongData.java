package com.jallazo.busniess.chatroom.grab_song.data;

import java.io.Serializable;

public class GrabSongData implements Serializable {
}
