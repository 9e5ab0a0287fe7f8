/*
 * Stands in for a real core installer: every call finishes at once on the caller's thread and
 * reports success, with no download, file check or cancellable task.
 */
package engine.core.stub;

import game.sdk.internal.download.model.LoadType;
import game.sdk.internal.launch.runtime.engine.core.CoreInstaller;
import app.game.loader.CoreLoader;
import app.game.loader.CoreLoader.CoreInstallCallbackImpl;

import tech.sud.mgp.logger.SudLogger;

public class StubCoreInstaller implements CoreInstaller {

    @Override
    public void install(int engine, String loadRoot, CoreInstallCallback callback) {
        // The callback must be a CoreInstallCallbackImpl or the cast throws. It is told the core
        // is installed at loadRoot exactly as given.
        CoreInstallCallbackImpl installCallback = (CoreInstallCallbackImpl) callback;
        SudLogger.v(CoreLoader.TAG, "core install progress: " + 100.0F);
        installCallback.onInstalled(loadRoot);
    }

    @Override
    public long install(int engine, LoadType loadType, String loadRoot, String url, String sign, String version, String priority, CoreInstallListener listener) {
        // Start, progress and success are fired back to back before the method returns, so the
        // listener sees a finished install during this call.
        listener.onStart();
        listener.onProgress(0, 0);
        listener.onSuccess("", 0, 0);

        // Returns 0 as the task id because nothing keeps running; cancel ignores it anyway.
        return 0;
    }

    @Override
    public void cancel(int engine, long taskId) {
        // nothing
    }

    @Override
    public void verify(int engine, String url, CoreResultCallback callback) {
        callback.onResult(true, "", "");
    }
}
