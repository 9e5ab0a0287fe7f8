package com.jallazo.busniess.im.bean;

public class BlackInfoBean implements java.io.Serializable {
}
