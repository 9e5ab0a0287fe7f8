package app.runtime;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import tech.sud.runtime.launcherInterface.INativePlayer;

/**
 * The native game runtime of one session: the activity it runs in, the properties and options
 * handed to the player, the player itself once created, and interfaces registered before it
 * existed (handed over when the player is ready).
 */
public class NativeRuntime {

    public final Activity activity;
    public final HashMap<String, String> properties = new HashMap<>();
    public final Options options = new Options();
    public final Map<String, INativePlayer.INativeInterface> pendingInterfaces = new HashMap<>();
    /** Directory of sud-dex.jar and the native libraries; null means the app's own dirs. */
    public String libraryPath;
    public INativePlayer player;
    public boolean playerReady;

    public NativeRuntime(Activity activity) {
        this.activity = activity;
    }

    public void setProperty(String key, String value) {
        properties.put(key, value);
    }

    /** Registers a native interface now if the player is ready, otherwise when it becomes ready. */
    public void setRuntimeInterface(String name, INativePlayer.INativeInterface nativeInterface) {
        if (playerReady && player != null) {
            player.setRuntimeInterface(name, nativeInterface);
        } else {
            pendingInterfaces.put(name, nativeInterface);
        }
    }

    public static class Options {
        public String cachePath;
        public String preloadPath = "";
        public boolean showFps;
        public long fpsLogTime = 5000;
        public boolean disableNativeRender;
        public boolean immersiveMode;
        public boolean useCutout;
    }
}
