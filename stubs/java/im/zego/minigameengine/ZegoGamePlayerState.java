// Stand-in for the ZEGO mini-game engine SDK (im.zego.minigameengine.ZegoGamePlayerState).
package im.zego.minigameengine;

public enum ZegoGamePlayerState {
    ZegoPlayerStartPlay(0), ZegoPlayerEndPlay(1);

    private final int value;

    ZegoGamePlayerState(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
