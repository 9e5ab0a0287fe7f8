// Stand-in for SVGAPlayer's SVGAVideoEntity under its obfuscated name (com.svgaplayer.i);
// b() is getMovieItem().
package com.svgaplayer;

import com.svgaplayer.proto.MovieEntity;

public class i extends SVGAVideoEntity {
    public i(String source) {
        super(source);
    }

    public MovieEntity b() {
        return getMovieItem();
    }
}
