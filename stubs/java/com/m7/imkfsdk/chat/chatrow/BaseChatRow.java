// Stand-in for the 7moor customer-service SDK (com.m7.imkfsdk.chat.chatrow.BaseChatRow): the size
// marker the SDK passes to the image loader for round avatars (name spelled as in the SDK).
package com.m7.imkfsdk.chat.chatrow;

public abstract class BaseChatRow {
    public static final int CILRE_DEFAULT = -100;
}
