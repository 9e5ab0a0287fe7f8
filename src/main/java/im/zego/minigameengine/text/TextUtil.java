/*
 * Starts a StringBuilder with the given text, treating null as an empty start.
 */
package im.zego.minigameengine.text;

public final class TextUtil {

    private TextUtil() {
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start == null ? "" : start);
    }
}
