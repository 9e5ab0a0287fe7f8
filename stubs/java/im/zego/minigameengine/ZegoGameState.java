// Stand-in for the ZEGO mini-game engine SDK (im.zego.minigameengine.ZegoGameState).
package im.zego.minigameengine;

public enum ZegoGameState {
    ZegoGameIdle(0), ZegoGamePreparing(1), ZegoGamePlaying(2), ZegoGameOver(3);

    private final int value;

    ZegoGameState(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
