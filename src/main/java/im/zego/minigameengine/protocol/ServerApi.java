/*
 * Sends the SDK's HTTP requests to the game server and passes the parsed replies back through
 * callbacks. Each method builds a request object from ServerProtocol, whose toString gives the
 * JSON body. It posts that body to a fixed path with the header string from createHeaders. In the
 * response lambda it reads the body into the matching response type with the shared Gson instance.
 * The error code handed on starts as the transport code, and when that is 0 and the body parses,
 * the server's own code field replaces it. Request objects read GlobalConfig when they are built,
 * so that config must be filled before any call here.
 */
package im.zego.minigameengine.protocol;

import com.google.gson.Gson;

import im.zego.minigameengine.IZegoCommonCallback;
import im.zego.minigameengine.ZegoRobotSeatInfo;
import im.zego.minigameengine.ZegoStartGameConfig;
import im.zego.minigameengine.ZegoUserSeatInfo;
import im.zego.minigameengine.log.ProtocolLogger;
import im.zego.minigameengine.core.AppLogger;
import im.zego.minigameengine.core.GlobalConfig;
import im.zego.minigameengine.core.HttpClient;
import im.zego.minigameengine.protocol.ServerProtocol.GetGameInfoRequest;
import im.zego.minigameengine.protocol.ServerProtocol.GetGameInfoResponse;
import im.zego.minigameengine.protocol.ServerProtocol.GetGameListRequest;
import im.zego.minigameengine.protocol.ServerProtocol.GetGameListResponse;
import im.zego.minigameengine.protocol.ServerProtocol.HeartbeatRequest;
import im.zego.minigameengine.protocol.ServerProtocol.LoginRequest;
import im.zego.minigameengine.protocol.ServerProtocol.LoginResponse;
import im.zego.minigameengine.protocol.ServerProtocol.ServerHeader;
import im.zego.minigameengine.protocol.ServerProtocol.StartCloudGameRequest;
import im.zego.minigameengine.protocol.ServerProtocol.StartCloudGameResponse;
import im.zego.minigameengine.protocol.ServerProtocol.StartGameRequest;
import im.zego.minigameengine.protocol.ServerProtocol.StartGameResponse;
import im.zego.minigameengine.protocol.ServerProtocol.StartPublishCloudGameStreamRequest;
import im.zego.minigameengine.protocol.ServerProtocol.StartPublishCloudGameStreamResponse;
import im.zego.minigameengine.protocol.ServerProtocol.StopCloudGameRequest;
import im.zego.minigameengine.protocol.ServerProtocol.StopCloudGameResponse;
import im.zego.minigameengine.protocol.ServerProtocol.StopPublishCloudGameStreamRequest;
import im.zego.minigameengine.protocol.ServerProtocol.StopPublishCloudGameStreamResponse;

import java.util.HashMap;
import java.util.List;

/**
 *  服务器发送消息
 */
public final class ServerApi {
    public static Gson gson = new Gson();
    /**
     * Builds the header string sent with every request from one accept-language entry read from
     * GlobalConfig at call time, rendered as "accept-language=<value>" with no trailing separator.
     * Because it is rebuilt on each call, a changed language applies to the next request, and
     * acceptLanguage must be non-null when this runs.
     */
    public static String createHeaders() {
        ServerHeader serverHeader = new ServerHeader();
        serverHeader.add("accept-language", GlobalConfig.acceptLanguage.toString());
        return serverHeader.toString();
    }

    // 登录
    public static void login(String userName,
                             String userAvatar,
                             IZegoCommonCallback<LoginResponse> loginResponseCallback) {
        // The ServerRequest constructor also copies the token, app ID, user ID, device ID and
        // versions from GlobalConfig into this request.
        LoginRequest loginRequest = new LoginRequest(userName, userAvatar);
        HttpClient.post("/v1/sdk/login", loginRequest.toString(), ServerApi.createHeaders(), (errorCode, response) -> {
            AppLogger.log("ProtocolHandler", "[login][sendHttpRequestWithHeader][onResponse] errorCode:" + errorCode + ", response:" + response);
            LoginResponse serverResponse = null;
            // Parsing happens only when the transport code is 0; any other code reaches the
            // callback unchanged, with a null response.
            if (errorCode == 0) {
                serverResponse = ServerApi.gson.fromJson(response, ServerProtocol.LoginResponse.class);
                // Gson returns null for an empty body, so errorCode stays 0 and the callback gets
                // (0, null); callers must check the response as well as the code.
                if (serverResponse != null) {
                    // The server's code overrides the transport's 0, so a request that arrived but
                    // was rejected reports the server's nonzero code.
                    errorCode = serverResponse.code;
                }
                AppLogger.log("ProtocolHandler", "serverResponse:" + serverResponse);
            }

            // Every path through this handler ends here, with success and failure alike, so the
            // caller hears back whenever the lambda runs.
            loginResponseCallback.onResult(errorCode, serverResponse);
        });
    }

    // 获取游戏列表
    public static void getGameList(ZegoGameOrientation orientation,
                                   int gameModel,
                                   IZegoCommonCallback gameListCallback) {
        // Asks for page 0 with a page size of 10000, so up to 10000 games come back in one reply
        // and no paging is done here. The orientation is sent as its numeric value() and gameModel
        // is sent as given.
        GetGameListRequest gameListRequest = new GetGameListRequest(0, 10000, orientation.value(), gameModel);
        HttpClient.post("/v1/sdk/mg_list", gameListRequest.toString(), ServerApi.createHeaders(), (errorCode, response) -> {
            GetGameListResponse getGameListResponse = null;
            if (errorCode == 0) {
                getGameListResponse = ServerApi.gson.fromJson(response, GetGameListResponse.class);
                if (getGameListResponse != null) {
                    errorCode = getGameListResponse.code;
                }
                AppLogger.log("ProtocolHandler", "[getGameList] gameListResponse:" + getGameListResponse);
            }
            // The callback has no type argument and receives the whole GetGameListResponse; the
            // games themselves are under gameListData.gameList.
            gameListCallback.onResult(errorCode, getGameListResponse);
        });
    }

    // 获取游戏信息
    public static void getGameInfo(String gameID, IZegoCommonCallback<GetGameInfoResponse> gameInfoCallback) {
        GetGameInfoRequest gameInfoRequest = new GetGameInfoRequest(gameID);
        HttpClient.post("/v1/sdk/mg_info", gameInfoRequest.toString(), ServerApi.createHeaders(), (errorCode, response) -> {
            GetGameInfoResponse getGameInfoResponse = null;
            if (errorCode == 0) {
                // The data object is read as ZegoGameInfoRawData, which callers can turn into a
                // ZegoGameInfoDetail through toZegoMiniGameInfoDetail.
                getGameInfoResponse = ServerApi.gson.fromJson(response, GetGameInfoResponse.class);
                if (getGameInfoResponse != null) {
                    errorCode = getGameInfoResponse.code;
                }
                AppLogger.log("ProtocolHandler", "[getGameInfo] gameInfoResponse:" + getGameInfoResponse);
            }

            gameInfoCallback.onResult(errorCode, getGameInfoResponse);
        });
    }

    // 发送心跳
    public static void sendHeartbeat(String gameID, String roomID) {
        // HeartbeatRequest turns a null roomID into "".
        HeartbeatRequest heartbeatRequest = new HeartbeatRequest(gameID, roomID);
        HttpClient.post("/v1/sdk/heartbeat", heartbeatRequest.toString(), ServerApi.createHeaders(), (errorCode, response) -> {
            // There is no caller callback and the transport code is ignored. The raw response is
            // only logged, so the caller of sendHeartbeat never learns how a heartbeat went.
            ProtocolLogger.log("[sendHeartbeat] heartbeatResponse:", response, "ProtocolHandler");
        });
    }

    // 开始游戏
    public static void startGame(String gameID,
                                 String roomID,
                                 ZegoStartGameConfig config,
                                 List<ZegoUserSeatInfo> userList,
                                 List<ZegoRobotSeatInfo> robotList,
                                 IZegoCommonCallback<StartGameResponse> callback) {
        // StartGameRequest replaces a null config with a default ZegoStartGameConfig; the user and
        // robot seat lists are sent exactly as given.
        StartGameRequest request = new StartGameRequest(gameID, roomID, config, userList, robotList);
        HttpClient.post("/v1/sdk/start_game", request.toString(), ServerApi.createHeaders(), (errorCode, response) -> {
            StartGameResponse getStartGameResponse = null;
            if (errorCode == 0) {
                getStartGameResponse = gson.fromJson(response, StartGameResponse.class);
                if (getStartGameResponse != null) {
                    errorCode = getStartGameResponse.code;
                }

                AppLogger.log("ProtocolHandler", "[startGame] startGameResponse:" + getStartGameResponse);
            }

            callback.onResult(errorCode, getStartGameResponse);
        });
    }

    // 开始云化游戏
    public static void startCloudGame(String gameID,
                                      String roomID,
                                      String customInfo,
                                      int cloudType,
                                      HashMap<String, Object> wlConfig,
                                      H5Protocol.InitCloudGameResponse h5InitCloudGameResponse,
                                      IZegoCommonCallback<StartCloudGameResponse.StartCloudGameData> callback) {

        // The request reads the client session from h5InitCloudGameResponse, so that argument must
        // be non-null. wlConfig only matters when cloudType equals CloudType.wlCloud's value, 4.
        HttpClient.post("/v1/sdk/cloudgame/start_game",
                new StartCloudGameRequest(gameID, roomID, cloudType, h5InitCloudGameResponse, customInfo, wlConfig).toString(),
                ServerApi.createHeaders(),
                (errorCode, response) -> {

            StartCloudGameResponse getStartCloudGameResponse = null;
            if (errorCode == 0) {
                getStartCloudGameResponse = ServerApi.gson.fromJson(response, StartCloudGameResponse.class);
                // Unlike the other methods, the callback receives only the inner
                // StartCloudGameData. That data is null after a transport failure, an empty body,
                // or a reply without a data object, while the server's code still arrives through
                // errorCode.
                if (getStartCloudGameResponse != null) {
                    errorCode = getStartCloudGameResponse.code;
                }
                AppLogger.log("ProtocolHandler", "[startCloudGame] startCloudGameResponse:" + getStartCloudGameResponse);
            }

            // StartCloudGameResponse.StartCloudGameData
            callback.onResult(errorCode,
                    getStartCloudGameResponse != null ? getStartCloudGameResponse.startCloudGameData : null);
        });
    }

    public static void startPublishCloudGame(String gameID,
                                             String roomID,
                                             String streamID,
                                             StartPublishCloudGameStreamRequest.WLRequest wlRequest,
                                             IZegoCommonCallback<StartPublishCloudGameStreamResponse> callback) {
        StartPublishCloudGameStreamRequest request = new StartPublishCloudGameStreamRequest(gameID, roomID, streamID);
        // Whatever the caller passes replaces the default WLRequest made by the constructor, so
        // this argument alone decides the resolution, bitrate and fps sent.
        request.wlRequest = wlRequest;
        HttpClient.post("/v1/sdk/cloudgame/start_publish_stream",
                request.toString(),
                ServerApi.createHeaders(),
                (errorCode, response) -> {
            StartPublishCloudGameStreamResponse startStreamResponse = null;
            if (errorCode == 0) {
                startStreamResponse = ServerApi.gson.fromJson(response, StartPublishCloudGameStreamResponse.class);
                if (startStreamResponse != null) {
                    errorCode = startStreamResponse.code;
                }
                AppLogger.log("ProtocolHandler", "[startPublishCloudGame] startPublishCloudGameResponse:" + startStreamResponse);
            }

            callback.onResult(errorCode, startStreamResponse);
        });
    }

    public static void stopPublishCloudGame(String gameID,
                                             String roomID,
                                             String streamID,
                                             IZegoCommonCallback<StopPublishCloudGameStreamResponse> callback) {
        // Stopping a stream sends only game, room and stream IDs, with no WL settings.
        StopPublishCloudGameStreamRequest request = new StopPublishCloudGameStreamRequest(gameID, roomID, streamID);
        HttpClient.post("/v1/sdk/cloudgame/stop_publish_stream",
                request.toString(),
                ServerApi.createHeaders(),
                (errorCode, response) -> {
                    StopPublishCloudGameStreamResponse stopStreamResponse = null;
                    if (errorCode == 0) {
                        stopStreamResponse = ServerApi.gson.fromJson(response, StopPublishCloudGameStreamResponse.class);
                        if (stopStreamResponse != null) {
                            errorCode = stopStreamResponse.code;
                        }
                        AppLogger.log("ProtocolHandler", "[stopPublishCloudGame] stopPublishCloudGameResponse:" + stopStreamResponse);
                    }

                    callback.onResult(errorCode, stopStreamResponse);
                });
    }

    // 结束云化游戏
    public static void stopCloudGame(String gameID,
                                     String roomID,
                                     IZegoCommonCallback<StopCloudGameResponse> callback) {

        // StopCloudGameRequest carries only the game ID and the room ID, and it turns a null room
        // into "".
        HttpClient.post("/v1/sdk/cloudgame/stop_game", new StopCloudGameRequest(gameID, roomID).toString(), createHeaders(), (errorCode, response) -> {
            StopCloudGameResponse getStopCloudGameResponse = null;
            if (errorCode == 0) {
                getStopCloudGameResponse = ServerApi.gson.fromJson(response, StopCloudGameResponse.class);
                if (getStopCloudGameResponse != null) {
                    errorCode = getStopCloudGameResponse.code;
                }
                AppLogger.log("ProtocolHandler", "[stopCloudGame] stopCloudGameResponse:" + getStopCloudGameResponse);
            }

            // The caller gets the whole response; the Tencent request ID, when present, is at
            // stopCloudGameData.txData.requestID.
            callback.onResult(errorCode, getStopCloudGameResponse);
        });
    }

    // server -- end

}
