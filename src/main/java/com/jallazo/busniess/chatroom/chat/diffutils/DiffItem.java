/*
 * Contract that lets diffed lists tell identical items and changed contents apart.
 */
package com.jallazo.busniess.chatroom.chat.diffutils;

public interface DiffItem {
    /**
     * item的id，用于判断item是否相等
     */
    String getId();

    /**
     * 内容的hash值，用于判断内容是否相等
     */
    long getContentHash();
}
