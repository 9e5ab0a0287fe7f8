/*
 * A rounded-tab entrance showing the cover of the room a target user is in, with an animated
 * overlay; a tap takes the viewer into that room. bindTarget stores the target and queries
 * RoomApi.fetchFindTaInfo. A room id makes the view visible, loads the cover and the animation and
 * sets roomReady, while an empty id or an error hides the view. A click queries again, then enters
 * the room with entry source 8, shows the returned toast, or hides the view. Callers can check
 * isRoomReady to learn whether a room was found.
 */
package com.jallazo.busniess.family.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallazo.business.track.EventTracker;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.chatroom.bean.AudioRoomEnterInfo;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.chatroom.ktv.RoomApi;
import com.jallazo.busniess.family.bean.FindTaInfo;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.wockaihei.R;

public class FindTaView2 extends RelativeLayout {
    private Context context;
    private ImageView coverView;
    private ImageView animView;
    private TextView contentView;
    /**
     * Becomes true after a bindTarget lookup finds a room and is never cleared by this class, even
     * when the view is later hidden.
     */
    private boolean roomReady;
    private String targetAccId;
    private String targetInviteCode;
    private String targetNickName;
    private SingleCallback<String> roomCallback;

    public FindTaView2(Context context) {
        this(context, null);
    }

    public FindTaView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.view_find_ta2, this);
        coverView = findViewById(R.id.iv_cover);
        animView = findViewById(R.id.iv_anim);
        contentView = findViewById(com.m7.imkfsdk.R.id.tv_content);

        // The view itself has no background; only the content text gets a white drawable.
        setBackground(null);
        float radius = DimenUtils.dp2px(17);
        // The eight radii follow GradientDrawable's corner order (top-left, top-right,
        // bottom-right, bottom-left, each as x then y), so only the two right-hand corners are
        // rounded, at 17dp.
        GradientDrawable gradientDrawable = DrawableUtils.createCornerDrawable(ResourceUtils.getColor(com.m7.imkfsdk.R.color.white), new float[]{0, 0, radius, radius, radius, radius, 0, 0}, 255);
        contentView.setBackground(gradientDrawable);

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no stored target, a click only hides the view.
                if (TextUtils.isEmpty(targetAccId)) {
                    setVisibility(GONE);
                    return;
                }

                EventTracker.trackClick("");

                // Looks the room up again at click time, so entry uses the target's room as of the
                // tap rather than the one bindTarget found.
                RoomApi.fetchFindTaInfo(targetAccId, new ResultCallback<FindTaInfo>() {
                    @Override
                    public void onSuccess(FindTaInfo result) {
                        if (!TextUtils.isEmpty(result.getRoomId())) {
                            // A toast that comes with a room id is shown instead of entering.
                            if (TextUtils.isEmpty(result.getToast())) {
                                if (null != roomCallback) {
                                    roomCallback.onCallback(result.getRoomId());
                                }
                                AudioRoomEnterInfo roomEnterInfo = new AudioRoomEnterInfo();
                                roomEnterInfo.setId(result.getRoomId());
                                roomEnterInfo.setTargetAccId(targetAccId);
                                roomEnterInfo.setTargetNickName(targetNickName);
                                roomEnterInfo.setTargetInviteCode(targetInviteCode);
                                // Entry source is always 8 for this view.
                                roomEnterInfo.setEnterSource(8);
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
                        // Errors hide the view, and the message is shown only if it is non-empty.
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
     * Optional listener that gets the room id just before entry.
     */
    public void setSimpleCallback(SingleCallback<String> callback) {
        roomCallback = callback;
    }

    public void bindTarget(String targetAccId, String nickName, String inviteCode) {
        // An empty id, or a current KTV live session, hides the view without changing the stored
        // target or roomReady.
        if (TextUtils.isEmpty(targetAccId)) {
            setVisibility(GONE);
            return;
        }
        if (LiveRoomManager.getInstance().isCurrentKtvLive()) {
            // 当前在直播时隐藏
            setVisibility(GONE);
            return;
        }
        this.targetAccId = targetAccId;
        this.targetInviteCode = inviteCode;
        this.targetNickName = nickName;

        // The reply is asynchronous, and roomReady keeps its previous value unless this reply
        // finds a room.
        RoomApi.fetchFindTaInfo(targetAccId, new ResultCallback<FindTaInfo>() {
            @Override
            public void onSuccess(FindTaInfo result) {
                if (!TextUtils.isEmpty(result.getRoomId())) {
                    EventTracker.trackExposure("");
                    setVisibility(View.VISIBLE);
                    // The cover comes from the room info, with the default circle head as
                    // placeholder. The overlay animation is loaded from a local drawable.
                    ImageUtils.loadCircleImageSized(context, coverView, result.getRoomCover(), R.drawable.default_circle_head);
                    ImageUtils.loadResourceIntoView(animView, R.drawable.ic_anim_find_ta);
                    // Set last, after the view is visible and both images have been requested.
                    roomReady = true;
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
     * True once any bindTarget lookup has found a room, and stays true after that.
     */
    public boolean isRoomReady() {
        return roomReady;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
