package com.jallazo.busniess.im.group;

public class GroupInfo implements java.io.Serializable {
}
