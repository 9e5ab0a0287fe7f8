package com.jallazo.busniess.im.view;

public class InviteCpView extends android.widget.FrameLayout {
}
