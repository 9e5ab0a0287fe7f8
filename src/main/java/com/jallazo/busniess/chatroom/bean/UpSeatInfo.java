package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;

public class UpSeatInfo implements Serializable {
}
