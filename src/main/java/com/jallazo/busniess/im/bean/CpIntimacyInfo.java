package com.jallazo.busniess.im.bean;

public class CpIntimacyInfo implements java.io.Serializable {
}
