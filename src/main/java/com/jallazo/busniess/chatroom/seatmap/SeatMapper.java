/*
 * Maps a seat position code to another code through a table chosen by the room type string. Types
 * "2" to "5" have their own tables, and every other type, including "1" and null, shares a default
 * table in which "1" has two extra rules.
 */
package com.jallazo.busniess.chatroom.seatmap;

import android.text.TextUtils;

public class SeatMapper {

    /**
     * Maps a position code to its new code for the given room type.
     * Combinations without a mapping return 1.
     */
    public static int mapPosition(String roomType, int position) {
        int newPos = 1;

        // Types are compared with TextUtils.equals, which accepts null, so a null type falls to
        // the default branch. Example: type "2" with position 4 gives 10, and with position 5
        // gives 1.
        if (TextUtils.equals("2", roomType)) {
            if (position == 1) {
                newPos = 3;
            } else if (position == 2) {
                newPos = 4;
            } else if (position == 3) {
                newPos = 7;
            } else if (position == 4) {
                newPos = 10;
            } else if (position == 7) {
                newPos = 12;
            } else if (position == 8) {
                newPos = 13;
            }
        } else if (TextUtils.equals("3", roomType)) {
            if (position == 1) {
                newPos = 5;
            } else if (position == 2) {
                newPos = 7;
            } else if (position == 7) {
                newPos = 12;
            } else if (position == 8) {
                newPos = 13;
            }
        } else if (TextUtils.equals("4", roomType)) {
            if (position == 1) {
                newPos = 6;
            } else if (position == 2) {
                newPos = 14;
            }
        } else if (TextUtils.equals("5", roomType)) {
            if (position == 1) {
                newPos = 9;
            }
        } else {
            // Example: type "1" with position 6 gives 11, type "7" with position 6 gives 1, and
            // position 8 gives 13 only for type "1".
            if (position == 2) {
                newPos = 2;
            } else if ((TextUtils.equals("1", roomType)) && (position == 6)) {
                newPos = 11;
            } else if ((TextUtils.equals("1", roomType)) && (position == 8)) {
                newPos = 13;
            } else if (position == 3 || position == 4) {
                newPos = 7;
            } else if (position == 5) {
                newPos = 8;
            } else if (position == 7) {
                newPos = 12;
            }
        }
        return newPos;
    }

}
