package com.jallazo.busniess.im.convert.helper;

public class LoginHelper  {
}
