package com.jallazo.busniess.im.layout.view;

public class CustomAbsChatLayout extends android.widget.LinearLayout {
}
