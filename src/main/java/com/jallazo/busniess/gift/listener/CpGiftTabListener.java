package com.jallazo.busniess.gift.listener;

/**
 * Asks the gift panel whether the CP gift tab is the current one.
 */
public interface CpGiftTabListener {
    boolean isCpTab();
}
