/*
 * Embeds a SudMGP mini-game in the chat room and relays state between the game and the room UI
 * through one shared singleton. loadGame fetches a login code over HTTP, initializes the SDK,
 * loads the game into the top ChatRoomAudioActivity and returns its View. The SDK then calls back
 * into gameCallback, which records per-user in-game, ready and icon-position state in maps,
 * forwards events to the RoomUiCallback and opens end-of-game dialogs. Public methods such as
 * notifySeatIn, cancelReady and notifyEnd push app-side state into the loaded game, and release
 * tears the game down and clears all cached state.
 */
package com.jallazo.busniess.chatroom.ktv;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.activity.ActivityStack;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.chatroom.bean.MemberStats;
import com.jallazo.busniess.chatroom.bean.RoomGameInfo;
import com.jallazo.busniess.chatroom.bean.Seat;
import com.jallazo.busniess.chatroom.dialog.GameOverDialog;
import com.jallazo.busniess.chatroom.dialog.GameOverMvpDialog;
import com.jallazo.busniess.chatroom.dialog.GameOverSelfDialog;
import com.jallazo.busniess.chatroom.listener.RoomUiCallback;
import com.jallazo.wockaihei.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tech.sud.mgp.core.ISudFSMMG;
import tech.sud.mgp.core.ISudFSMStateHandle;
import tech.sud.mgp.core.ISudFSTAPP;
import tech.sud.mgp.core.ISudListenerInitSDK;
import tech.sud.mgp.core.SudMGP;

public class ChatRoomGameManager {

    /**
     * Receiver of UI events raised by game callbacks. It is set to null in release, and every use
     * inside gameCallback checks for null first.
     */
    private RoomUiCallback callback;
    private static ChatRoomGameManager instance;
    /**
     * Set only from a mg_common_player_captain event about the local user. Both resetState and
     * loadGame clear it, so a new game starts without captain status.
     */
    private boolean isCaptain;
    /**
     * Becomes true in onGameStarted. mg_common_player_in reads it so that a seat-1 user leaving
     * the game raises onShow only after the game has begun.
     */
    private boolean gameStarted;
    /**
     * The loaded game, or null before loading completes and after release. Most notify methods
     * return silently while it is null.
     */
    private ISudFSTAPP gameInstance;
    /**
     * Per-user ready flags keyed by user id. mg_common_player_ready fills it, and a user leaving
     * the game through mg_common_player_in forces the flag to false.
     */
    private final Map<String, Boolean> readyStates = new HashMap<>();
    /**
     * Per-user in-game flags keyed by user id, filled from mg_common_player_in; isPlayerReady and
     * isPlayerIn read them.
     */
    private final Map<String, Boolean> inGameStates = new HashMap<>();
    /**
     * Icon geometry per user id, filled from mg_common_game_player_icon_position and read through
     * getSeatPosition.
     */
    private final Map<String, MemberStats> seatPositions = new HashMap<>();

    /**
     * Passed to notifySeatIn when the game starts and the local user is on a seat, so loadGame
     * decides whether a seated user joins automatically.
     */
    private boolean joinOnStart;
    private boolean needHideGameOver;
    /**
     * When set, the settle event shows a single-winner dialog instead of the two-player
     * GameOverDialog, even if needGameOverDialog is also set.
     */
    private boolean showMvpDialog;
    private boolean needGameOverDialog = false;//是否需要展示游戏结束弹窗

    /**
     * Private so that instances are obtained only through getInstance.
     */
    private ChatRoomGameManager() {

    }

    public void setCallback(RoomUiCallback callback) {
        this.callback = callback;
    }

    /**
     * Lazily creates the single shared manager. The method is synchronized so that concurrent
     * first calls cannot create two instances.
     */
    public static synchronized ChatRoomGameManager getInstance() {
        if (instance == null) {
            instance = new ChatRoomGameManager();
        }
        return instance;
    }

    /**
     * Loads a game for a room: clears cached state, copies the dialog flags from info when it is
     * non-null, then asynchronously fetches a code and loads the game. The game View or an error
     * is delivered through the callback argument.
     */
    public void loadGame(final String roomId, final long gameId,boolean joinOnStart, RoomGameInfo info, final ResultCallback<View> callback) {
        // resetState runs before the flags are copied, so a null info leaves every dialog flag
        // false instead of inheriting the previous game's values.
        resetState();
        this.joinOnStart = joinOnStart;
        isCaptain = false;
        gameStarted = false;
        if (info != null) {
            showMvpDialog = info.isShowMvpDialog();
            needGameOverDialog = info.isNeedGameOverDialog();
            needHideGameOver = info.isNeedHideGameOver();
        }

        // The HTTP code must arrive first because SudMGP.loadMG needs it as the login code.
        fetchGameCode(new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                final String code = data;
                // Any previously loaded game is paused, stopped and destroyed before a new one is
                // created. Failures are ignored so that the reference is still cleared.
                if (gameInstance != null) {
                    try {
                        gameInstance.pauseMG();
                        gameInstance.stopMG();
                        gameInstance.destroyMG();
                    } catch (Exception ignored) {

                    }
                    gameInstance = null;
                }
                // The app id and key are read from string resources. Initialization must succeed
                // before loadMG is called.
                SudMGP.initSDK(AppContext.getContext(), ResourceUtils.getString(R.string.zego_game_id),
                        ResourceUtils.getString(R.string.zego_game_key), false, new ISudListenerInitSDK() {
                            @Override
                            public void onSuccess() {
                                // The game is loaded only when the top activity is
                                // ChatRoomAudioActivity. Otherwise the caller receives onError(-1,
                                // "").
                                Activity activity = ActivityStack.top();
                                if (activity instanceof ChatRoomAudioActivity) {
                                    // Inside these inner callbacks, callback is the ResultCallback
                                    // parameter of loadGame, which shadows the RoomUiCallback
                                    // field.
                                    gameInstance = SudMGP.loadMG(activity, UserSession.getUid(), roomId, code, gameId,
                                            "zh-CN", gameCallback);
                                    if (gameInstance != null) {
                                        if (callback != null) {
                                            callback.onSuccess(gameInstance.getGameView());
                                        }
                                    } else {
                                        if (callback != null) {
                                            callback.onError(-1, "");
                                        }
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onError(-1, "");
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int i, String s) {
                                if (callback != null) {
                                    callback.onError(-1, "游戏初始化异常:" + s);
                                }
                            }
                        });
            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onError(-1, msg);
                }
            }
        });
    }

    /**
     * Returns null for a user until the game has reported that user's icon position.
     */
    public MemberStats getSeatPosition(String accid) {
        return seatPositions.get(accid);
    }

    /**
     * SDK event handler shared by every loaded game. It mutates the manager's maps and flags and
     * replies through the handle for the state-change events.
     */
    private final ISudFSMMG gameCallback = new ISudFSMMG() {
        @Override
        public void onGameStarted() {
            // Seated users join with the joinOnStart choice. A user who is not seated, or when
            // there is no current live id, is sent an end notification and a not-in notification,
            // so they cannot stay in the match.
            gameStarted = true;
            final String curLiveId = LiveRoomManager.getInstance().getCurrentLiveId();
            if (curLiveId != null && LiveRoomManager.getInstance().isUserOnSeat(curLiveId)) {
                notifySeatIn(joinOnStart);
            } else {
                notifyEnd();
                notifySeatIn(false);
            }
            if (ChatRoomGameManager.this.callback != null) {
                ChatRoomGameManager.this.callback.onRefresh();
            }
        }

        @Override
        public void onGameStateChange(ISudFSMStateHandle handle, String key, String data) {
            switch (key) {
                // The game reports a user's icon rectangle. x, y, width and height go into
                // onlineCount, maxCount, minCount and score of MemberStats. For example, position
                // {x:10,y:20,width:50,height:60} stores onlineCount 10, maxCount 20, minCount 50
                // and score 60 under that uid. Events with an empty uid or no position object are
                // dropped.
                case "mg_common_game_player_icon_position":
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String uid = jsonObject.optString("uid");
                        if (!TextUtils.isEmpty(uid)) {
                            JSONObject positionJson = jsonObject.optJSONObject("position");
                            if (positionJson != null) {
                                MemberStats memberStats = new MemberStats();
                                memberStats.setCode(uid);
                                memberStats.setOnlineCount(positionJson.optInt("x"));
                                memberStats.setMaxCount(positionJson.optInt("y"));
                                memberStats.setMinCount(positionJson.optInt("width"));
                                memberStats.setScore(positionJson.optInt("height"));
                                seatPositions.put(uid, memberStats);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                    break;
                // A click on the game's join button joins a seated user. For a user without a
                // seat, the room is asked to hide unless the current live is a mode-14 live.
                case "mg_common_self_click_join_btn":
                    String curLiveId = LiveRoomManager.getInstance().getCurrentLiveId();
                    if (curLiveId != null && LiveRoomManager.getInstance().isUserOnSeat(curLiveId)) {
                        notifySeatIn(true);
                    } else if (!LiveRoomManager.getInstance().isMode14Live(curLiveId)) {
                        if (ChatRoomGameManager.this.callback != null) {
                            ChatRoomGameManager.this.callback.onHide();
                        }
                    }
                    break;
                // Settlement results are parsed only when some end-of-game dialog is configured.
                case "mg_common_game_settle":
                    if (needGameOverDialog || showMvpDialog) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            JSONArray results = jsonObject.optJSONArray("results");
                            String mvpUid = null;
                            String challengerUid = null;
                            // Only the first two result entries are examined. A rank of 1 sets
                            // mvpUid, and any other rank sets challengerUid. For example, results
                            // [{rank:2,uid:a},{rank:1,uid:b},{rank:3,uid:c}] give challenger a and
                            // mvp b, and c is never read.
                            if (results != null && results.length() > 0) {
                                for (int i = 0; i < results.length(); i++) {
                                    JSONObject rankInfo = results.getJSONObject(i);
                                    int rank = rankInfo.optInt("rank");
                                    if (rank == 1) {
                                        mvpUid = rankInfo.optString("uid");
                                    } else {
                                        challengerUid = rankInfo.optString("uid");
                                    }
                                    if (i == 1) {
                                        break;
                                    }
                                }
                            }
                            // In MVP mode the local user who won gets the self dialog with a
                            // countdown, and any other winner gets a profile dialog. Without an
                            // mvp uid, no dialog appears.
                            if (showMvpDialog) {
                                if (!TextUtils.isEmpty(mvpUid)) {
                                    if (TextUtils.equals(mvpUid, UserSession.getUid())) {
                                        new GameOverSelfDialog(ActivityStack.top())
                                                .startCountdown();
                                    } else {
                                        new GameOverMvpDialog(ActivityStack.top())
                                                .loadUserProfile(mvpUid);
                                    }
                                }
                            } else {
                                // The two-player dialog needs both a winner and a challenger, so a
                                // single-player result shows nothing.
                                if (!TextUtils.isEmpty(mvpUid) && !TextUtils.isEmpty(challengerUid)) {
                                    new GameOverDialog(ActivityStack.top())
                                            .loadProfile(mvpUid, challengerUid);
                                }
                            }
                        } catch (Exception e) {
                            // ignore
                        }
                    }
                    break;
                // callback here is the RoomUiCallback field. It is dismissed only when the event
                // names the local user.
                case "mg_common_worst_teammate":
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        final String uid = jsonObject.optString("uid");
                        if (callback != null && TextUtils.equals(uid, UserSession.getUid())) {
                            callback.onDismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Only the local user's score is forwarded, as the raw string from the payload.
                // Entries for other uids are skipped.
                case "mg_common_game_player_scores":
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        JSONArray scoreArray = jsonObject.optJSONArray("scores");
                        if (scoreArray != null) {
                            for (int i = 0; i < scoreArray.length(); i++) {
                                JSONObject object = scoreArray.optJSONObject(i);
                                String score = object.optString("score");
                                final String uid = object.optString("uid");
                                if (TextUtils.equals(UserSession.getUid(), uid)) {
                                    if (ChatRoomGameManager.this.callback != null) {
                                        ChatRoomGameManager.this.callback.onMessage(score);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
            // Every state-change event is acknowledged with success, including unknown keys and
            // events whose payload failed to parse.
            handle.success("{\"ret_code\": 0, \"ret_msg\": \"success\"}");
        }

        @Override
        public void onPlayerStateChange(ISudFSMStateHandle handle, String userID, String key, String data) {
            switch (key) {
                case "mg_common_player_ready":
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // The flag is stored before the UI is told, so isPlayerReady already
                        // reflects the change when onToggleWithReason runs.
                        readyStates.put(userID, jsonObject.optBoolean("isReady"));
                        if (ChatRoomGameManager.this.callback != null) {
                            ChatRoomGameManager.this.callback.onToggleWithReason(jsonObject.optBoolean("isReady"), userID);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Captain changes for other users are ignored. When the local user becomes captain
                // but does not sit on mike 1, captaincy is handed to the first seated user through
                // notifyCaptain.
                case "mg_common_player_captain":
                    if (TextUtils.equals(userID, UserSession.getUid())) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            isCaptain = jsonObject.optBoolean("isCaptain");
                            if (isCaptain) {
                                String curLiveId = LiveRoomManager.getInstance().getCurrentLiveId();
                                Seat seat = LiveRoomManager.getInstance().getSeatById(curLiveId, UserSession.getUid());
                                if (seat == null || seat.getMikeNo() != 1) {
                                    notifyCaptain();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case "mg_common_player_playing":
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (ChatRoomGameManager.this.callback != null) {
                            ChatRoomGameManager.this.callback.onToggle(jsonObject
                                    .optBoolean("isPlaying"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // For a user sitting on mike 1, two things can happen. If that user is not the
                // local user and the local user is captain, captaincy is reassigned. If that user
                // left the game with a valid seat index after the game started, the room is asked
                // to show.
                case "mg_common_player_in":
                    String curLiveId = LiveRoomManager.getInstance().getCurrentLiveId();
                    if (curLiveId != null) {
                        Seat seat = LiveRoomManager.getInstance().getSeatById(curLiveId, userID);
                        if (seat != null && seat.getMikeNo() == 1) {
                            if (!TextUtils.equals(userID, UserSession.getUid())) {
                                if (isCaptain) {
                                    notifyCaptain();
                                }
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                // A missing seatIndex defaults to -1, which fails the >= 0 check,
                                // so an exit without a seat index raises no onShow.
                                int currentPosition = jsonObject.optInt("seatIndex", -1);
                                boolean newIsIn = jsonObject.optBoolean("isIn");
                                if (!newIsIn && currentPosition >= 0 && gameStarted) {
                                    if (ChatRoomGameManager.this.callback != null) {
                                        ChatRoomGameManager.this.callback.onShow();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // This step runs for every user, seated on mike 1 or not. Leaving the game
                    // also clears the ready flag, so isPlayerReady cannot report a player who is
                    // out.
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        boolean newIsIn = jsonObject.optBoolean("isIn");
                        inGameStates.put(userID, newIsIn);
                        if (!newIsIn) {
                            readyStates.put(userID, false);
                        }
                        if (ChatRoomGameManager.this.callback != null) {
                            ChatRoomGameManager.this.callback.onHideWithReason(jsonObject.optBoolean("isIn"), userID);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
            handle.success("{\"ret_code\": 0, \"ret_msg\": \"success\"}");
        }

        @Override
        public void onGameLoadingProgress(int i, int i1, int i2) {

        }

        @Override
        public void onGameLog(String s) {
        }

        @Override
        public void onGameDestroyed() {
        }

        // A new code is requested when the old one expires, but the handle is answered with "{}"
        // at once, before the fetch finishes. A failed fetch leaves the game on the old code.
        @Override
        public void onExpireCode(ISudFSMStateHandle iSudFSMStateHandle, String s) {
            fetchGameCode(new ResultCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    if (gameInstance != null) {
                        gameInstance.updateCode(data, null);
                    }
                }

                @Override
                public void onError(int code, String msg) {

                }
            });
            iSudFSMStateHandle.success("{}");
        }

        // Answers with the game view's measured size. If the view is not measured yet, the reply
        // waits for the first layout pass. No reply is sent when there is no game or no view.
        @Override
        public void onGetGameViewInfo(ISudFSMStateHandle handle, String data) {
            if (gameInstance == null) {
                return;
            }
            final View view = gameInstance.getGameView();
            if (view != null) {
                int width = view.getMeasuredWidth();
                int height = view.getMeasuredHeight();

                if (width > 0 && height > 0) {
                    replyGameViewRect(handle, width, height);
                } else {
                    view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener removes itself before replying, so the handle is
                            // answered only once even though layout passes repeat.
                            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            int width = view.getMeasuredWidth();
                            int height = view.getMeasuredHeight();
                            replyGameViewRect(handle, width, height);
                        }
                    });
                }
            }
        }

        // Builds the game configuration: game mode 1, a custom join button and lobby player list,
        // and hidden ping, version and level. If JSON building fails, the handle gets "{}" so the
        // game still receives a reply.
        @Override
        public void onGetGameCfg(ISudFSMStateHandle handle, String data) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("gameMode", 1);
                JSONObject uiJson = new JSONObject();
                // 自定义加入按钮
                JSONObject joinBtnJson = new JSONObject();
                joinBtnJson.put("custom", true);
                uiJson.put("join_btn", joinBtnJson);
                // 自定义大厅玩家列表
                JSONObject lobbyPlayersJson = new JSONObject();
                lobbyPlayersJson.put("custom", true);
                uiJson.put("lobby_players", lobbyPlayersJson);
                // 隐藏ping
                JSONObject pingJson = new JSONObject();
                pingJson.put("hide", true);
                uiJson.put("ping", pingJson);
                // 隐藏version
                JSONObject versionJson = new JSONObject();
                versionJson.put("hide", true);
                uiJson.put("version", versionJson);
                // 隐藏level
                JSONObject levelJson = new JSONObject();
                levelJson.put("hide", true);
                uiJson.put("level", levelJson);
                // 隐藏settle
                if (needGameOverDialog || needHideGameOver) {
                    JSONObject gameSettleJson = new JSONObject();
                    gameSettleJson.put("hide", true);
                    uiJson.put("gameSettle", gameSettleJson);
                }

                jsonObject.put("ui", uiJson);
                handle.success(jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
                handle.success("{}");
            }
        }

        // Sends a reply with ret_code 0, the view size, and a game rect of 0 left and right and
        // 130dp converted to pixels top and bottom. A JSONException sends no reply at all.
        private void replyGameViewRect(ISudFSMStateHandle handle, int width, int height) {
            try {
                JSONObject reply = new JSONObject();
                reply.put("ret_code", 0);
                reply.put("ret_msg", "success");

                JSONObject view_size = new JSONObject();
                view_size.put("width", width);
                view_size.put("height", height);
                reply.put("view_size", view_size);

                JSONObject rect = new JSONObject();
                rect.put("left", 0);
                rect.put("top", DimenUtils.dpToPx(130));
                rect.put("right", 0);
                rect.put("bottom", DimenUtils.dpToPx(130));
                reply.put("view_game_rect", rect);

                handle.success(reply.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 获取游戏code
     */
    private void fetchGameCode(final ResultCallback<String> callback) {
        // Requests a game code with no query parameters. The response JSON must carry code, msg
        // and data.code.
        HashMap<String, String> params = new HashMap<>();
        HttpClient.get(ApiUrls.GAME_CODE_URL, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String errorMsg = "";
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getInt, getJSONObject and getString throw when their keys are missing. The
                    // exception path then reports onError with whatever msg was read before the
                    // throw.
                    int code = jsonObject.getInt("code");
                    errorMsg = jsonObject.optString("msg");
                    JSONObject data = jsonObject.getJSONObject("data");
                    String code_data = data.getString("code");
                    // data.code is read before the status check, so a non-200 response without
                    // data fails in parsing, yet it still ends in onError.
                    if (code == 200) {
                        callback.onSuccess(code_data);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onError(-1, errorMsg);
                }
            }
        });
    }

    /**
     * 通知end状态
     */
    public void notifyEnd() {
        // Sends app_common_self_end with an empty object, then marks the user as out. With no game
        // loaded, the early return skips the seat-out notification as well.
        try {
            if (gameInstance == null) {
                return;
            }
            JSONObject jsonObject = new JSONObject();
            gameInstance.notifyStateChange("app_common_self_end", jsonObject.toString(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifySeatIn(false);
    }

    /**
     * 取消准备
     */
    public void cancelReady() {
        // Sends isReady false and then marks the user as out of the game. Nothing is sent when no
        // game is loaded.
        try {
            if (gameInstance == null) {
                return;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("isReady", false);
            gameInstance.notifyStateChange("app_common_self_ready", jsonObject.toString(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifySeatIn(false);
    }

    public void exitGame() {
        // Leaving the game is the same as ending it: an end notification followed by a not-in
        // notification.
        notifyEnd();
    }

    /**
     * 通知是否加入游戏
     */
    public void notifySeatIn(boolean isIn) {
        // Tells the game whether the local user joins. seatIndex -1 with isSeatRandom true lets
        // the game pick the seat, and teamId is always 1.
        try {
            if (gameInstance == null) {
                return;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("isIn", isIn);
            jsonObject.put("seatIndex", -1);
            jsonObject.put("isSeatRandom", true);
            jsonObject.put("teamId", 1);
            gameInstance.notifyStateChange("app_common_self_in", jsonObject.toString(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知队长为首个座位上的用户
     */
    private void notifyCaptain() {
        // Names the first user-occupied seat of the current live as captain. An empty seat list or
        // a missing game throws, and the exception is caught and printed.
        try {
            JSONObject jsonObject = new JSONObject();
            final String curLiveId = LiveRoomManager.getInstance().getCurrentLiveId();
            List<Seat> liveSeats = LiveRoomManager.getInstance().getSeatsWithUser(curLiveId);
            Seat firstStat = liveSeats.get(0);
            jsonObject.put("curCaptainUID", firstStat.getUser().getAccid());
            gameInstance.notifyStateChange("app_common_self_captain", jsonObject.toString(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports true only when the user is in the game and has a stored ready flag of true. Unknown
     * users give false.
     */
    public boolean isPlayerReady(String userId) {
        try {
            if (!isPlayerIn(userId)) {
                return false;
            }
            if (readyStates.containsKey(userId)) {
                return readyStates.get(userId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Unknown users count as not in the game.
     */
    public boolean isPlayerIn(String userId) {
        try {
            if (inGameStates.containsKey(userId)) {
                return inGameStates.get(userId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Destroys the game in the same pause, stop, destroy order as loadGame, and drops the UI
     * callback so later SDK events reach no UI.
     */
    public void release() {
        if (gameInstance != null) {
            try {
                gameInstance.pauseMG();
                gameInstance.stopMG();
                gameInstance.destroyMG();
            } catch (Exception ignored) {
            }
            gameInstance = null;
        }
        callback = null;
        resetState();
    }

    /**
     * Clears the captain flag, the dialog flags and the three per-user maps. gameStarted and
     * joinOnStart are left as they are, and loadGame sets them itself.
     */
    private void resetState() {
        isCaptain = false;
        showMvpDialog = false;
        needGameOverDialog = false;
        needHideGameOver = false;
        inGameStates.clear();
        readyStates.clear();
        seatPositions.clear();
    }

    /** The user left the seat while matching: not ready any more. */
    public void stopMatch() {
        // Cancelling a match reuses cancelReady, which sends not-ready and then not-in.
        cancelReady();
    }

    public void stopGame() {
        // Same effect as exitGame: an end notification followed by a not-in notification.
        notifyEnd();
    }
}
