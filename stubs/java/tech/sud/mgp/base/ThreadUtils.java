// Stand-in for the SUD mini-game SDK (tech.sud.mgp.base.ThreadUtils): runs tasks on the main thread.
package tech.sud.mgp.base;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void postUITask(Runnable task) {
        MAIN.post(task);
    }

    public static void postUITaskDelayed(Runnable task, long delayMs) {
        MAIN.postDelayed(task, delayMs);
    }
}
