package com.jallazo.busniess.im.layout.holder;

import android.view.View;

/**
 * The "family / small group created" notice (msgType 10), shown as a tip row.
 */
public class CustomCreateFamilyHolder extends CustomMessageTipsHolder {

    public CustomCreateFamilyHolder(View itemView) {
        super(itemView);
    }
}
