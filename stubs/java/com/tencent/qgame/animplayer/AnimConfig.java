// Stand-in for the VAP player (com.tencent.qgame.animplayer.AnimConfig): video config of an animation.
package com.tencent.qgame.animplayer;

public class AnimConfig {
    public int version = 2;
    public int totalFrames;
    public int width;
    public int height;
    public int videoWidth;
    public int videoHeight;
    public int fps;
    public boolean isMix;

    public int getTotalFrames() { return totalFrames; }
    public int getFps() { return fps; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public boolean isMix() { return isMix; }
}
