package com.jallazo.busniess.im.layout.base;

public class ChatDataManager  {
}
