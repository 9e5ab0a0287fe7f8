package com.jallazo.busniess.im.layout.base;

public interface IMMessageListener  {
}
