// Stand-in for the ZEGO mini-game engine SDK (im.zego.minigameengine.ZegoGameLoadState).
package im.zego.minigameengine;

public enum ZegoGameLoadState {
    ZegoGameLoading(0), ZegoGameLoaded(1), ZegoGameLoadFailed(2);

    private final int value;

    ZegoGameLoadState(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
