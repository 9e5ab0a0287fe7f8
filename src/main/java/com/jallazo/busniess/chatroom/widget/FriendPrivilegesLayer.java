/*
 * An empty FrameLayout; the one-argument constructor forwards to the two-argument one with null
 * attributes.
 */
package com.jallazo.busniess.chatroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FriendPrivilegesLayer extends FrameLayout {

    public FriendPrivilegesLayer(Context context) {
        this(context, null);
    }

    public FriendPrivilegesLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
