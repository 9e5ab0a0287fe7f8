/*
 * Supplies a QbSdk pre-init callback that only logs, under the X5WebView tag, when the X5 core and
 * its view finish initializing, the latter with the isX5 flag.
 */
package im.zego.minigameengine.x5;

import com.tencent.smtt.sdk.QbSdk;

import im.zego.minigameengine.core.AppLogger;

/**
 * X5 environment init while a locally installed core is being checked.
 */
public final class InitTimer {

    private InitTimer() {
    }

    public static class InitCallback implements QbSdk.PreInitCallback {
        @Override
        public void onCoreInitFinished() {
            AppLogger.info("X5WebView", "qbs onCoreInitFinished");
        }

        @Override
        public void onViewInitFinished(boolean isX5) {
            AppLogger.info("X5WebView", "qbs onViewInitFinished:" + isX5);
        }
    }
}
