// Stand-in for SVGAPlayer's SVGAParser under its obfuscated name (com.svgaplayer.f):
// f.a.b() is SVGAParser.shareParser(), a(Context) is init(context), a(URL, d) is decodeFromURL,
// a(String, d) is decodeFromAssets, d is ParseCompletion (a(i) onComplete, a(Exception, String) onError).
// Renderer stand-in: nothing is fetched or decoded; each request completes (on the main thread)
// with an empty movie that draws nothing but still plays for its length, so callers see load and finish.
package com.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class f {
    /** Companion holder: f.a.b() returns the shared parser. */
    public static final a a = new a();

    public static final class a {
        private final f shared = new f();

        public f b() {
            return shared;
        }
    }

    public interface d {
        void a(i videoItem);

        void a(Exception e, String msg);
    }

    private Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    public void a(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public void a(URL url, final d callback) {
        complete(url == null ? null : url.toString(), callback);
    }

    public void a(String assetName, final d callback) {
        complete(assetName, callback);
    }

    void complete(final String source, final d callback) {
        if (callback == null) return;
        if (source == null || source.isEmpty()) {
            main.post(() -> callback.a(new IllegalArgumentException("empty source"), "empty source"));
            return;
        }
        main.post(() -> callback.a(new i(source)));
    }
}
