// Stand-in for the SVGA helper's playback callback (top-level package "com", as the app names it).
package com;

public interface SvgaPlayCallback {
    void onStart();

    void onFinish();
}
