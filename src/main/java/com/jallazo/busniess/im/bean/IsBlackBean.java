package com.jallazo.busniess.im.bean;

public class IsBlackBean implements java.io.Serializable {
}
