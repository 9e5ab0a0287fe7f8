package com.jallazo.busniess.gift.upgrade.bean;

/**
 * Level progress of an upgrade gift as shown on the panel's upgrade banner.
 */
public class UpgradeGiftBean2 extends UpgradeLevelInfo {
}
