package com.jallazo.busniess.im.interfaces;

public interface MessageDataSource  {
}
