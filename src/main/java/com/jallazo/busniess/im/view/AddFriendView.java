package com.jallazo.busniess.im.view;

public class AddFriendView extends android.widget.FrameLayout {
}
