// Stand-in for the ZEGO mini-game engine SDK (im.zego.minigameengine.ZegoRobotSeatInfo): a robot and the seat it takes.
package im.zego.minigameengine;

import com.google.gson.annotations.SerializedName;

public class ZegoRobotSeatInfo {
    @SerializedName("robot_id")
    public String robotID;
    @SerializedName("seat_index")
    public int seatIndex;

    public ZegoRobotSeatInfo(String robotID, int seatIndex) {
        this.robotID = robotID;
        this.seatIndex = seatIndex;
    }
}
