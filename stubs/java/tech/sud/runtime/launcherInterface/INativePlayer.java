// Stand-in for the SUD mini-game SDK runtime (tech.sud.runtime.launcherInterface.INativePlayer): the interface of the native
// game player that the repo's GameLoader loads from sud-dex.jar (tech.sud.runtime.launcherInterface.NativePlayer).
// No such jar or native library exists here, so no class implements it and the loader reports
// "Unable to create player object".
package tech.sud.runtime.launcherInterface;

import android.content.Context;
import android.view.View;

import java.util.Map;

public interface INativePlayer {
    interface INativeInterface {
        String invoke(String method, String argsJson);
    }

    void initAndSetCurrent(Context context, Map<String, String> config);

    String[] getRuntimeVersions();

    void setRuntimeInterface(String name, INativeInterface impl);

    void initJsConsole(View root);

    /** The frame the player renders into. */
    android.widget.FrameLayout getFrameLayout();
}
