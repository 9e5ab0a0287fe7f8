package com.jallazo.busniess.im.bean;

public class FriendBean implements java.io.Serializable {
}
