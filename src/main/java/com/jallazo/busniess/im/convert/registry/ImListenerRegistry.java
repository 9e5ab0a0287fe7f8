package com.jallazo.busniess.im.convert.registry;

public class ImListenerRegistry  {
}
