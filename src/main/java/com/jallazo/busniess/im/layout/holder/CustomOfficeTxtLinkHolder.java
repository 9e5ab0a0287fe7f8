package com.jallazo.busniess.im.layout.holder;

import android.view.View;

/**
 * An official text message with an optional link (msgType 4).
 */
public class CustomOfficeTxtLinkHolder extends CustomMessageLinkTextHolder {

    public CustomOfficeTxtLinkHolder(View itemView) {
        super(itemView);
    }
}
