// Stand-in for the ZEGO mini-game engine SDK (im.zego.minigameengine.ZegoGameInfoDetail): a game's details as handed to the app.
package im.zego.minigameengine;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ZegoGameInfoDetail extends ZegoGameInfo {
    @SerializedName("game_orientation")
    public int gameOrientation;
    @SerializedName("spin")
    public List<Long> coin;
    @SerializedName("player")
    public List<Integer> playerNum;
}
