/*
 * Callback for a CP tag picker: show its view, reset tags, or report a chosen tag with a status
 * string.
 */
package com.jallazo.busniess.chatroom.callback;

import com.jallazo.busniess.chatroom.widget.RoomCpTagSelectView;

public interface CpTagSelectListener {
    void showTagSelect(RoomCpTagSelectView roomCpTagSelectView);

    void resetTags();

    void onTagSelected(String tag, String cpStatus);

}
