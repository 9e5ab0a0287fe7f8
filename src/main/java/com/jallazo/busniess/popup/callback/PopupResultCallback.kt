/*
 * Delivers a nullable result of type T, tagged with an integer type.
 */
package com.jallazo.busniess.popup.callback

interface PopupResultCallback<T> {
    fun onResult(type:Int, result: T?)
}
