package game.sdk.internal.launch.runtime.engine.pkg.impl.remote;

import android.content.Context;
import android.text.TextUtils;

import game.sdk.internal.download.model.LoadRequest;
import game.sdk.internal.launch.runtime.engine.config.LoadConfig;
import game.sdk.internal.launch.runtime.engine.pkg.PackageLoader;

/**
 * Package loader of the alternative engine (engine 5), whose games are loaded from their url by
 * the engine itself: nothing is stored locally, the "downloaded" path is the url.
 */
public class RemotePackageLoader implements PackageLoader {

    public final Context context;
    public final LoadConfig loadConfig;

    public RemotePackageLoader(Context context, LoadConfig loadConfig) {
        this.context = context;
        this.loadConfig = loadConfig;
    }

    @Override
    public void resolvePath(int engine, long gameId, String version, PathCallback callback) {
        if (callback != null) {
            callback.onResult(false, "", false);
        }
    }

    @Override
    public void prepare(int engine, String path, PrepareCallback callback) {
    }

    @Override
    public long download(LoadRequest request, DownloadListener listener) {
        listener.onStart();
        if (request == null || TextUtils.isEmpty(request.url)) {
            listener.onFailure(-1, new Throwable("empty url"));
        } else {
            listener.onSuccess(request.url);
        }
        return 0L;
    }

    @Override
    public void cancel(int engine, long taskId) {
    }
}
