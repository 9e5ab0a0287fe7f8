/*
 * A rounded pill showing a target user's avatar; a tap takes the viewer into the audio room that
 * user is in. bind stores the target and asks RoomApi.fetchFindTaInfo for that user's room. The
 * view shows itself with a spinning avatar only when a room id comes back, and hides on an empty
 * id or an error. A click repeats the lookup, then either reports the room id to roomCallback and
 * enters the room, shows the returned toast, or hides the view. enterType, set by bind, selects
 * the avatar size, the tracking branch and the entry source.
 */
package com.jallazo.busniess.family.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jallazo.business.track.EventTracker;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.chatroom.bean.AudioRoomEnterInfo;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.chatroom.ktv.RoomApi;
import com.jallazo.busniess.family.bean.FindTaInfo;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.wockaihei.R;

public class FindTaView extends LinearLayout {
    /**
     * Constructor context, used to load the animation and the avatar and to enter the room.
     */
    private Context context;
    private ImageView avatarView;
    /**
     * Created on the first startRotation and reused by later calls.
     */
    private Animation rotateAnimation;
    private String targetAccId;
    private String targetInviteCode;
    private String targetNickName;
    // 进入房间时回调房间id
    private SingleCallback<String> roomCallback;
    /**
     * Set by bind. Types 1 and 2 shrink the avatar, type 4 enters with source 23, and types 1 to 4
     * start the rotation when a room is found.
     */
    private int enterType;

    public FindTaView(Context context) {
        this(context, null);
    }

    public FindTaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.view_find_ta, this);
        avatarView = findViewById(R.id.iv_ta_avatar);
        // Default background is a light grey rounded rect with a 17dp radius. bind replaces it
        // with a 15dp radius for enterType 1 or 2.
        setBackground(DrawableUtils.createRoundRect(0xFFF5F5F5, DimenUtils.dp2px(17)));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no stored target, a click only hides the view and sends no request.
                if (TextUtils.isEmpty(targetAccId)) {
                    setVisibility(GONE);
                    return;
                }

                if (1 == enterType) {
                    EventTracker.trackClick("");
                } else if (2 == enterType) {
                    EventTracker.trackClick("");
                } else if (3 == enterType || 4 == enterType) {
                    EventTracker.trackClick("");
                }

                // The room is looked up again at click time rather than taken from bind's result,
                // so the click acts on the target's room as of the tap.
                RoomApi.fetchFindTaInfo(targetAccId, new ResultCallback<FindTaInfo>() {
                    @Override
                    public void onSuccess(FindTaInfo result) {
                        if (!TextUtils.isEmpty(result.getRoomId())) {
                            // A non-empty toast that comes with a room id is shown instead of
                            // entering. Only an empty toast lets entry go ahead.
                            if (TextUtils.isEmpty(result.getToast())) {
                                // The optional callback receives the room id before entry starts.
                                if (null != roomCallback) {
                                    roomCallback.onCallback(result.getRoomId());
                                }
                                AudioRoomEnterInfo roomEnterInfo = new AudioRoomEnterInfo();
                                roomEnterInfo.setId(result.getRoomId());
                                roomEnterInfo.setTargetAccId(targetAccId);
                                roomEnterInfo.setTargetInviteCode(targetInviteCode);
                                roomEnterInfo.setTargetNickName(targetNickName);
                                // enterType 4 enters with source 23; every other type enters with
                                // source 8.
                                if (4 == enterType) {
                                    roomEnterInfo.setEnterSource(23);
                                } else {
                                    roomEnterInfo.setEnterSource(8);
                                }
                                ChatRoomAudioActivity.enterAudioRoomChecked(context, roomEnterInfo);
                            } else {
                                MessageToast.showMessage(result.getToast());
                            }
                        } else {
                            // An empty room id hides the view and shows a message.
                            setVisibility(View.GONE);
                            MessageToast.showMessage("");
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // Errors also hide the view. The message is shown only if it is non-empty.
                        setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(msg)) {
                            MessageToast.showMessage(msg);
                        }
                    }
                });
            }
        });
    }

    /**
     * Stores the optional listener that gets the room id just before the view enters a room.
     * Passing null turns it off.
     */
    public void setSimpleCallback(SingleCallback<String> callback) {
        roomCallback = callback;
    }

    /**
     * 绑定目标用户
     *
     * @param avatar
     * @param accId 目标用户accid
     * @param nickName
     * @param inviteCode
     * @param enterType 1、2时头像缩小，4时进房间来源为23
     */
    public void bind(String avatar, String accId, String nickName, String inviteCode, int enterType) {
        // An empty accId hides the view and leaves any previously stored target in place.
        if (TextUtils.isEmpty(accId)) {
            setVisibility(GONE);
            return;
        }
        // The view is also hidden while a KTV live session is current, and this check runs before
        // any target is stored.
        if (LiveRoomManager.getInstance().isCurrentKtvLive()) {
            // 当前在直播时隐藏
            setVisibility(GONE);
            return;
        }
        targetAccId = accId;
        targetInviteCode = inviteCode;
        targetNickName = nickName;
        this.enterType = enterType;

        // For types 1 and 2 the avatar becomes 26dp square and the corners use 15dp. Other types
        // keep the layout's size and 17dp.
        if (1 == enterType || 2 == enterType) {
            MarginLayoutParams avatarParams = (MarginLayoutParams) avatarView.getLayoutParams();
            avatarParams.width = DimenUtils.dp2px(26);
            avatarParams.height = DimenUtils.dp2px(26);
            setBackground(DrawableUtils.createRoundRect(0xFFF5F5F5, DimenUtils.dp2px(15)));
        }

        // The reply arrives asynchronously. Until then, the view keeps whatever visibility it
        // already had.
        RoomApi.fetchFindTaInfo(accId, new ResultCallback<FindTaInfo>() {
            @Override
            public void onSuccess(FindTaInfo result) {
                if (!TextUtils.isEmpty(result.getRoomId())) {
                    // Reads the field rather than the parameter, so a second bind before this
                    // reply arrives changes which type is used.
                    if (1 == FindTaView.this.enterType) {
                        EventTracker.trackExposure("");
                    } else if (2 == FindTaView.this.enterType) {
                        EventTracker.trackExposure("");
                    } else if (3 == FindTaView.this.enterType || 4 == FindTaView.this.enterType) {
                        EventTracker.trackExposure("");
                    }
                    setVisibility(View.VISIBLE);
                    // The avatar is loaded only after a room is confirmed.
                    ImageUtils.loadCircleImageSized(context, avatarView, avatar, R.drawable.default_circle_head);
                    if (3 == FindTaView.this.enterType || 4 == FindTaView.this.enterType
                            || 1 == FindTaView.this.enterType || 2 == FindTaView.this.enterType) {
                        // Runs after setVisibility(VISIBLE), because startRotation does nothing
                        // unless the view is visible.
                        startRotation();
                    }
                } else {
                    setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(int code, String msg) {
                setVisibility(View.GONE);
            }
        });
    }

    /**
     * Starts the spin even if bind never did, as long as the view is visible.
     */
    public void resumeRotation() {
        startRotation();
    }

    public void pauseRotation() {
        stopRotation();
    }

    /**
     * Works only while visible (0 is View.VISIBLE). The first call loads the rotate animation,
     * gives it a linear interpolator and attaches it to the avatar; later calls restart that same
     * animation.
     */
    private void startRotation() {
        if (0 == getVisibility()) {
            if (null == rotateAnimation) {
                rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_rotate_avatar);
                LinearInterpolator linearInterpolator = new LinearInterpolator();
                rotateAnimation.setInterpolator(linearInterpolator);
                avatarView.startAnimation(rotateAnimation);
            } else {
                rotateAnimation.start();
            }
        }
    }

    /**
     * Cancels the animation only while visible; a hidden view leaves it as it is.
     */
    private void stopRotation() {
        if (0 == getVisibility()) {
            if (null != rotateAnimation) {
                rotateAnimation.cancel();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
