package image.loader;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.ReferenceQueue;

/**
 * Core of the SUD image loader (Picasso-style): where an image came from, request priorities,
 * the main-thread handler and the queue of collected action targets.
 */
public class ImageLoader {

    public static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public enum LoadedFrom {
        MEMORY,
        DISK,
        NETWORK
    }

    public enum Priority {
        LOW,
        NORMAL,
        HIGH
    }

    public final ReferenceQueue<Object> referenceQueue = new ReferenceQueue<>();
}
