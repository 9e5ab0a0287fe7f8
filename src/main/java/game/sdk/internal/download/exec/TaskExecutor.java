/*
 * One process-wide pool of three threads; tasks beyond three wait in an unbounded queue in
 * submission order.
 */
package game.sdk.internal.download.exec;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background threads of the downloader.
 */
public final class TaskExecutor {

    public static final TaskExecutor INSTANCE = new TaskExecutor();

    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    private TaskExecutor() {
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
