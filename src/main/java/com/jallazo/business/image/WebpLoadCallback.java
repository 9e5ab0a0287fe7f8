package com.jallazo.business.image;

public class WebpLoadCallback {
}
