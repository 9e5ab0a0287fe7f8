/*
 * Generic single-method callback that receives one value of type T.
 */
package com.jallazo.busniess.chatroom.callback;

public interface ValueCallback<T> {
    void accept(T t);
}
