package image.loader;

import android.graphics.Bitmap;

import java.io.IOException;

import okio.Source;

/**
 * Loads the requests of one kind of uri (content:, file:, ...).
 */
public abstract class RequestHandler {

    public abstract boolean canHandle(Request request);

    public abstract Result load(Request request, int networkPolicy) throws IOException;

    /** A decoded bitmap or a source to decode, where it came from and its EXIF orientation. */
    public static final class Result {
        public final Bitmap bitmap;
        public final Source source;
        public final ImageLoader.LoadedFrom loadedFrom;
        public final int exifOrientation;

        public Result(Bitmap bitmap, Source source, ImageLoader.LoadedFrom loadedFrom, int exifOrientation) {
            if ((bitmap != null) == (source != null)) {
                throw new AssertionError("exactly one of bitmap and source is needed");
            }
            this.bitmap = bitmap;
            this.source = source;
            this.loadedFrom = loadedFrom;
            this.exifOrientation = exifOrientation;
        }
    }
}
