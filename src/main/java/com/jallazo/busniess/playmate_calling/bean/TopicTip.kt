/*
 * Holds the display text of one topic tip, or null if unset.
 */
package com.jallazo.busniess.playmate_calling.bean

class TopicTip {
    var text: String? = null
}
