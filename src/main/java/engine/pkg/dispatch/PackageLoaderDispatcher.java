/*
 * Sends each package-loader call to one of two loaders chosen by engine code: 1 goes to
 * LocalPackageLoader and 5 to RemotePackageLoader, both created in the constructor from the same
 * Context and LoadConfig. For download the code is read from the request itself. Any other code is
 * dropped. For such codes resolvePath and prepare never invoke their callback, so a caller waiting
 * on it gets no answer.
 */
package engine.pkg.dispatch;

import android.content.Context;

import game.sdk.internal.download.model.LoadRequest;
import game.sdk.internal.launch.runtime.engine.config.LoadConfig;
import game.sdk.internal.launch.runtime.engine.pkg.PackageLoader;
import engine.pkg.local.LocalPackageLoader;
import game.sdk.internal.launch.runtime.engine.pkg.impl.remote.RemotePackageLoader;

public class PackageLoaderDispatcher implements PackageLoader {
    private static final String TAG = PackageLoaderDispatcher.class.getSimpleName();

    public final LocalPackageLoader localLoader;
    public final RemotePackageLoader remoteLoader;

    public PackageLoaderDispatcher(Context context, LoadConfig loadConfig) {
        this.localLoader = new LocalPackageLoader(context, loadConfig);
        this.remoteLoader = new RemotePackageLoader(context, loadConfig);
    }

    @Override
    public void resolvePath(int engine, long packageId, String version, PathCallback callback) {
        if (1 == engine) {
            localLoader.resolvePath(engine, packageId, version, callback);
        } else if (5 == engine) {
            remoteLoader.resolvePath(engine, packageId, version, callback);
        }
    }

    @Override
    public void prepare(int engine, String path, PrepareCallback callback) {
        if (1 == engine) {
            localLoader.prepare(engine, path, callback);
        } else if (5 == engine) {
            remoteLoader.prepare(engine, path, callback);
        }
    }

    @Override
    public long download(LoadRequest request, DownloadListener listener) {
        int engine = request.engine;
        if (1 == engine) {
            return localLoader.download(request, listener);
        } else if (5 == engine) {
            return remoteLoader.download(request, listener);
        }

        // Unknown engine: no listener method is called and 0 is returned as the task id.
        return 0L;
    }

    @Override
    public void cancel(int engine, long taskId) {
        // The engine code passed here should match the one used for download, so that the task id
        // reaches the loader that issued it.
        if (1 == engine) {
            localLoader.cancel(engine, taskId);
        } else if (5 == engine) {
            remoteLoader.cancel(engine, taskId);
        }
    }
}
