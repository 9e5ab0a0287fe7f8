package com.jallazo.busniess.im.message;

public class InputStatusMessage  {
}
