// Stand-in for SVGAPlayer's SVGADrawable under its obfuscated name (com.svgaplayer.d).
package com.svgaplayer;

public class d extends SVGADrawable {
    public d(i videoItem, e dynamicItem) {
        super(videoItem, dynamicItem);
    }

    public d(i videoItem) {
        super(videoItem);
    }
}
