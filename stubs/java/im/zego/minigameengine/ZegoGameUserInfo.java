// Stand-in for the ZEGO mini-game engine SDK (im.zego.minigameengine.ZegoGameUserInfo): the signed-in player.
package im.zego.minigameengine;

import com.google.gson.annotations.SerializedName;

public class ZegoGameUserInfo {
    @SerializedName("user_id")
    public String userID;
    @SerializedName("user_name")
    public String userName;
    @SerializedName("user_avatar")
    public String userAvatar;

    public ZegoGameUserInfo(String userID, String userName, String userAvatar) {
        this.userID = userID;
        this.userName = userName;
        this.userAvatar = userAvatar;
    }
}
