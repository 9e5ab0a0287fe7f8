package com.jallazo.busniess.im.face;

public class SeriesFace implements java.io.Serializable {
}
