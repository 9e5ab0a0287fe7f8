package com.jallazo.busniess.im.layout.holder;

import android.view.View;

/**
 * A CP upgrade notice in a one-to-one chat (msgType 7).
 */
public class CustomMessageCPHolder extends CustomMessageLinkTextHolder {

    public CustomMessageCPHolder(View itemView) {
        super(itemView);
    }
}
