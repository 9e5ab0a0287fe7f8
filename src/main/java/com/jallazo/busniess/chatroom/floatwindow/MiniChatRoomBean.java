package com.jallazo.busniess.chatroom.floatwindow;

import java.io.Serializable;

public class MiniChatRoomBean implements Serializable {
}
