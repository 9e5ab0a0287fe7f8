// Stand-in for the app's SVGA loader kept in the player's package (com.svgaplayer.SvgaLoader):
// loads movies through the parser stand-in (see f) and plays head-frame movies in a view.
package com.svgaplayer;

import com.jallazo.business.common.callback.ResultCallback;

public class SvgaLoader {
    /** Loads a movie from a local file. */
    public static void loadFile(String path, ResultCallback<SVGAVideoEntity> callback) {
        h.b(path, callback == null ? null : new ResultCallback<i>() {
            @Override
            public void onSuccess(i result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }

    /** Loads a movie from a url. */
    public static void loadUrl(String url, ResultCallback<SVGAVideoEntity> callback) {
        h.a(url, callback == null ? null : new ResultCallback<i>() {
            @Override
            public void onSuccess(i result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }

    /** Loads a movie from a url and plays it in the view (looping, as a head frame does). */
    public static void loadSvga(final SVGAImageView view, String url) {
        h.load(url, new f.d() {
            @Override
            public void a(i videoItem) {
                h.play(view, videoItem);
            }

            @Override
            public void a(Exception e, String msg) {
            }
        });
    }
}
