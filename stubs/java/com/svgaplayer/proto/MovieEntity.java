// Stand-in for SVGAPlayer's protobuf movie (com.svgaplayer.proto.MovieEntity, as renamed in this app).
// The stand-in decodes nothing, so a movie has no images and a fixed length.
package com.svgaplayer.proto;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okio.ByteString;

public final class MovieEntity {
    public final String version;
    /** Image slots by key; empty, since no file is decoded. */
    public final Map<String, ByteString> images;
    public final int frames;
    public final int fps;

    public MovieEntity(int frames, int fps) {
        this.version = "2.0";
        this.images = Collections.unmodifiableMap(new HashMap<String, ByteString>());
        this.frames = frames;
        this.fps = fps;
    }
}
