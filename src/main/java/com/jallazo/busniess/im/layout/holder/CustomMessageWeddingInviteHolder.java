/*
 * Reuses the link-text row unchanged: the invitation text, plus its jump_type action when tapped.
 */
package com.jallazo.busniess.im.layout.holder;

import android.view.View;

/**
 * A wedding invitation (msgType 21).
 */
public class CustomMessageWeddingInviteHolder extends CustomMessageLinkTextHolder {

    public CustomMessageWeddingInviteHolder(View itemView) {
        super(itemView);
    }
}
