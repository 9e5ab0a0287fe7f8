// Stand-in for SVGAPlayer's SVGAVideoEntity (com.svgaplayer): a decoded movie. The stand-in never
// decodes, so each entity is an empty movie of DEFAULT_FRAMES frames at DEFAULT_FPS (1 s): it draws
// nothing, but playing it still reports steps and the finish.
package com.svgaplayer;

import com.svgaplayer.proto.MovieEntity;

public class SVGAVideoEntity {
    public static final int DEFAULT_FRAMES = 20;
    public static final int DEFAULT_FPS = 20;
    private final MovieEntity movieItem;
    private final String source;

    public SVGAVideoEntity(String source) {
        this.source = source;
        this.movieItem = new MovieEntity(DEFAULT_FRAMES, DEFAULT_FPS);
    }

    public MovieEntity getMovieItem() {
        return movieItem;
    }

    public int getFrames() {
        return movieItem.frames;
    }

    public int getFPS() {
        return movieItem.fps;
    }

    public String getSource() {
        return source;
    }
}
