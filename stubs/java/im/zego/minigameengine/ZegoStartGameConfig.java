// Stand-in for the ZEGO mini-game engine SDK (im.zego.minigameengine.ZegoStartGameConfig): tax and coin settings of a round.
package im.zego.minigameengine;

import java.util.HashMap;
import java.util.Map;

public class ZegoStartGameConfig {
    public ZegoGameTaxType taxType = ZegoGameTaxType.ZegoGameTaxTypeNoTax;
    public int taxRate;
    public long minGameCoin;
    public int timeOut;
    public Map<String, Object> customConfig = new HashMap<>();
}
