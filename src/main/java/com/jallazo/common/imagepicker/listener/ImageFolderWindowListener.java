package com.jallazo.common.imagepicker.listener;

/**
 * The folder list: a folder was picked, or the list was closed without a pick.
 */
public interface ImageFolderWindowListener {
    void onSelectionChanged(int position);

    void onWindowClosed();
}
