/*
 * Reuses the link-text row as it is: the notice text and, when present, a jump_type tap action.
 */
package com.jallazo.busniess.im.layout.holder;

import android.view.View;

/**
 * A CP house notice (msgType 22).
 */
public class CustomMessageCpHouseHolder extends CustomMessageLinkTextHolder {

    public CustomMessageCpHouseHolder(View itemView) {
        super(itemView);
    }
}
