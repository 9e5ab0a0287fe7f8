package com.jallazo.busniess.im.conversation;

public class ConversationManager  {
}
