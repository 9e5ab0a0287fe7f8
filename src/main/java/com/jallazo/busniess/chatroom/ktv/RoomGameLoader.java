/*
 * Loads a chat-room game view into a container and relays the game manager's UI events to a
 * RoomStateCallback, through one lazily created shared instance. loadGame first records the
 * callback and version flag, and does nothing more unless the flag is true. It then registers a
 * RoomUiCallback adapter with ChatRoomGameManager that maps each game event onto a callback
 * method. Finally it asks the manager to load the game, passing whether the current user holds the
 * compere seat. On success the returned view fills the container; on either outcome the callback
 * is told the new visibility.
 */
package com.jallazo.busniess.chatroom.ktv;

import android.view.View;
import android.view.ViewGroup;

import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.busniess.chatroom.bean.RoomGameInfo;
import com.jallazo.busniess.chatroom.bean.UpSeatInfo;
import com.jallazo.busniess.chatroom.listener.RoomStateCallback;
import com.jallazo.busniess.chatroom.listener.RoomUiCallback;
import com.jallazo.lib.common.utils.StringUtils;

public class RoomGameLoader {

    /**
     * Mirrors the isLasVersion argument of the most recent loadGame call, including calls that
     * returned early.
     */
    private boolean enabled;
    public static RoomGameLoader instance;
    private RoomStateCallback chatCallback;

    private RoomGameLoader() {
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized RoomGameLoader getInstance() {
        if (instance == null) {
            instance = new RoomGameLoader();
        }
        return instance;
    }

    public void loadGame(boolean isLasVersion, final String liveId,
                         String channelId,
                         RoomGameInfo gameInfo,
                         final ViewGroup container, final RoomStateCallback callback) {
        // Both fields are assigned before the version check, so even a skipped load replaces the
        // stored callback and flag.
        chatCallback = callback;
        enabled = isLasVersion;
        if (!isLasVersion) {
            return;
        }
        // Registers a new adapter on every non-skipped call, bound to this call's callback, so
        // events go only to the latest caller's callback.
        ChatRoomGameManager.getInstance().setCallback(new RoomUiCallback() {
            @Override
            public void onToggle(boolean isLoading) {
                if (null != callback) {
                    callback.onLoadingChanged(isLoading);
                }
            }

            @Override
            public void onToggleWithReason(boolean isLoading, String msg) {

            }

            @Override
            public void onShow() {
                if (null != callback) {
                    callback.onReset();
                }
            }

            @Override
            public void onHide() {
                // Only when the user is not seated in the manager's current live room is event 31
                // posted with an UpSeatInfo; notifySeatIn(true) and onClear run in both cases.
                if (!LiveRoomManager.getInstance().isUserOnSeat(LiveRoomManager
                        .getInstance().getCurrentLiveId())) {
                    UpSeatInfo upSeatInfo = new UpSeatInfo();
                    upSeatInfo.setMikeId("");
                    upSeatInfo.setNeedToast(true);
                    upSeatInfo.setSource("");
                    upSeatInfo.setWheatType("2");
                    EventBus.getInstance().postEvent(31, upSeatInfo);
                }
                ChatRoomGameManager.getInstance().notifySeatIn(true);
                if (null != callback) {
                    callback.onClear();
                }
            }

            @Override
            public void onHideWithReason(boolean isForce, String msg) {
                if (null != callback) {
                    callback.onLoadingFailed(isForce, msg);
                }
            }

            @Override
            public void onDismiss() {
                if (null != callback) {
                    callback.onRelease();
                }
            }

            @Override
            public void onMessage(String msg) {
                if (null != callback) {
                    callback.onError(msg);
                }
            }

            @Override
            public void onRefresh() {

            }
        });
        // Compere status is checked against LiveRoomManager's current live id, not the liveId
        // argument.
        boolean isCompere = LiveRoomManager.getInstance().isCompereSeat(
                LiveRoomManager.getInstance().getCurrentLiveId(),
                UserSession.getAccid());
        ChatRoomGameManager.getInstance().loadGame(liveId, StringUtils.parseInt(channelId),
                isCompere, gameInfo, new ResultCallback<View>() {

                    @Override
                    public void onSuccess(View view) {
                        // Clears the container first so that it holds only the newly loaded game
                        // view, sized to fill it.
                        container.removeAllViews();
                        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        if (null != callback) {
                            callback.onVisibilityChanged(true);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        if (null != callback) {
                            callback.onVisibilityChanged(false);
                        }
                    }
                });
    }
}
