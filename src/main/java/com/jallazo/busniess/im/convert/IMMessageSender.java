package com.jallazo.busniess.im.convert;

public class IMMessageSender  {
}
