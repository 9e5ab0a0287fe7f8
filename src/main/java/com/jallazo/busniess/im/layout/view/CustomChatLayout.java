package com.jallazo.busniess.im.layout.view;

public class CustomChatLayout extends CustomAbsChatLayout {
}
