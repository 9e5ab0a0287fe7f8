package image.loader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Helpers of the SUD image loader.
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    /**
     * Keeps a background looper from holding the last message it handled (which would leak it
     * until the next one): it gets an empty message every second.
     */
    public static void prepareLooper(Looper looper) {
        Handler handler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                sendMessageDelayed(obtainMessage(), 1000);
            }
        };
        handler.sendMessageDelayed(handler.obtainMessage(), 1000);
    }
}
