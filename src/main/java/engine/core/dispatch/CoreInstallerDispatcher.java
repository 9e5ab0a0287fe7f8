/*
 * Routes every core-installer call by engine code: 1 goes to a NativeCoreInstaller and 5 to a
 * StubCoreInstaller. Both are built once in the constructor and kept for the dispatcher's
 * lifetime. Each of the four methods repeats the same check, so supporting another engine means
 * adding a branch to all of them. Unknown codes are reported through the caller's listener or
 * callback where the method has one, and cancel simply ignores them.
 */
package engine.core.dispatch;

import android.content.Context;

import game.sdk.internal.download.model.LoadType;
import game.sdk.internal.launch.runtime.engine.config.LoadConfig;
import game.sdk.internal.launch.runtime.engine.core.CoreInstaller;
import game.sdk.internal.launch.runtime.engine.core.impl.nativecore.NativeCoreInstaller;
import engine.core.stub.StubCoreInstaller;
import app.game.loader.CoreLoader.CoreInstallCallbackImpl;

public class CoreInstallerDispatcher implements CoreInstaller {
    public final NativeCoreInstaller nativeInstaller;
    public final StubCoreInstaller stubInstaller;

    public CoreInstallerDispatcher(Context context, LoadConfig loadConfig) {
        this.nativeInstaller = new NativeCoreInstaller(context, loadConfig);
        this.stubInstaller = new StubCoreInstaller();
    }

    @Override
    public long install(int engine, LoadType loadType, String loadRoot, String coreInfo, String url, String sign, String version, CoreInstallListener listener) {
        if (1 == engine) {
            return nativeInstaller.install(engine, loadType, loadRoot, coreInfo, url, sign, null, listener);
        } else if (5 == engine) {
            return stubInstaller.install(engine, loadType, loadRoot, coreInfo, url, sign, null, listener);
        }

        // Reached only for engine codes other than 1 and 5. The listener gets failure code -1 on
        // the calling thread, and 0 is returned instead of a task id.
        listener.onFailure(-1, new Throwable("不支持engine=" + engine));

        return 0;
    }

    @Override
    public void verify(int engine, String loadRoot, CoreResultCallback callback) {
        if (1 == engine) {
            nativeInstaller.verify(engine, loadRoot, callback);
        } else if (5 == engine) {
            stubInstaller.verify(engine, loadRoot, callback);
        } else {
            callback.onResult(new Throwable("不支持engine=" + engine));
        }
    }

    @Override
    public void install(int engine, String loadRoot, CoreInstallCallback callback) {
        if (1 == engine) {
            nativeInstaller.install(engine, loadRoot, callback);
        } else if (5 == engine) {
            stubInstaller.install(engine, loadRoot, callback);
        } else {
            // The cast requires the caller to pass a CoreInstallCallbackImpl; any other
            // CoreInstallCallback type throws ClassCastException here instead of receiving the
            // failure.
            CoreInstallCallbackImpl installCallback = (CoreInstallCallbackImpl) callback;
            Throwable error = new Throwable("不支持engine=" + engine);
            installCallback.onFailure(error);
        }
    }

    @Override
    public void cancel(int engine, long taskId) {
        // For codes other than 1 and 5 nothing is cancelled and no error is raised.
        if (1 == engine) {
            nativeInstaller.cancel(engine, taskId);
        } else if (5 == engine) {
            stubInstaller.cancel(engine, taskId);
        }
    }
}
