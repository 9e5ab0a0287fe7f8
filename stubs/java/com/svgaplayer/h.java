// Stand-in for the app's SVGA helper kept in the player's package under an obfuscated name
// (com.svgaplayer.h): loads a movie (asset, url or file) through the parser stand-in and plays it
// in a view. a(view, url, cb) / a(view, url, playCb) play once; b(view, asset) plays with the
// view's loops; a(url, cb) / b(file, cb) / c(asset, cb) only load.
package com.svgaplayer;

import android.os.Handler;
import android.os.Looper;

import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.callback.SingleCallback;

import java.io.File;

public class h {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Plays an asset movie in the view. */
    public static void b(final SVGAImageView view, String assetName) {
        load(assetName, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                play(view, videoItem);
            }

            @Override
            public void onError(Exception e, String msg) {
            }
        });
    }

    /** Plays a movie from a url in the view; the callback gets whether it loaded. */
    public static void b(final SVGAImageView view, String url, final SingleCallback<Boolean> callback) {
        load(url, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                play(view, videoItem);
                if (callback != null) callback.onCallback(true);
            }

            @Override
            public void onError(Exception e, String msg) {
                if (callback != null) callback.onCallback(false);
            }
        });
    }

    /** Plays once; reports whether the movie loaded. */
    public static void a(final SVGAImageView view, String url, final com.SvgaCallback callback) {
        load(url, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                view.setLoops(1);
                play(view, videoItem);
                if (callback != null) callback.onSuccess();
            }

            @Override
            public void onError(Exception e, String msg) {
                if (callback != null) callback.onFailure();
            }
        });
    }

    /** Plays once; reports the start and the end of the playback. */
    public static void a(final SVGAImageView view, String url, final com.SvgaPlayCallback callback) {
        load(url, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                view.setLoops(1);
                view.setCallback(new SVGACallback() {
                    @Override
                    public void onPause() {
                    }

                    @Override
                    public void onFinished() {
                        if (callback != null) callback.onFinish();
                    }

                    @Override
                    public void onRepeat() {
                    }

                    @Override
                    public void onStep(int frame, double percentage) {
                    }
                });
                play(view, videoItem);
                if (callback != null) callback.onStart();
            }

            @Override
            public void onError(Exception e, String msg) {
                if (callback != null) callback.onFinish();
            }
        });
    }

    /** Loads a movie from a url. */
    public static void a(String url, ResultCallback<SVGAVideoEntity> callback) {
        deliver(url, callback);
    }

    /** Loads a movie from a local file; a missing file is an error. */
    public static void b(String filePath, final ResultCallback<SVGAVideoEntity> callback) {
        if (filePath == null || !new File(filePath).isFile()) {
            if (callback != null) MAIN.post(() -> callback.onError(-1, "file not found: " + filePath));
            return;
        }
        deliver(filePath, callback);
    }

    /** Loads a movie from the app's assets. */
    public static void c(String assetName, ResultCallback<SVGAVideoEntity> callback) {
        deliver(assetName, callback);
    }

    static void load(String source, SVGAParser.ParseCompletion completion) {
        SVGAParser.Companion.shareParser().complete(source, completion);
    }

    static void deliver(String source, final ResultCallback<SVGAVideoEntity> callback) {
        load(source, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                if (callback != null) callback.onSuccess(videoItem);
            }

            @Override
            public void onError(Exception e, String msg) {
                if (callback != null) callback.onError(-1, msg);
            }
        });
    }

    static void play(SVGAImageView view, SVGAVideoEntity videoItem) {
        if (view == null) return;
        view.setImageDrawable(new SVGADrawable(videoItem, new SVGADynamicEntity()));
        view.startAnimation();
    }
}
