package com.jallazo.busniess.im.face;

public class Emoji implements java.io.Serializable {
}
