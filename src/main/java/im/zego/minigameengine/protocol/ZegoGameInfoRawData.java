/*
 * Extends the public game info with server-only fields from the game detail reply. It converts to
 * ZegoGameInfoDetail by writing itself to JSON and reading that JSON back as the detail type.
 */
package im.zego.minigameengine.protocol;

import com.google.gson.annotations.SerializedName;

import im.zego.minigameengine.ZegoGameInfo;
import im.zego.minigameengine.ZegoGameInfoDetail;
import im.zego.minigameengine.util.JsonUtil;

import java.util.List;

public class ZegoGameInfoRawData extends ZegoGameInfo {
    @SerializedName("mg_url")
    public String gameUrl;
    @SerializedName("game_orientation")
    public int gameOrientation;
    /**
     * Stays 1 when the reply omits spin_multiple, because Gson builds the object through its
     * no-arg constructor.
     */
    @SerializedName("spin_multiple")
    public int minCoinMultiples = 1;
    @SerializedName("spin")
    public List<Long> coin;
    @SerializedName("player")
    public List<Integer> playerNum;
    @SerializedName("venue_level")
    public List<Integer> sceneMode;
    @SerializedName("CloudType")
    public int cloudType;                   // 取值见 ServerProtocol.CloudType: [1] 腾讯云, [4] wlCloud
    @SerializedName("min_bitrate")
    public int minBitrate;
    @SerializedName("max_bitrate")
    public int maxBitrate;
    @SerializedName("fps")
    public int fps;
    @SerializedName("design_width")
    public int designWidth;
    @SerializedName("design_height")
    public int designHeight;
    @SerializedName("safe_height")
    public int safeHeight;

    /**
     * Carries over only the fields whose serialized keys ZegoGameInfoDetail also declares; other
     * keys are dropped and the detail's own extra fields keep their defaults.
     */
    public ZegoGameInfoDetail toZegoMiniGameInfoDetail() {
        String json = JsonUtil.gson.toJson(this);
        return JsonUtil.gson.fromJson(json, ZegoGameInfoDetail.class);
    }
}
