package com.jallazo.busniess.im.conversation.bean;

public class ConversationInfo implements java.io.Serializable {
}
