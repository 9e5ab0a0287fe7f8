package com.jallazo.busniess.chatroom.bean;

import java.io.Serializable;

public class FamilyBossData implements Serializable {
}
