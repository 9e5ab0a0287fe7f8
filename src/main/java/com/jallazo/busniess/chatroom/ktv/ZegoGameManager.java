/*
 * Runs a ZegoMiniGameEngine game inside a room through one shared instance. enterGame saves the
 * players, room id and game name, then initializes the engine with the app id and the current
 * user's id, nickname and access token. On success, onEngineInit installs the event handler and
 * game container and loads the game in hosts mode, and the load result goes to the caller through
 * onGameLoaded. startGame then gives the engine the first players as numbered seats. The handler
 * tells the RoomActionListener to exit the room while a game plays and to re-enter it afterwards.
 * For "Landlords" it parses action 3001 into a result dialog instead. release detaches the
 * listener, closes any open dialog and shuts the engine down.
 */
package com.jallazo.busniess.chatroom.ktv;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.jallazo.business.AppContext;
import com.jallazo.business.stat.bean.StatEvent;
import com.jallazo.business.analytics.report.AnalyticsReporter;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.app.activity.ActivityStack;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.utils.ActivityUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.chatroom.bean.ItemGroup;
import com.jallazo.busniess.chatroom.bean.UpSeatInfo;
import com.jallazo.busniess.chatroom.bean.UserBrief;
import com.jallazo.busniess.chatroom.dialog.DouDiZhuGameOverDialog;
import com.jallazo.busniess.chatroom.listener.RoomActionListener;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

import im.zego.minigameengine.IZegoGameEngineHandler;
import im.zego.minigameengine.ZegoGameLoadState;
import im.zego.minigameengine.ZegoGameMode;
import im.zego.minigameengine.ZegoGamePlayerState;
import im.zego.minigameengine.ZegoGameRobotConfig;
import im.zego.minigameengine.ZegoGameState;
import im.zego.minigameengine.ZegoGameTaxType;
import im.zego.minigameengine.ZegoGameUserInfo;
import im.zego.minigameengine.ZegoMiniGameEngine;
import im.zego.minigameengine.ZegoStartGameConfig;
import im.zego.minigameengine.ZegoUserSeatInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZegoGameManager {

    /**
     * Players from the last enterGame call that had a non-null list. startGame reads them in
     * order, and a player's index becomes their seat number.
     */
    private List<UserBrief> players = new ArrayList<>();

    /**
     * Installed on the engine only after a successful init in onEngineInit, so no events arrive
     * before then.
     */
    private IZegoGameEngineHandler handler = new IZegoGameEngineHandler() {
        @Override
        public void onGameStateUpdate(ZegoGameState state) {
            if (state.equals(ZegoGameState.ZegoGamePlaying)) {
                if (roomListener != null) {
                    roomListener.onRoomExit();
                }
            } else if (state.equals(ZegoGameState.ZegoGameOver)) {
                // For "Landlords", game over does not re-enter the room here. Re-entry happens on
                // the action-3001 path: from the result dialog's buttons, when no activity is
                // alive, or in the parse error handler.
                if (TextUtils.equals(gameName, "Landlords")) {

                } else {
                    if (roomListener != null) {
                        roomListener.onRoomEnter();
                    }
                }
            }
        }

        @Override
        public void onGameLoadStateUpdate(ZegoGameLoadState zegoGameLoadState) {

        }

        @Override
        public void onGameError(int i, String s) {

        }

        @Override
        public ZegoGameRobotConfig onRobotConfigRequire(String s) {
            return null;
        }

        @Override
        public void onSpeakerStateChange(List<String> list, boolean b) {

        }

        @Override
        public void onMicStateChange(boolean b) {

        }

        @Override
        public void onChargeRequire(String s) {

        }

        @Override
        public void onActionEventUpdate(int actionID, String data) {

            Log.e("测试", "actionID:" + actionID + "  data:" + data);

            // Only action 3001 for "Landlords" is handled; every other action id, or any other
            // game name, is only logged.
            if (actionID == 3001) {
                if (TextUtils.equals(gameName, "Landlords")) {
                    try {
                        ItemGroup itemGroup = new ItemGroup();
                        // Reads gameScene.vecWinOrLose and gameScene.onTablePlayerUserID, plus
                        // userNames at the top level. A missing array throws JSONException, and a
                        // missing gameScene makes the next call fail on null; both reach the catch
                        // below.
                        JSONObject jsonObject = new JSONObject(data);
                        JSONObject gameSceneObject = jsonObject.optJSONObject("gameScene");
                        JSONArray vecWinOrLose = gameSceneObject.getJSONArray("vecWinOrLose");
                        JSONArray onTablePlayerUserID = gameSceneObject.getJSONArray("onTablePlayerUserID");
                        JSONArray userNames = jsonObject.getJSONArray("userNames");

                        int winCount = 0;
                        for (int i = 0; i < vecWinOrLose.length(); i++) {
                            String id = vecWinOrLose.optString(i);
                            if (TextUtils.equals("1", id)) {
                                winCount++;
                            }
                        }

                        int winPosition = 0;
                        // Exactly one "1" marks the landlord as the winner, and winPosition
                        // becomes the last index holding "1". Otherwise it becomes the last index
                        // holding "0". Example: ["0","1","0"] gives winCount 1 and winPosition 1;
                        // ["1","1","0"] gives winCount 2 and winPosition 2; all zeros leave
                        // winPosition at the last index.
                        boolean isLandLord = winCount == 1;

                        for (int i = 0; i < vecWinOrLose.length(); i++) {
                            if (isLandLord) {
                                String id = vecWinOrLose.optString(i);
                                if (TextUtils.equals("1", id)) {
                                    winPosition = i;
                                }
                            } else {
                                String id = vecWinOrLose.optString(i);
                                if (TextUtils.equals("0", id)) {
                                    winPosition = i;
                                }
                            }
                        }

                        List<UserBrief> list = new ArrayList<>();

                        // The dialog title is set, to the winner's name, only when the landlord
                        // won.
                        if (isLandLord) {
                            itemGroup.setTitle(userNames.optString(winPosition));
                        }
                        // Builds one entry per name in userNames, flags the entry at winPosition
                        // as enabled, and stores the name as both nickname and invite code.
                        for (int i = 0; i < userNames.length(); i++) {
                            UserBrief brief = new UserBrief();
                            brief.setEnabled(winPosition == i);
                            brief.setNickName(userNames.optString(i));
                            brief.setInviteCode(userNames.optString(i));
                            list.add(brief);
                        }
                        itemGroup.setItems(list);

                        Activity activity = ActivityStack.top();
                        // A dialog needs a live activity window. Without a live top activity the
                        // result is dropped and the room is re-entered.
                        if (ActivityUtils.isActivityFinished(activity)) {
                            if (roomListener != null) {
                                roomListener.onRoomEnter();
                            }
                            return;
                        }
                        // Kept in a field so release can dismiss it; each button and the error
                        // path clears it again.
                        gameOverDialog = new DouDiZhuGameOverDialog(activity);
                        gameOverDialog.showResult(itemGroup, new DouDiZhuGameOverDialog.GameOverListener() {
                            @Override
                            public void onHome() {
                                gameOverDialog = null;
                                if (roomListener != null) {
                                    roomListener.onRoomEnter();
                                }
                            }

                            @Override
                            public void onAgain() {
                                // Re-enters the room and then posts an event. If the current
                                // account holds the compere seat in roomId it posts event 206.
                                // Otherwise it posts event 31 with an UpSeatInfo that has an empty
                                // mike id and source, wheat type "2" and the toast flag set.
                                gameOverDialog = null;
                                if (roomListener != null) {
                                    roomListener.onRoomEnter();
                                }
                                LiveRoomManager manager = LiveRoomManager.getInstance();
                                if (manager.isCompereSeat(roomId, UserSession.getAccId())) {
                                    EventBus.getInstance().postEvent(206);
                                } else {
                                    UpSeatInfo info = new UpSeatInfo();
                                    info.setMikeId("");
                                    info.setNeedToast(true);
                                    info.setSource("");
                                    info.setWheatType("2");
                                    EventBus.getInstance().postEvent(31, info);
                                }
                            }
                        });
                    } catch (Exception e) {
                        // Any failure while parsing or showing the dialog is reported with the
                        // message and the room is re-entered, so the room does not stay in its
                        // exited state.
                        e.printStackTrace();
                        reportError("解析异常:" + e.getMessage());
                        gameOverDialog = null;
                        if (roomListener != null) {
                            roomListener.onRoomEnter();
                        }
                    }
                }
            }
        }

        @Override
        public void onGameSoundPlay(String s, boolean b, String s1, boolean b1, int i) {

        }

        @Override
        public void onGameSoundVolumeChange(String s, int i) {

        }

        @Override
        public void onGameResult(String data) {
            Log.e("测试", "onGameResult:" + data);
        }

        @Override
        public void onPlayerStateUpdate(ZegoGamePlayerState zegoGamePlayerState) {

        }

        @Override
        public void onTokenWillExpire() {

        }

        @Override
        public void onUnloaded(String s) {

        }
    };

    private ZegoMiniGameEngine gameEngine;

    private String gameName;

    private String roomId;

    private DouDiZhuGameOverDialog gameOverDialog;

    private RoomActionListener roomListener;

    private ZegoGameManager() {
    }

    public void setRoomListener(RoomActionListener roomListener) {
        this.roomListener = roomListener;
    }

    private static ZegoGameManager instance;

    /**
     * Lazily creates the one instance; synchronized so concurrent first calls cannot create two.
     */
    public static synchronized ZegoGameManager getInstance() {
        if (instance == null) {
            instance = new ZegoGameManager();
        }
        return instance;
    }

    /**
     * A null players list keeps the previous list. Init errors thrown at once go to
     * callback.onError with code -1; the init result arrives later in onEngineInit.
     */
    public void enterGame(String roomID, String gameName, String gameToken, List<UserBrief> players, ViewGroup gameContainer, ResultCallback<View> callback) {

        if (players != null) {
            this.players.clear();
            this.players.addAll(players);
        }

        this.roomId = roomID;
        this.gameName = gameName;

        gameEngine = ZegoMiniGameEngine.getInstance();
        // The app id comes from a string resource parsed as a long; the user id is the session
        // user id turned into a string.
        long appId = StringUtils.parseLong(ResourceUtils.getString(R.string.zego_app_id));
        String userId = UserSession.getUserId() + "";
        String nickName = UserSession.getNickName();
        String accountToken = AccountManager.getInstance(AppContext.getContext()).getAccessToken();
        ZegoGameUserInfo userInfo = new ZegoGameUserInfo(userId, nickName, accountToken);

        try {
            gameEngine.init(appId, gameToken, userInfo, (errorCode, extendedData) -> onEngineInit(gameContainer, roomID, callback, errorCode, extendedData));
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(-1, e.getMessage());
            }
        }


    }

    /**
     * Error code 0 means success. The handler and container are set before loadGame, so the game
     * has its view and event target before it loads; any other code is passed to the callback
     * unchanged.
     */
    private void onEngineInit(ViewGroup gameContainer, String roomID, ResultCallback<View> callback, int errorCode, String extendedData) {
        if (errorCode == 0) {
            gameEngine.setGameEngineHandler(handler);
            gameEngine.setGameContainer(gameContainer);

            HashMap<String, Object> config = new HashMap<>();
            //加载游戏时传入房间id
            config.put("roomID", roomID);

            // For "Landlords", directionPokerSelect, sortSelect and showCopyright go both at the
            // top level of the config and inside specificConfig, while showOverPanel = 0 goes only
            // inside specificConfig.
            if (TextUtils.equals(gameName, "Landlords")) {
                HashMap<String, Object> otherConfig = new HashMap<>();
                otherConfig.put("showOverPanel", 0);
                otherConfig.put("directionPokerSelect", 1);
                otherConfig.put("sortSelect", 1);
                otherConfig.put("showCopyright", 1);

                config.put("specificConfig", otherConfig);
                config.put("directionPokerSelect", 1);
                config.put("sortSelect", 1);
                config.put("showCopyright", 1);
            }

            try {
                gameEngine.loadGame(gameName, ZegoGameMode.ZegoGameModeHostsGame, config, (errorCode2, extendedData2) -> onGameLoaded(callback, errorCode2, extendedData2));
            } catch (Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onError(-1, e.getMessage());
                }
            }
        } else {
            if (callback != null) {
                callback.onError(errorCode, extendedData);
            }
        }
    }

    /**
     * A successful load reports success with a null View, so callers get no view from this
     * callback.
     */
    private static void onGameLoaded(ResultCallback<View> callback, int errorCode, String extendedData) {
        if (errorCode == 0) {
            if (callback != null) {
                callback.onSuccess(null);
            }
        } else {
            if (callback != null) {
                callback.onError(errorCode, extendedData);
            }
        }
    }

    public void enterLandlordsGame(String roomID, String gameToken, List<UserBrief> players, ViewGroup gameContainer, ResultCallback<View> callback) {
        enterGame(roomID, "Landlords", gameToken, players, gameContainer, callback);
    }

    /**
     * Sends the message as a StatEvent with event id 35 through AnalyticsReporter.
     */
    public void reportError(String error) {
        StatEvent event = new StatEvent();
        event.setEventId(35);
        event.setContent(error);
        AnalyticsReporter.dispatch(event);
    }

    /**
     * Needs a prior enterGame, so the engine exists, and at least needPlayerNum stored players.
     * Example: five players with needPlayerNum 3 send the first three as seats 0, 1 and 2, each
     * identified by its invite code.
     */
    public void startGame(int needPlayerNum, ResultCallback<Boolean> callback) {
        if (gameEngine == null) {
            if (callback != null) {
                callback.onError(-1, "开始游戏异常");
            }
            return;
        }
        List<ZegoUserSeatInfo> seatInfos = new ArrayList<>(); // 游戏开始前需要把麦上位置对应的用户信息传给游戏
        if (players.size() < needPlayerNum) {
            if (callback != null) {
                callback.onError(-1, "开始游戏异常");
            }
            return;
        }

        for (int i = 0; i < needPlayerNum; i++) {
            UserBrief brief = players.get(i);
            seatInfos.add(new ZegoUserSeatInfo(brief.getInviteCode(), i));
        }
        if (seatInfos.size() != needPlayerNum) {
            if (callback != null) {
                callback.onError(-1, "开始游戏异常");
            }
            return;
        }

        ZegoStartGameConfig config = new ZegoStartGameConfig();
        // 抽成模式和抽成比例
        config.taxType = ZegoGameTaxType.ZegoGameTaxTypeBetCoin;
        config.taxRate = 0;
        config.minGameCoin = 0;

        // 传入麦上玩家信息并开始游戏
        gameEngine.startGame(config, seatInfos, null, (errorCode, extendedData) -> onGameStarted(callback, errorCode, extendedData));
    }

    /**
     * Error code 0 reports success as true; any other code goes to onError with the engine's code
     * and data.
     */
    private static void onGameStarted(ResultCallback<Boolean> callback, int errorCode, String extendedData) {
        if (errorCode == 0) {
            if (callback != null) {
                callback.onSuccess(true);
            }
        } else {

            if (callback != null) {
                callback.onError(errorCode, extendedData);
            }
        }
    }

    /**
     * The listener is cleared first, so handler events that arrive afterwards skip the room
     * callbacks. The engine field is kept, and a later enterGame initializes it again.
     */
    public void release() {
        roomListener = null;
        if (gameOverDialog != null) {
            gameOverDialog.dismiss();
        }
        gameOverDialog = null;
        if (gameEngine != null) {
            gameEngine.unloadGame(false);
            gameEngine.unInit();
        }
    }
}
