package image.loader;

import android.net.Uri;

/**
 * An image to load: its uri and priority.
 */
public class Request {
    public final Uri uri;
    public final ImageLoader.Priority priority;

    public Request(Uri uri, ImageLoader.Priority priority) {
        this.uri = uri;
        this.priority = priority == null ? ImageLoader.Priority.NORMAL : priority;
    }
}
