/*
 * Common contract for loader steps: load starts work, cancel stops it.
 */
package app.game.loader;

import tech.sud.mgp.core.GameInfo;

public interface LoadStep {
    void load(GameInfo gameInfo, int engine, String sdkEtCfg);

    void cancel();
}
