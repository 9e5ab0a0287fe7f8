package com.jallazo.busniess.im.message;

public class CustomMessageLayout extends androidx.recyclerview.widget.RecyclerView {
}
