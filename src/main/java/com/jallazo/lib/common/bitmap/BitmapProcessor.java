package com.jallazo.lib.common.bitmap;

public class BitmapProcessor {
}
