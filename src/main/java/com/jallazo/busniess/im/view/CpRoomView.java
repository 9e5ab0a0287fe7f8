package com.jallazo.busniess.im.view;

public class CpRoomView extends android.widget.FrameLayout {
}
