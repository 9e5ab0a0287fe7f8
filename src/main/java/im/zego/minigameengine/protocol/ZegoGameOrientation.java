package im.zego.minigameengine.protocol;

/**
 * Screen orientation filter of the mini-game list request (GetGameListRequest "orientation").
 */
public enum ZegoGameOrientation {
    ALL(0),
    PORTRAIT(1),
    LANDSCAPE(2);

    private final int value;

    ZegoGameOrientation(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
