package com.jallazo.busniess.im.bean;

public class MoreBtnBean implements java.io.Serializable {
}
