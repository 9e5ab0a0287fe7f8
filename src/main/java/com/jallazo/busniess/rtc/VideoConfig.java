/*
 * Plain holder of width, height, frame rate and bitrate for setVideoConfig.
 */
package com.jallazo.busniess.rtc;

public class VideoConfig {

    public int width;
    public int height;
    public int frameRate;
    public int bitrate;

}
