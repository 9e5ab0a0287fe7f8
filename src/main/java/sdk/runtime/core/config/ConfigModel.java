package sdk.runtime.core.config;

/**
 * SDK settings from the mini-game server: where the runtime core of each ABI is downloaded
 * (etConfig) and core feature flags (whether packages embedded in the app are used).
 */
public class ConfigModel {

    public EtConfig etConfig;
    public Core core;

    public static class EtConfig {
        public ConfigEntry arm64V8a;
        public ConfigEntry armeabiV7a;
    }

    /** One downloadable runtime core: its url, version and key. */
    public static class ConfigEntry {
        public String url;
        public String version;
        public String key;
    }

    public static class Core {
        public FeatureFlags featureFlags;
    }

    public static class FeatureFlags {
        public boolean embeddedEnabled = true;
    }
}
