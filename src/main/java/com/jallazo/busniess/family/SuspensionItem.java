/*
 * Lets a list item say whether its suspension is shown and which tag string goes with it.
 */
package com.jallazo.busniess.family;

public interface SuspensionItem {

    boolean isShowSuspension();

    String getSuspensionTag();
}
