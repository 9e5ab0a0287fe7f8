/*
 * Interface called with a string chosen for sending, either a sticker URL or typed text.
 */
package com.jallazo.busniess.input.callback;

public interface StickerSendListener {

	void onStickerSelected(String imgurl);
}
