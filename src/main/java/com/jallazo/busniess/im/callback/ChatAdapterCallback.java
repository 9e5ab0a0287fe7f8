package com.jallazo.busniess.im.callback;

public interface ChatAdapterCallback  {
}
