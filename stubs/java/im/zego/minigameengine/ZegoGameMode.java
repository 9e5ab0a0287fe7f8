// Stand-in for the ZEGO mini-game engine SDK (im.zego.minigameengine.ZegoGameMode).
package im.zego.minigameengine;

public enum ZegoGameMode {
    ZegoGameModeHostsGame(0), ZegoGameModeMatch(1);

    private final int value;

    ZegoGameMode(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
