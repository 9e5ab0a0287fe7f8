package com.jallazo.busniess.im.face;

public class SeriesFaceGroup implements java.io.Serializable {
}
