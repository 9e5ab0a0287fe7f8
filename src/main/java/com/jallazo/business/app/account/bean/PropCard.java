package com.jallazo.business.app.account.bean;

/** A decoration item: a profile card or room-title style. */
public class PropCard extends PropItem {

}
