/*
 * Reuses the link-text row unchanged: the notice text, plus its jump_type action on tap.
 */
package com.jallazo.busniess.im.layout.holder;

import android.view.View;

/**
 * A wedding notice (msgType 20).
 */
public class CustomMessageWeddingHolder extends CustomMessageLinkTextHolder {

    public CustomMessageWeddingHolder(View itemView) {
        super(itemView);
    }
}
