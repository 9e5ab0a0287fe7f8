package im.zego.minigameengine.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * JSON of the Zego mini-game protocol: request bodies and H5 messages are written with this Gson
 * (fields by their @SerializedName, nulls left out).
 */
public final class JsonUtil {

    public static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private JsonUtil() {
    }

    public static final class JsonSerializer {
        private JsonSerializer() {
        }

        public static String toJson(Object object) {
            return gson.toJson(object);
        }

        public static <T> T fromJson(String json, Class<T> type) {
            return gson.fromJson(json, type);
        }
    }
}
