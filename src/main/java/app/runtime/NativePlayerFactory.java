package app.runtime;

/**
 * Holds the native player class loaded from the runtime core's sud-dex.jar (once per process;
 * null until loaded or after a failed load).
 */
public final class NativePlayerFactory {

    public static Class<?> playerClass;

    private NativePlayerFactory() {
    }
}
