package com.jallazo.busniess.im.conversation.holder;

public class ConversationCommonHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
}
