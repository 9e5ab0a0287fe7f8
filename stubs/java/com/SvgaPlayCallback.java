// Stand-in for the SVGA helper's playback callback (top-level package "com", as the app names it).
// It extends the load callback so that h.a(view, url, null) picks this (play-once) overload.
package com;

public interface SvgaPlayCallback extends SvgaCallback {
    @Override
    default void onSuccess() {
    }

    @Override
    default void onFailure() {
    }

    void onStart();

    void onFinish();
}
