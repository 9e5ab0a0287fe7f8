// Stand-in for SVGAPlayer's SVGACallback (com.svgaplayer): playback events of SVGAImageView.
package com.svgaplayer;

public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
