package com.jallazo.busniess.im.group;

public class ChatGroupStore  {
}
