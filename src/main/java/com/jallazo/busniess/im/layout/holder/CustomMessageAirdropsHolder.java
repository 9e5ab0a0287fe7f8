package com.jallazo.busniess.im.layout.holder;

import android.view.View;

/**
 * A group airdrop notice (msgType 16); its title is the text.
 */
public class CustomMessageAirdropsHolder extends CustomMessageLinkTextHolder {

    public CustomMessageAirdropsHolder(View itemView) {
        super(itemView);
    }
}
