// Stand-in for the app's SVGA loader kept in the player's package (com.svgaplayer.SvgaLoader):
// loads movies through the parser stand-in (see SVGAParser) and plays head-frame movies in a view.
package com.svgaplayer;

import com.jallazo.business.common.callback.ResultCallback;

public class SvgaLoader {
    /** Loads a movie from a local file. */
    public static void loadFile(String path, ResultCallback<SVGAVideoEntity> callback) {
        h.b(path, callback);
    }

    /** Loads a movie from a url. */
    public static void loadUrl(String url, ResultCallback<SVGAVideoEntity> callback) {
        h.a(url, callback);
    }

    /** Loads a movie from a url and plays it in the view (looping, as a head frame does). */
    public static void loadSvga(final SVGAImageView view, String url) {
        h.load(url, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                h.play(view, videoItem);
            }

            @Override
            public void onError(Exception e, String msg) {
            }
        });
    }
}
