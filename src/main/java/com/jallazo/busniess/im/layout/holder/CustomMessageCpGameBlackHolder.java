package com.jallazo.busniess.im.layout.holder;

import android.view.View;

/**
 * A game team-up (开黑) match notice (msgType 17).
 */
public class CustomMessageCpGameBlackHolder extends CustomMessageLinkTextHolder {

    public CustomMessageCpGameBlackHolder(View itemView) {
        super(itemView);
    }
}
