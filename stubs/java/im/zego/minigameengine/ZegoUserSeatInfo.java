// Stand-in for the ZEGO mini-game engine SDK (im.zego.minigameengine.ZegoUserSeatInfo): a player and the seat it takes.
package im.zego.minigameengine;

import com.google.gson.annotations.SerializedName;

public class ZegoUserSeatInfo {
    @SerializedName("user_id")
    public String userID;
    @SerializedName("seat_index")
    public int seatIndex;

    public ZegoUserSeatInfo(String userID, int seatIndex) {
        this.userID = userID;
        this.seatIndex = seatIndex;
    }
}
