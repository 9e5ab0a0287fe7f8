// Stand-in for SVGAPlayer's SVGACallback under its obfuscated name (com.svgaplayer.b_2, "b" in the
// obfuscated jar): a() onPause, b() onFinished, c() onRepeat, a(frame, percentage) onStep.
package com.svgaplayer;

public interface b_2 {
    void a();

    void b();

    void c();

    void a(int frame, double percentage);
}
