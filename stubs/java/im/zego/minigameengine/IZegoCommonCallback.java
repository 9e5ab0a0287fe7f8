// Stand-in for the ZEGO mini-game engine SDK (im.zego.minigameengine.IZegoCommonCallback): result of an engine call; 0 = success.
package im.zego.minigameengine;

public interface IZegoCommonCallback<T> {
    void onResult(int errorCode, T result);
}
