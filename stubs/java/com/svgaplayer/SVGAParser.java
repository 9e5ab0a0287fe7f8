// Stand-in for SVGAPlayer's SVGAParser (com.svgaplayer): Companion.shareParser() is the shared parser,
// init(context), decodeFromURL(URL, ParseCompletion), decodeFromAssets(String, ParseCompletion).
// Renderer stand-in: nothing is fetched or decoded; each request completes (on the main thread)
// with an empty movie that draws nothing but still plays for its length, so callers see load and finish.
package com.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class SVGAParser {
    /** Companion holder: SVGAParser.Companion.shareParser() returns the shared parser. */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private final SVGAParser shared = new SVGAParser();

        public SVGAParser shareParser() {
            return shared;
        }
    }

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError(Exception e, String msg);
    }

    private Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    public void init(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public void decodeFromURL(URL url, final ParseCompletion callback) {
        complete(url == null ? null : url.toString(), callback);
    }

    public void decodeFromAssets(String assetName, final ParseCompletion callback) {
        complete(assetName, callback);
    }

    void complete(final String source, final ParseCompletion callback) {
        if (callback == null) return;
        if (source == null || source.isEmpty()) {
            main.post(() -> callback.onError(new IllegalArgumentException("empty source"), "empty source"));
            return;
        }
        main.post(() -> callback.onComplete(new SVGAVideoEntity(source)));
    }
}
