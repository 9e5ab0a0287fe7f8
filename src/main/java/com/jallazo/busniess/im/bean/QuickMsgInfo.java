package com.jallazo.busniess.im.bean;

public class QuickMsgInfo implements java.io.Serializable {
}
