package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;

public class PkRankVoInfo implements Serializable {
}
