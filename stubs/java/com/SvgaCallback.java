// Stand-in for the SVGA helper's load callback (top-level package "com", as the app names it).
package com;

public interface SvgaCallback {
    void onSuccess();

    void onFailure();
}
