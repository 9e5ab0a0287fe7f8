package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;

public class ExistingPack implements Serializable {
}
