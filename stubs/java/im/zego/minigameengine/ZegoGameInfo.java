// Stand-in for the ZEGO mini-game engine SDK (im.zego.minigameengine.ZegoGameInfo): a game of the game list.
package im.zego.minigameengine;

import com.google.gson.annotations.SerializedName;

public class ZegoGameInfo {
    @SerializedName("mini_game_id")
    public String gameID;
    @SerializedName("name")
    public String gameName;
    @SerializedName("thumbnail")
    public String thumbnail;
    @SerializedName("game_mode")
    public java.util.List<Integer> gameMode;
}
