/*
 * Reads a chat-bubble item from JSON and writes it back, only by delegating to the PropItem
 * helpers; it adds no fields of its own.
 */
package com.jallazo.business.app.account.bean;

import org.json.JSONObject;

/** A decoration item: the chat bubble. */
public class PropBubbleFrame extends PropItem {

    public static PropBubbleFrame parse(JSONObject json) {
        return read(json, new PropBubbleFrame());
    }

    public static PropBubbleFrame parse(String json) {
        return parse(object(json));
    }

    public static JSONObject getBubbleJson(PropBubbleFrame bean) {
        return write(bean);
    }
}
