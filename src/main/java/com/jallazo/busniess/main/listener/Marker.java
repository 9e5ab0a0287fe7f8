package com.jallazo.busniess.main.listener;

/**
 * Empty interface with no methods; implementing it adds no behavior.
 */
public interface Marker {

}
