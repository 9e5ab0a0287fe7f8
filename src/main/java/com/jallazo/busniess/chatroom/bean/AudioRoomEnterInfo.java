package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;

public class AudioRoomEnterInfo implements Serializable {
}
