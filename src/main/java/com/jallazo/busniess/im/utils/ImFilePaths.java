package com.jallazo.busniess.im.utils;

public class ImFilePaths  {
}
