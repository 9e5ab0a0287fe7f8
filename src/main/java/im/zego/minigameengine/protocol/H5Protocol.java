/*
 * Defines the JSON message types exchanged with a game page, using Gson @SerializedName keys that
 * often differ from the Java field names. Every outgoing request type extends H5RequestBase. Its
 * constructor fills a nested data object and sets the fixed command string, and its toString
 * passes the whole object to JsonUtil.JsonSerializer. The remaining classes are plain field
 * holders with no behavior, apart from RobotConfig's constructor. H5Response is the one type that
 * builds its JSON text by hand. None of the types share state, and no call order is required
 * beyond building an object before reading its toString.
 */
package im.zego.minigameengine.protocol;

import com.google.gson.annotations.SerializedName;

import im.zego.minigameengine.util.JsonUtil;
import im.zego.minigameengine.text.TextUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class H5Protocol {

    /**
     * Result message made of the seq it answers, a numeric code and a JSONObject payload; its text
     * form comes from the hand-written toString below rather than from JsonUtil.
     */
    public static class H5Response {
        @SerializedName("seq")
        public String seq;
        @SerializedName("code")
        public int code;
        @SerializedName("data")
        public JSONObject data;

        public H5Response(String seq, int code, JSONObject data) {
            this.seq = seq;
            this.code = code;
            this.data = data;
        }


        @Override
        public String toString() {
            // Builds the text by concatenation: seq "7", code 0 and an empty data object give
            // {"seq":"7","code":0, "data":{}}. data must be non-null because data.toString() is
            // called unconditionally, and it is embedded as its own JSON text rather than as a
            // quoted string.
            return TextUtil.newBuilder("{\"seq\":\"").append(seq).append("\",\"code\":")
                    .append(code).append(", \"data\":").append(data.toString())
                    .append("}").toString();
        }
    }

    /**
     * Common envelope for every request class below. Both fields start as empty strings, so
     * neither is null when serialized. Subclass constructors overwrite command, but seq stays
     * empty unless the caller assigns it, since no constructor here sets it.
     */
    public static class H5RequestBase {
        @SerializedName("seq")
        public String seq = "";

        @SerializedName("command")
        public String command = "";
    }


    public static class InitData {
        @SerializedName("version")
        public String version;
    }

    /**
     * Two JSON keys differ from the Java names: isIn maps to isEnterGame and kickUID to
     * kickUserID. Renaming a field leaves the wire format alone, but editing an annotation changes
     * it.
     */
    public static class PlayerEventData {
        @SerializedName("userID")
        public String userID;

        @SerializedName("isIn")
        public boolean isEnterGame;

        @SerializedName("teamID")
        public int teamID;

        @SerializedName("reason")
        public int reason;

        @SerializedName("kickUID")
        public String kickUserID;

    }

    public static class GameStatusData {
        @SerializedName("status")
        public int status;
    }

    public static class PlayerPlayingData {
        @SerializedName("userID")
        public String userID;

        @SerializedName("isPlaying")
        public boolean isPlaying;
    }

    public static class PlayerEndData {
        @SerializedName("userID")
        public String userID;
    }

    public static class GameButtonEvent {
        /**
         * The JSON key is eventType even though the Java field is called buttonID.
         */
        @SerializedName("eventType")
        public int buttonID;

        @SerializedName("data")
        public String data;
    }

    public static class GameInstruction {
        @SerializedName("title")
        public String title;


        @SerializedName("content")
        public String content;

        /**
         * Mapped from the useHtmlString key, not from a key named isHtml.
         */
        @SerializedName("useHtmlString")
        public boolean isHtml;
    }

    public static class PlayerReadyEvent {
        @SerializedName("userID")
        public String userID;

        @SerializedName("isReady")
        public boolean isReady;
    }

    public static class SoundPlayData {
        @SerializedName("name")
        public String name;

        @SerializedName("volume")
        public int volume;

        @SerializedName("url")
        public String url;

        @SerializedName("playType")
        public int playType;

        @SerializedName("isPlay")
        public boolean isPlay;
    }

    public static class SoundVolumeChangeData {
        @SerializedName("name")
        public String name;

        @SerializedName("volume")
        public int volume;

        @SerializedName("url")
        public String url;
    }

    public static class GameUserStatus {
        @SerializedName("userID")
        public String userID;

        @SerializedName("status")
        public String status;
    }

    public static class GameRecharge {
        @SerializedName("userID")
        public String userID;
    }

    public static class GameLanguage {
        @SerializedName("language")
        public String language;
    }

    public static class RtcMicStateEvent {
        /**
         * Carried as an int rather than a boolean, so callers compare numeric values.
         */
        @SerializedName("isMute")
        public int isMute;
    }

    public static class RtcSpeakerStateEvent {
        @SerializedName("isMute")
        public int isMute;

        @SerializedName("userIDList")
        public List<String> userIDList;
    }

    public static class VideoStyle {
        @SerializedName("type")
        public int type;
    }

    public static class H5ErrorData {
        @SerializedName("message")
        public String message;

        @SerializedName("errorCode")
        public int errorCode;
    }

    /**
     * The constructor copies appId and cloudType into a new data object, which serializes appId
     * under the lowercase appid key, and then fixes the command string.
     */
    public static class InitCloudGame extends H5RequestBase {
        @SerializedName("data")
        public InitCloudGameData data;

        public InitCloudGame(long appId, int cloudType) {
            this.data = new InitCloudGameData();
            this.data.appID = appId;
            this.data.cloudType = cloudType;
            command = "zego_cloud_game_init";
        }

        @Override
        public String toString() {
            // Every request class below uses this same toString, so the text is whatever
            // JsonUtil.JsonSerializer produces from the annotated fields of the object.
            return JsonUtil.JsonSerializer.toJson(this);
        }

        public static class InitCloudGameData {
            @SerializedName("appid")
            public long appID;

            @SerializedName("cloudType")
            public int cloudType;
        }
    }

    /**
     * Holds three strings keyed node, wlBizData and clientSession; nothing in this class
     * interprets them.
     */
    public static class InitCloudGameResponse {
        @SerializedName("node")
        public String node;

        @SerializedName("wlBizData")
        public String wlBizData;

        @SerializedName("clientSession")
        public String clientSession;
    }

    public static class StartCloudGameRequest extends H5RequestBase {
        @SerializedName("data")
        public StartCloudGameRequestData data;

        /**
         * serverSession and sdkMsg are stored as given, with no null or empty check before
         * serialization.
         */
        public StartCloudGameRequest(String serverSession, String sdkMsg) {
            this.data = new StartCloudGameRequestData();
            this.data.serverSession = serverSession;
            this.data.sdkMsg = sdkMsg;
            command = "zego_cloud_game_start";
        }

        @Override
        public String toString() {
            return JsonUtil.JsonSerializer.toJson(this);
        }

        public static class StartCloudGameRequestData {
            @SerializedName("serverSession")
            public String serverSession;

            @SerializedName("sdkMsg")
            public String sdkMsg;
        }
    }

    public static class SetCloudStreamProfile extends H5RequestBase {
        @SerializedName("data")
        public SetCloudStreamProfileData data;

        /**
         * Values are stored unchecked; nothing here enforces a positive fps or minBitrate <=
         * maxBitrate.
         */
        public SetCloudStreamProfile(int fps, int minBitrate, int maxBitrate) {
            this.data = new SetCloudStreamProfileData();

            this.data.fps = fps;
            this.data.minBitrate = minBitrate;
            this.data.maxBitrate = maxBitrate;

            command = "zego_cloud_game_set_stream_profile";
        }

        @Override
        public String toString() {
            return JsonUtil.JsonSerializer.toJson(this);
        }

        public static class SetCloudStreamProfileData {
            @SerializedName("fps")
            public int fps;

            /**
             * These two keys are snake_case (min_bitrate, max_bitrate), unlike the camelCase keys
             * elsewhere, so the annotations and not the field names decide the wire names.
             */
            @SerializedName("min_bitrate")
            public int minBitrate;

            @SerializedName("max_bitrate")
            public int maxBitrate;
        }
    }

    public static class SetPlayVolumeRequest extends H5RequestBase {
        @SerializedName("data")
        public SetPlayVolumeRequestData data;

        /**
         * The volume is a double here, unlike the int volumes of SetGameVolume and SoundPlayData,
         * and no range is enforced.
         */
        public SetPlayVolumeRequest(double value) {
            this.data = new SetPlayVolumeRequestData();

            this.data.value = value;

            command = "zego_cloud_game_set_video_volume";
        }

        @Override
        public String toString() {
            return JsonUtil.JsonSerializer.toJson(this);
        }

        public static class SetPlayVolumeRequestData {
            @SerializedName("value")
            public double value;
        }
    }

    public static class SendKeyboardEventRequest extends H5RequestBase {
        @SerializedName("data")
        public SendKeyboardEventRequestData data;

        /**
         * The key code is passed through as an int with no validation.
         */
        public SendKeyboardEventRequest(int key) {
            this.data = new SendKeyboardEventRequestData();
            this.data.key = key;
            command = "zego_cloud_game_send_keyboard_event";
        }

        @Override
        public String toString() {
            return JsonUtil.JsonSerializer.toJson(this);
        }

        public static class SendKeyboardEventRequestData {
            @SerializedName("key")
            public int key;
        }
    }

    public static class GetPlayVolumeRequest extends H5RequestBase {
        @SerializedName("data")
        public GetPlayVolumeRequestData data;

        /**
         * The request has no parameters, yet data is still set to an empty instance so that the
         * field is never null when serialized.
         */
        public GetPlayVolumeRequest() {
            this.data = new GetPlayVolumeRequestData();

            command = "zego_cloud_game_video_volume";
        }

        @Override
        public String toString() {
            return JsonUtil.JsonSerializer.toJson(this);
        }

        public static class GetPlayVolumeRequestData {

        }
    }

    public static class UnInitCloudGame extends H5RequestBase {
        @SerializedName("data")
        public UnInitCloudGameData data;

        public UnInitCloudGame() {
            this.data = new UnInitCloudGameData();

            command = "zego_cloud_game_destroy";
        }

        @Override
        public String toString() {
            return JsonUtil.JsonSerializer.toJson(this);
        }

        public static class UnInitCloudGameData {

        }
    }

    public static class SetGameSwitch extends H5RequestBase {
        @SerializedName("data")
        public GameSwitchData data;

        /**
         * The soundType argument is stored in switchType, which the annotation maps back to the
         * soundType key.
         */
        public SetGameSwitch(int soundType, boolean isOpen) {
            this.data = new GameSwitchData();

            this.data.switchType = soundType;
            this.data.isOpen = isOpen;

            command = "zego_engine_common_game_music_switch";
        }

        @Override
        public String toString() {
            return JsonUtil.JsonSerializer.toJson(this);
        }

        public static class GameSwitchData {
            @SerializedName("soundType")
            public int switchType;

            @SerializedName("isOpen")
            public boolean isOpen;
        }
    }

    public static class SetGameVolume extends H5RequestBase {
        @SerializedName("data")
        public VolumeData data;

        /**
         * soundType and volume are forwarded unchecked; no range is applied to volume.
         */
        public SetGameVolume(int soundType, int volume) {
            this.data = new VolumeData();

            this.data.soundType = soundType;
            this.data.volume = volume;

            command = "zego_engine_common_game_sound_volume";
        }

        @Override
        public String toString() {
            return JsonUtil.JsonSerializer.toJson(this);
        }

        public static class VolumeData {
            @SerializedName("soundType")
            public int soundType;

            @SerializedName("volume")
            public int volume;
        }
    }

    public static class LeaveGame extends H5RequestBase {
        @SerializedName("data")
        public QuitGameData data;

        /**
         * The payload class is QuitGameData even though the request is LeaveGame, and gameID is
         * its only field.
         */
        public LeaveGame(String gameID) {
            this.data = new QuitGameData();

            this.data.gameID = gameID;

            command = "zego_engine_before_destroy";
        }

        @Override
        public String toString() {
            return JsonUtil.JsonSerializer.toJson(this);
        }

        public static class QuitGameData {
            @SerializedName("gameID")
            public String gameID;
        }
    }

    public static class UpdateCode extends H5RequestBase {
        @SerializedName("data")
        public UpdateCodeData data;

        public UpdateCode(String code) {
            this.data = new UpdateCodeData();

            this.data.code = code;

            command = "zego_engine_common_update_code";
        }

        @Override
        public String toString() {
            return JsonUtil.JsonSerializer.toJson(this);
        }

        public static class UpdateCodeData {
            @SerializedName("code")
            public String code;
        }
    }

    public static class RefreshSpin extends H5RequestBase {
        @SerializedName("data")
        public RefreshSpinData data;

        public RefreshSpin(String gameID) {
            this.data = new RefreshSpinData();

            this.data.gameID = gameID;

            command = "zego_engine_common_money_update";
        }

        @Override
        public String toString() {
            return JsonUtil.JsonSerializer.toJson(this);
        }

        public static class RefreshSpinData {
            @SerializedName("gameID")
            public String gameID;
        }
    }

    public static class SetGameSetting extends H5RequestBase {
        /**
         * Inside this class, GameSwitchData resolves to the nested class declared below, with
         * settingType and settingValue. It does not mean SetGameSwitch.GameSwitchData, which has
         * soundType and isOpen.
         */
        @SerializedName("data")
        public GameSwitchData data;

        /**
         * Both the setting type and its value are strings, so a caller with a number or a flag
         * must convert it to text first.
         */
        public SetGameSetting(String settingType, String settingValue) {
            this.data = new GameSwitchData();

            this.data.settingType = settingType;
            this.data.settingValue = settingValue;

            command = "zego_engine_set_game_setting";
        }

        @Override
        public String toString() {
            return JsonUtil.JsonSerializer.toJson(this);
        }

        public static class GameSwitchData {
            @SerializedName("settingType")
            public String settingType;

            @SerializedName("settingValue")
            public String settingValue;
        }
    }

    public static class GetGameSetting extends H5RequestBase {
        @SerializedName("data")
        public GetGameSettingData data;

        public GetGameSetting() {
            this.data = new GetGameSettingData();

            command = "zego_engine_get_game_setting";
        }

        @Override
        public String toString() {
            return JsonUtil.JsonSerializer.toJson(this);
        }

        public static class GetGameSettingData {

        }
    }

    public static class SetGameComponent extends H5RequestBase {
        @SerializedName("data")
        public SetGameComponentData data;

        public SetGameComponent(String name, boolean isShow) {
            this.data = new SetGameComponentData();

            this.data.name = name;
            this.data.isShow = isShow;

            command = "zego_engine_run_custom_webview";
        }

        @Override
        public String toString() {
            return JsonUtil.JsonSerializer.toJson(this);
        }

        public static class SetGameComponentData {
            @SerializedName("name")
            public String name;

            @SerializedName("isShow")
            public boolean isShow;
        }
    }

    public static class GetGameComponent extends H5RequestBase {
        @SerializedName("data")
        public GetGameComponentData data;

        public GetGameComponent() {
            this.data = new GetGameComponentData();

            command = "zego_engine_get_custom_webviews";
        }

        @Override
        public String toString() {
            return JsonUtil.JsonSerializer.toJson(this);
        }

        public static class GetGameComponentData {

        }
    }

    public static class GetGameFunctionList extends H5RequestBase {
        @SerializedName("data")
        public GetGameFunctionListData data;

        public GetGameFunctionList() {
            this.data = new GetGameFunctionListData();

            command = "zego_engine_get_custom_functions";
        }

        @Override
        public String toString() {
            return JsonUtil.JsonSerializer.toJson(this);
        }

        public static class GetGameFunctionListData {

        }
    }

    public static class RunGameFunction extends H5RequestBase {
        @SerializedName("data")
        public RunGameFunctionData data;

        /**
         * Only the function name is set, so the request is serialized with an empty params list
         * unless the caller adds to data.params first.
         */
        public RunGameFunction(String name) {
            this.data = new RunGameFunctionData();

            this.data.name = name;

            command = "zego_engine_run_custom_function";
        }

        @Override
        public String toString() {
            return JsonUtil.JsonSerializer.toJson(this);
        }

        public static class RunGameFunctionData {
            @SerializedName("name")
            public String name;

            /**
             * Declared as List<Object> so arguments of mixed types can be added; how each element
             * is written is left to the serializer.
             */
            @SerializedName("params")
            public List<Object> params;

            public RunGameFunctionData() {
                // Starts as an empty ArrayList, so callers can add arguments without a null check.
                this.params = new ArrayList<>();
            }
        }
    }

    /**
     * Robot settings with Gson keys. Unlike the request types it has no seq or command field and
     * no custom toString.
     */
    public static class RobotConfig {

        @SerializedName("robotLevel")
        public int robotLevel;

        @SerializedName("robotNick")
        public String robotNick;

        /**
         * The JSON key is robotFaceUrl even though the Java field is robotAvatar.
         */
        @SerializedName("robotFaceUrl")
        public String robotAvatar;

        /**
         * Mapped from battleRobotWaitTime; this code does not fix a unit for the value.
         */
        @SerializedName("battleRobotWaitTime")
        public int useRobotAfterTime;

        /**
         * After construction the list holds exactly two entries, minimum first and then maximum,
         * serialized under robotWallet.
         */
        @SerializedName("robotWallet")
        public List<Long> robotCoinsRange;

        public RobotConfig(int level, String nick, String avatar, int waitingTime, long minRobotCoins, long maxRobotCoins) {
            this.robotLevel = 0;
            this.robotNick = "";
            this.robotAvatar = "";
            this.useRobotAfterTime = 0;
            this.robotCoinsRange = new ArrayList<>();

            this.robotLevel = level;
            this.robotNick = nick;
            this.robotAvatar = avatar;
            this.useRobotAfterTime = waitingTime;
            // For minRobotCoins 100 and maxRobotCoins 500 the list becomes [100, 500]. The order
            // is positional, so swapped arguments give swapped range ends.
            this.robotCoinsRange.add(minRobotCoins);
            this.robotCoinsRange.add(maxRobotCoins);
        }
    }
}
