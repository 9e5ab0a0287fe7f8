package com.jallazo.busniess.im.layout.holder;

import android.view.View;

/**
 * A CP upgrade notice in a group (msgType 13).
 */
public class CustomMessageUpgradeCPHolder extends CustomMessageLinkTextHolder {

    public CustomMessageUpgradeCPHolder(View itemView) {
        super(itemView);
    }
}
