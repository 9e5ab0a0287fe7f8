package com.jallazo.busniess.nativeh5.listener;

/**
 * Told when the page hosted by a CommonH5View asks to close itself (window.close()).
 */
public interface H5CloseListener {
    void onClose();
}
