package com.jallazo.busniess.im.span;

public class LinkClickSpan extends android.text.style.ClickableSpan {
}
