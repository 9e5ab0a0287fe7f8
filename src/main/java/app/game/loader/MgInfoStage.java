package app.game.loader;

import android.content.Context;

import sdk.runtime.core.app.game.executor.ExecutorProvider;
import tech.sud.mgp.core.GameInfo;

/**
 * First loading stage: takes the game's info (id, engine, package and core urls, loading
 * pictures) and hands it on; GameLoader reads {@link #gameInfo} when the stage is done.
 */
public class MgInfoStage implements LoadStep {

    public final Context context;
    public final ExecutorProvider executorProvider;
    public final StageListener callback;
    public GameInfo gameInfo;
    public boolean stopped;

    public MgInfoStage(Context context, ExecutorProvider executorProvider, StageListener callback) {
        this.context = context;
        this.executorProvider = executorProvider;
        this.callback = callback;
    }

    @Override
    public void load(GameInfo gameInfo, int engine, String sdkEtCfg) {
        stopped = false;
        if (gameInfo == null) {
            callback.onLoadFailed(LoadStage.GetMGInfo, -1, "null == gameInfo");
            return;
        }
        this.gameInfo = gameInfo;
        callback.onStageDone(LoadStage.GetMGInfo);
    }

    @Override
    public void cancel() {
        stopped = true;
    }
}
