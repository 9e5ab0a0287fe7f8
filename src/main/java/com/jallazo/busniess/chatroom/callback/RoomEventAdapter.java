package com.jallazo.busniess.chatroom.callback;

import com.jallazo.busniess.chatroom.bean.GiftPackBean;
import com.jallazo.busniess.chatroom.bean.SeatUser;
import com.jallazo.busniess.im.model.message.ChatMessage;

/**
 * Abstract only to block direct use; every method is a no-op, so subclasses override just the
 * events they need.
 */
public abstract class RoomEventAdapter {

    public void onGiftPackReceived(GiftPackBean giftPack) {}

    public void onMessageReceived(ChatMessage message) {}

    public void onMessageRemoved(ChatMessage message) {}

    public void onSeatUserUpdated(SeatUser seatUser) {}

    public void onIndexChanged(int index) {}

    public void onRoomReset() {}

    /** A chat message to send to the room (and show). */
    public void onChatMessage(ChatMessage message) {}

    /** A message shown only locally. */
    public void onLocalMessage(ChatMessage message) {}

    /** The gift icon of a seat was tapped. */
    public void openGift(SeatUser seatUser) {}
}
