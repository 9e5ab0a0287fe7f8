package com.jallazo.busniess.im.audio;

public class AudioPlayerManager  {
}
