// Stand-in for the ZEGO mini-game engine SDK (im.zego.minigameengine.ZegoGameTaxType).
package im.zego.minigameengine;

public enum ZegoGameTaxType {
    ZegoGameTaxTypeNoTax(0), ZegoGameTaxTypeBetCoin(1), ZegoGameTaxTypeWinCoin(2);

    private final int value;

    ZegoGameTaxType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
