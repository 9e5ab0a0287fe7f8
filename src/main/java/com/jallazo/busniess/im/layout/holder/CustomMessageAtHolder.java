package com.jallazo.busniess.im.layout.holder;

import android.view.View;

/**
 * A group text that @-mentions members (msgType 11).
 */
public class CustomMessageAtHolder extends CustomMessageLinkTextHolder {

    public CustomMessageAtHolder(View itemView) {
        super(itemView);
    }
}
