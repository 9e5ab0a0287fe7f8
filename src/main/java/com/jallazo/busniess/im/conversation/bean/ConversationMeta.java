/*
 * Plain mutable holder for an int type code plus a string id and name. There is no validation, and
 * the fields stay 0 and null until a setter is called.
 */
package com.jallazo.busniess.im.conversation.bean;

public class ConversationMeta {
    private int extraType;
    private String extraId;
    private String extraName;

    public int getExtraType() {
        return extraType;
    }

    public void setExtraType(int extraType) {
        this.extraType = extraType;
    }

    public String getExtraId() {
        return extraId;
    }

    public void setExtraId(String extraId) {
        this.extraId = extraId;
    }

    public String getExtraName() {
        return extraName;
    }

    public void setExtraName(String extraName) {
        this.extraName = extraName;
    }
}
