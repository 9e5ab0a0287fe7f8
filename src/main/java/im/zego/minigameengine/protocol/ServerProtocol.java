/*
 * Defines the JSON shapes exchanged with the game server, plus the header string sent with them.
 * Every request type extends ServerRequest. Its constructor stamps the token, app ID, user ID,
 * versions, device ID and OS from GlobalConfig, and its toString serializes the whole runtime
 * object, so subclass fields join the same flat JSON object. Every response type extends
 * ServerResponse, which adds code, unique_id and message beside an endpoint-specific data object.
 * The @SerializedName strings fix the wire keys, so Java field names can change but those strings
 * cannot without breaking the exchange.
 */
package im.zego.minigameengine.protocol;

import com.google.gson.annotations.SerializedName;

import im.zego.minigameengine.ZegoGameInfo;
import im.zego.minigameengine.ZegoGameUserInfo;
import im.zego.minigameengine.ZegoRobotSeatInfo;
import im.zego.minigameengine.ZegoStartGameConfig;
import im.zego.minigameengine.ZegoUserSeatInfo;
import im.zego.minigameengine.util.JsonUtil;
import im.zego.minigameengine.core.GlobalConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServerProtocol {

    /**
     * Numeric cloud provider codes used for cloudType; only the value 4 (wlCloud) changes how
     * StartCloudGameRequest is built.
     */
    public enum CloudType {
        tencentCloud(1),
        wlCloud(4);

        private int value;

        CloudType(int value) {
            this.value = value;
        }

        public int value() {
            return this.value;
        }
    }

    /**
     * Collects header entries in a HashMap, so adding the same key again overwrites the earlier
     * value, and the order of entries in the output is not fixed.
     */
    public static class ServerHeader {
        public HashMap<String, String> map = new HashMap<>();

        public void add(String key, String value) {
            map.put(key,value);
        }

        @Override
        public String toString() {

            StringBuilder text = new StringBuilder();
            // Each pair is followed by "&", e.g. {a=1, b=2} first gives "a=1&b=2&" (or
            // "b=2&a=1&").
            for (Map.Entry<String, String> item : this.map.entrySet() ) {
                text.append(item.getKey() + "=" + item.getValue() + "&");
            }

            // The trailing "&" is removed only when there was at least one entry, so an empty map
            // yields "" instead of failing on a negative index.
            if (this.map.size() > 0) {
                text.deleteCharAt(text.length() - 1);
            }

            return text.toString();
        }
    }

    public static class ServerRequest {
        @SerializedName("user_id")
        public String userID;

        @SerializedName("app_id")
        public long appID;

        @SerializedName("mg_token")
        public String token;

        @SerializedName("sdk_version")
        public String sdkVersion;

        @SerializedName("h5_version")
        public String h5Version;

        @SerializedName("device_id")
        public String deviceID;

        @SerializedName("os_type")
        public String osType;

        /**
         * Runs before the body of every subclass constructor, so each request takes a snapshot of
         * GlobalConfig when it is created; later config changes do not reach a request already
         * built. With no current user, user_id is sent as "".
         */
        public ServerRequest() {
            token = GlobalConfig.mgToken;
            appID = GlobalConfig.appId;

            ZegoGameUserInfo zegoUserInfo = GlobalConfig.currentUser;
            userID = zegoUserInfo != null ? zegoUserInfo.userID : "";
            sdkVersion = "1.3.0.309";
            h5Version = GlobalConfig.h5Version;
            deviceID = GlobalConfig.deviceId;
            osType = "android";
        }

        @Override
        public String toString() {
            // Gson.toJson(Object) serializes the runtime class, so a LoginRequest gives the base
            // fields plus user_name and user_avatar in one object. ServerApi posts this string as
            // the request body.
            return JsonUtil.gson.toJson(this);
        }
    }

    /**
     * Base of every reply. The code field is what ServerApi forwards as the callback's error code,
     * and it reads as 0 when the key is missing because an int defaults to 0.
     */
    public static class ServerResponse {
        @SerializedName("code")
        public int code;

        @SerializedName("unique_id")
        public String uniqueID;

        @SerializedName("message")
        public String message;

        @Override
        public String toString() {
            // ServerApi uses this JSON form when it logs parsed responses.
            return JsonUtil.gson.toJson(this);
        }
    }

    // server api -- START
    public static class LoginRequest extends ServerRequest {
        @SerializedName("user_name")
        public String userName;
        @SerializedName("user_avatar")
        public String userAvatar;

        public LoginRequest(String userName, String userAvatar) {
            this.userName = userName;
            this.userAvatar = userAvatar;
        }
    }

    public static class LoginResponse extends ServerResponse {
        /**
         * LoginData has a no-arg constructor, so Gson keeps these initializers when the JSON lacks
         * a key, giving 30 and 0. Its code is a String, separate from the int status code on the
         * response.
         */
        public static class LoginData {
            @SerializedName("code")
            public String code;
            @SerializedName("expire_date")
            public long expireDate;
            @SerializedName("heartbeat_interval")
            public int  heartbeatInterval = 30;
            @SerializedName("region_limit")
            public int  regionLimit = 0;
        }

        @SerializedName("data")
        public LoginData data;
    }

    /**
     * ServerApi always fills these with page 0, size 10000, the orientation's numeric value, and
     * the game mode.
     */
    public static class GetGameListRequest extends ServerRequest {

        @SerializedName("page_index")
        public int pageIndex;
        @SerializedName("page_size")
        public int pageSize;
        @SerializedName("game_orientation")
        public int gameOrientation;
        @SerializedName("game_mode")
        public int gameMode;

        public GetGameListRequest(int pageIndex, int pageSize, int gameOrientation, int gameMode) {
            this.pageIndex = pageIndex;
            this.pageSize = pageSize;
            this.gameOrientation = gameOrientation;
            this.gameMode = gameMode;
        }
    }

    public static class GetGameListResponse extends ServerResponse {
        public static class GameListData {
            @SerializedName("total")
            public int total;
            @SerializedName("list")
            public List<ZegoGameInfo> gameList;
        }

        @SerializedName("data")
        public GameListData gameListData;
    }

    public static class GetGameInfoRequest extends ServerRequest {
        @SerializedName("mini_game_id")
        public String gameID;

        public GetGameInfoRequest(String gameID) {
            this.gameID = gameID;
        }
    }

    /**
     * The data object is read into ZegoGameInfoRawData, which extends ZegoGameInfo with
     * server-only keys.
     */
    public static class GetGameInfoResponse extends ServerResponse {
        @SerializedName("data")
        public ZegoGameInfoRawData gameInfo;
    }

    public static class HeartbeatRequest extends ServerRequest {
        @SerializedName("mini_game_id")
        public String gameID;
        @SerializedName("room_id")
        public String roomID;

        public HeartbeatRequest(String gameID, String roomID) {
            this.gameID = gameID;
            // A null room becomes "", so the JSON carries an empty string instead of null.
            this.roomID = roomID == null ? "" : roomID;
        }
    }

    public static class HeartbeatResponse extends ServerResponse {}

    public static class StartGameRequest extends ServerRequest {
        @SerializedName("mini_game_id")
        public String gameID;
        @SerializedName("room_id")
        public String roomID;
        @SerializedName("tax_type")
        public int taxType;
        @SerializedName("tax_rate")
        public int taxRate;
        @SerializedName("min_game_coin")
        public long minGameCoin;
        @SerializedName("timeout")
        public int timeOut;
        @SerializedName("game_cfg")
        public Map<String, Object> customConfig;
        @SerializedName("user_list")
        public List<ZegoUserSeatInfo> userList;
        @SerializedName("robot_list")
        public List<ZegoRobotSeatInfo> robotList;

        public StartGameRequest(
                String gameId,
                String roomId,
                ZegoStartGameConfig config,
                List<ZegoUserSeatInfo> userList,
                List<ZegoRobotSeatInfo> robotList) {

            this.gameID = gameId;
            this.roomID = (roomId != null) ? roomId : "";

            // A null config falls back to a fresh ZegoStartGameConfig; taxType must be non-null
            // there, because value() is called on it.
            ZegoStartGameConfig _config = (config != null) ? config : new ZegoStartGameConfig();
            this.customConfig = _config.customConfig;
            this.taxType = _config.taxType.value();
            this.taxRate = _config.taxRate;
            this.minGameCoin = _config.minGameCoin;
            this.timeOut = _config.timeOut;
            this.userList = userList;
            this.robotList = robotList;

        }
    }

    public static class StartGameResponse extends ServerResponse {
    }

    /**
     * Carries fields for both providers. tx_request is always filled from the client session of
     * the H5 init response, while wl_request is filled only when cloudType is 4.
     */
    public static class StartCloudGameRequest extends ServerRequest {
        @SerializedName("mini_game_id")
        public String gameID;
        @SerializedName("room_id")
        public String roomID;
        @SerializedName("cloud_type")
        public int cloudType;
        @SerializedName("tx_request")
        public TencentRequest txRequest;

        @SerializedName("wl_request")
        public WLRequest wlRequest;

        public static class TencentRequest {
            @SerializedName("client_session")
            public String clientSession;

            public TencentRequest(String clientSession) {
                this.clientSession = clientSession;
            }
        }

        @SerializedName("app_parameters")
        public String appParameter;

        /**
         * The defaults "" and 0 stand for settings the caller did not supply.
         */
        public static class WLRequest {
            @SerializedName("biz_data")
            public String bizData;

            @SerializedName("node")
            public String node = "";

            @SerializedName("resolution")
            public String resolution = "";

            @SerializedName("codec_type")
            public int codecType = 0;

            @SerializedName("bit_rate")
            public int bitrate = 0;

            @SerializedName("fps")
            public int fps = 0;
        }

        /**
         * For cloudType 4 the map is read under the keys resolution (String), bitrate, codecType
         * and fps (Integer), and a value of any other type fails the cast with ClassCastException.
         * For example, {"fps": 30} gives fps 30, bitrate 0, codecType 0 and resolution "", plus
         * bizData and node from the H5 response. customeInfo is sent as app_parameters.
         */
        public StartCloudGameRequest(String gameID,
                                     String roomID,
                                     int cloudType,
                                     H5Protocol.InitCloudGameResponse initCloudGameResponse,
                                     String customeInfo,
                                     HashMap<String, Object> wlRequest) {
            this.gameID = gameID;
            this.roomID = roomID != null ? roomID : "";
            this.cloudType = cloudType;

            // initCloudGameResponse is dereferenced here without a check, so it must be non-null
            // for every cloud type.
            this.txRequest = new TencentRequest(initCloudGameResponse.clientSession);

            // For any other cloudType, such as 1, the map is ignored and wlRequest stays null.
            if (cloudType == CloudType.wlCloud.value()) {

                this.wlRequest = new WLRequest();
                this.wlRequest.bizData = initCloudGameResponse.wlBizData;
                this.wlRequest.node = initCloudGameResponse.node;

                if (wlRequest != null) {

                    String resolution = (String) wlRequest.get("resolution");
                    Integer bitrate = (Integer) wlRequest.get("bitrate");
                    Integer codecType = (Integer) wlRequest.get("codecType");
                    Integer fps = (Integer) wlRequest.get("fps");

                    if (resolution != null) {
                        this.wlRequest.resolution = resolution;
                    }

                    if (bitrate != null) {
                        this.wlRequest.bitrate = bitrate;
                    }

                    if (codecType != null) {
                        this.wlRequest.codecType = codecType;
                    }

                    if (fps != null) {
                        this.wlRequest.fps = fps;
                    }

                }
            }

            this.appParameter = customeInfo;
        }
    }

    // server api -- response start cloud game
    public static class StartCloudGameResponse extends ServerResponse {

        public static class TencentData {
            @SerializedName("request_id")
            public String requestID;

            @SerializedName("server_session")
            public String serverSession;
        }

        public static class WLData {
            @SerializedName("sdk_msg")
            public String sdkMsg;

            @SerializedName("server_session")
            public String serverSession;

            @SerializedName("trace_id")
            public String traceID;
        }

        /**
         * Holds one response block per provider; after parsing, either block is null when its key
         * is absent from the reply.
         */
        public static class StartCloudGameData {

            @SerializedName("tx_response")
            public TencentData txData;

            @SerializedName("wl_response")
            public WLData wlData;

        }

        @SerializedName("data")
        public StartCloudGameData startCloudGameData;
    }

    public static class StopCloudGameRequest extends  ServerRequest {
        @SerializedName("mini_game_id")
        public String gameID;
        @SerializedName("room_id")
        public String roomID;

        public StopCloudGameRequest(String gameID, String roomID) {
            this.gameID = gameID;
            this.roomID = roomID != null ? roomID : "";
        }
    }

    // server api -- response stop cloud game
    public static class StopCloudGameResponse extends ServerResponse {

        public static class StopTencentData {
            @SerializedName("request_id")
            public String requestID;
        }

        public static class StopCloudGameData {

            @SerializedName("tx_response")
            public StopTencentData txData;

        }

        @SerializedName("data")
        public StopCloudGameData stopCloudGameData;
    }


    /**
     * Has its own WLRequest with only resolution, bit_rate and fps, separate from
     * StartCloudGameRequest.WLRequest.
     */
    public static class StartPublishCloudGameStreamRequest extends ServerRequest {
        @SerializedName("mini_game_id")
        public String gameID;
        @SerializedName("room_id")
        public String roomID;
        @SerializedName("stream_id")
        public String streamID;

        public static class WLRequest {
            @SerializedName("resolution")
            public String resolution = "";

            @SerializedName("bit_rate")
            public int bitrate = 0;

            @SerializedName("fps")
            public int fps = 0;
        }

        public StartPublishCloudGameStreamRequest(String gameID, String roomID, String streamID) {
            this.gameID = gameID;
            this.roomID = roomID != null ? roomID : "";
            this.streamID = streamID;
            // Starts with a default of "" and zeros; ServerApi.startPublishCloudGame then
            // overwrites this with its argument.
            this.wlRequest = new WLRequest();
        }

        /**
         * Declaring the field after the constructor changes nothing, since it has no initializer
         * that could reset the value the constructor sets.
         */
        @SerializedName("wl_request")
        public WLRequest wlRequest;
    }

    public static class StartPublishCloudGameStreamResponse extends ServerResponse {

    }

    public static class StopPublishCloudGameStreamRequest extends ServerRequest {
        @SerializedName("mini_game_id")
        public String gameID;
        @SerializedName("room_id")
        public String roomID;
        @SerializedName("stream_id")
        public String streamID;

        public StopPublishCloudGameStreamRequest(String gameID, String roomID, String streamID) {
            this.gameID = gameID;
            this.roomID = roomID != null ? roomID : "";
            this.streamID = streamID;
        }
    }

    public static class StopPublishCloudGameStreamResponse extends ServerResponse {

    }
}
