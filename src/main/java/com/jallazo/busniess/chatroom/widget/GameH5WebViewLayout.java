/*
 * Hosts a room's game in one of two ways. Web games load into a WebView created on first use. The
 * landlords game is entered through ZegoGameManager, with this layout as its container. Two flags
 * track state: opened means a game is loaded and receives room events, and showing means the
 * layout is visible. hideGame clears only showing, closeGame clears both and blanks the page, and
 * release destroys the WebView. Room events reach the page as {type, data} JSON through executeJs.
 * The page calls back through the roomGame bridge, which posts each call to the UI thread.
 */
package com.jallazo.busniess.chatroom.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.UserBrief;
import com.jallazo.busniess.chatroom.ktv.ZegoGameManager;
import com.jallazo.busniess.chatroom.listener.RoomActionListener;
import com.jallazo.busniess.im.model.message.ChatMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * The game area of the room: jumpType 8/6 games run in a WebView, landlords in the ZEGO mini-game engine. Room chat
 * and seat changes are handed to the page through window.onRoomEvent, and the page talks back
 * through the "roomGame" JS interface (close, back, loading, chat message).
 */
public class GameH5WebViewLayout extends FrameLayout {

    public interface GameEventListener {
        void onGameEvent(String gameName, String jumpType, String gameUrl);
    }

    public interface GameShowHideListener {
        void onGameHide();

        void onGameShow();

        void onGameMessage(ChatMessage message);

        void onBackRequest();

        void onLoadingShow();

        void onLoadingHide();

        List<ChatMessage> getChatMessages();
    }

    private WebView webView;
    private GameEventListener gameEventListener;
    private GameShowHideListener showHideListener;
    private LiveInfo roomInfo;
    private String gameId;
    private String gameTitle;
    private String gameUrl;
    /** The game page is loaded (possibly hidden). */
    private boolean opened;
    /** The game page is shown to the user. */
    private boolean showing;
    /**
     * -1 means no status yet; closeGame sets it back to -1.
     */
    private int gameStatus = -1;

    public GameH5WebViewLayout(Context context) {
        this(context, null);
    }

    public GameH5WebViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void setOnGameEventListener(GameEventListener listener) {
        gameEventListener = listener;
    }

    public void setOnGameShowHideListener(GameShowHideListener listener) {
        showHideListener = listener;
    }

    public void setRoomInfo(LiveInfo info) {
        roomInfo = info;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private WebView ensureWebView() {
        // Created on the first load and reused after closeGame; only release destroys it, and the
        // next load then builds a new one.
        if (webView == null) {
            webView = new WebView(getContext());
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    if (showHideListener != null) {
                        showHideListener.onLoadingHide();
                    }
                }
            });
            webView.addJavascriptInterface(new GameBridge(), "roomGame");
            addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return webView;
    }

    private String withRoom(String url) {
        // Without room info, or with an empty URL, the URL is used unchanged.
        if (roomInfo == null || TextUtils.isEmpty(url)) {
            return url;
        }
        // game.html becomes game.html?roomId=..., and game.html?a=1 becomes
        // game.html?a=1&roomId=...; liveType and subLiveType follow in both cases.
        return url + (url.contains("?") ? "&" : "?") + "roomId=" + roomInfo.getId()
                + "&liveType=" + roomInfo.getLiveType() + "&subLiveType=" + roomInfo.getSubLiveType();
    }

    private void load(String id, String title, String url, boolean show) {
        gameId = id;
        gameTitle = title;
        gameUrl = url;
        // opened is set before the page loads, so executeJs forwards events at once; the JS guard
        // covers a page whose handler is not defined yet.
        opened = true;
        if (showHideListener != null) {
            showHideListener.onLoadingShow();
        }
        ensureWebView().loadUrl(withRoom(url));
        if (show) {
            showGame();
        }
    }

    private void showGame() {
        showing = true;
        setVisibility(VISIBLE);
        if (showHideListener != null) {
            showHideListener.onGameShow();
        }
    }

    /** jumpType 8: the game opens in front of the room. */
    public void openGame(String id, String title, String url) {
        // openGame, loadGame and openWebGame all pass show as true, so the three behave the same.
        load(id, title, url, true);
    }

    /** jumpType 6: the game loads and shows when ready. */
    public void loadGame(String id, String title, String url) {
        load(id, title, url, true);
    }

    public void openWebGame(String id, String title, String url) {
        load(id, title, url, true);
    }

    /**
     * Landlords (斗地主): the ZEGO mini-game, drawn in this layout for the room and its players; the compere's
     * start (start set, players from the server) starts the round. Back in the room after the game-over dialog,
     * the game closes.
     */
    public void loadLandlords(String id, String title, String gameName, List<UserBrief> users, final boolean start) {
        // No WebView is touched here; the engine draws into this layout, which is shown first.
        gameId = id;
        gameTitle = title;
        opened = true;
        showGame();
        // Entering the room again closes the game; leaving needs no action.
        ZegoGameManager.getInstance().setRoomListener(new RoomActionListener() {
            @Override
            public void onRoomEnter() {
                closeGame();
            }

            @Override
            public void onRoomExit() {
            }
        });
        // roomInfo must be set before this call, since its id and RTC token are read directly.
        ZegoGameManager.getInstance().enterLandlordsGame(roomInfo.getId(), roomInfo.getRtcToken(), users, this, new ResultCallback<View>() {
            @Override
            public void onSuccess(View result) {
                // The round starts only after the engine has been entered, and only when the
                // caller passed start.
                if (start) {
                    ZegoGameManager.getInstance().startGame(3, new ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean started) {
                        }

                        @Override
                        public void onError(int code, String msg) {
                            MessageToast.showMessage(msg);
                        }
                    });
                }
            }

            @Override
            public void onError(int code, String msg) {
                MessageToast.showMessage(msg);
            }
        });
    }

    public void startLocalGame(String id, String title, String gameName, List<UserBrief> users, boolean start) {
        loadLandlords(id, title, gameName, users, start);
    }

    /**
     * isGameOpen reports visibility and isGameOpened reports whether a game is loaded; a hidden
     * game is opened but not open.
     */
    public boolean isGameOpen() {
        return showing;
    }

    public boolean isGameOpened() {
        return opened;
    }

    /** A game is loaded and has not ended (status 2 = ended). */
    public boolean isGameRunning() {
        // An opened game with status -1 or 1 is running, one with status 2 is not, and a closed
        // game never is.
        return opened && gameStatus != 2;
    }

    /** Hides the game but keeps it loaded. */
    public void hideGame() {
        showing = false;
        setVisibility(GONE);
        if (showHideListener != null) {
            showHideListener.onGameHide();
        }
    }

    /** Closes the game page. */
    public void closeGame() {
        opened = false;
        gameStatus = -1;
        if (webView != null) {
            // Blanking the page instead of destroying it keeps the WebView for the next game.
            webView.loadUrl("about:blank");
        }
        hideGame();
    }

    /** The player leaves the running game. */
    public void exitGame() {
        // The exit event has to go first, since executeJs drops every event once closeGame clears
        // opened.
        executeJs(event("exit", null));
        closeGame();
    }

    public void updateGameStatus(int status) {
        // The status is stored before the page hears it, so isGameRunning already reflects it.
        gameStatus = status;
        executeJs(event("status", String.valueOf(status)));
    }

    public void onSeatsChanged(String roomId) {
        executeJs(event("seats", roomId));
    }

    public void showTags(List<String> tags) {
        // A null list sends an empty JSON array.
        JSONArray array = new JSONArray();
        if (tags != null) {
            for (String tag : tags) {
                array.put(tag);
            }
        }
        executeJs(event("tags", array.toString()));
    }

    public void addMessage(ChatMessage message) {
        appendMessage(message);
    }

    /** Room chat is shown inside the game page too. */
    public void appendMessage(ChatMessage message) {
        if (message != null) {
            JSONObject data = message.getJsonData();
            // A message without JSON data is still sent, with empty data.
            executeJs(event("chat", data != null ? data.toString() : ""));
        }
    }

    private JSONObject event(String type, String data) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            // With null data, org.json leaves the data key out, so the page gets only the type.
            json.put("data", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /** Hands a room event to the game page. */
    public void executeJs(JSONObject json) {
        // Events are dropped when there is no WebView, no opened game, or a null event; a hidden
        // but opened game still receives them.
        if (webView == null || !opened || json == null) {
            return;
        }
        // The object is inlined as a JS literal, and the guard skips pages that define no
        // onRoomEvent.
        webView.evaluateJavascript("window.onRoomEvent && window.onRoomEvent(" + json + ")", null);
    }

    public void pause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    public void resume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    public void release() {
        // The ZEGO engine is released as well, even if only a web game ran.
        ZegoGameManager.getInstance().release();
        if (webView != null) {
            removeView(webView);
            webView.destroy();
            // Nulling the field lets ensureWebView build a fresh one on the next load.
            webView = null;
        }
        opened = false;
        showing = false;
    }

    /** Calls from the game page. */
    private final class GameBridge {

        @JavascriptInterface
        public void close() {
            // JavascriptInterface methods run on a WebView thread, not the UI thread, so each call
            // is posted to this view's handler before it touches views or listeners.
            post(GameH5WebViewLayout.this::closeGame);
        }

        @JavascriptInterface
        public void back() {
            post(() -> {
                if (showHideListener != null) {
                    showHideListener.onBackRequest();
                }
            });
        }

        @JavascriptInterface
        public void invite(final String jumpType) {
            post(() -> {
                if (gameEventListener != null) {
                    // The page supplies only the jumpType; the title and URL are those of the last
                    // loaded game.
                    gameEventListener.onGameEvent(gameTitle, jumpType, gameUrl);
                }
            });
        }
    }
}
