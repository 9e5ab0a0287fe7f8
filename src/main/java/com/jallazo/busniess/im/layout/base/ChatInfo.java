package com.jallazo.busniess.im.layout.base;

public class ChatInfo implements java.io.Serializable {
}
