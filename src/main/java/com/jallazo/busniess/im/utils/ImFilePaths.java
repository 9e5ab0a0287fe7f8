package com.jallazo.busniess.im.utils;

import com.jallazo.business.AppContext;

import java.io.File;

/**
 * Folders of the IM files kept by the app (under its files folder).
 */
public class ImFilePaths {

    public static final String ROOT_DIR = AppContext.getContext().getFilesDir().getAbsolutePath() + File.separator + "im" + File.separator;
    public static final String AUDIO_DIR = ROOT_DIR + "audio" + File.separator;
}
