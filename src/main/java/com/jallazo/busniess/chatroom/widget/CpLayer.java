/*
 * Shows an invitation panel in which another user asks to upgrade a partner level, and handles the
 * viewer's answer. bind fills the avatar, the highlighted level text and a warning line from a
 * JSON payload, and stores the room id, join source and target user that the later handlers read.
 * Confirm checks the current partner record and then either opens the upgrade web page or shows a
 * wait time. Cancel and the mask both post a chat message that links to the same page. Each path
 * ends by handing the view to the listener's onDismiss, so the host removes it.
 */
package com.jallazo.busniess.chatroom.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.ktv.ChatroomMessageFactory;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.cp.util.CpLevelUtils;
import com.jallazo.busniess.im.bean.CpInfo;
import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.busniess.mine.api.UserProfileApi;
import com.jallazo.busniess.nativeh5.helper.H5Navigator;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.lib.common.utils.TimeFormatUtil;
import com.jallazo.wockaihei.R;

import org.json.JSONObject;

public class CpLayer extends RelativeLayout {
    private ImageView avatarView;
    private TextView contentText;
    private TextView descText;
    private String roomId;
    private String targetAccid;
    /**
     * 1000 selects the group-style link in getH5Url; any other value builds the link from the
     * room's LiveInfo.
     */
    private int joinSource;
    /**
     * Set by bind; while null, the mask handler posts no message and only dismisses.
     */
    private JSONObject targetUserInfo;
    private OnCpLayerStateListener stateListener;

    public CpLayer(Context context) {
        super(context);
        initViews();
    }

    public CpLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CpLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.cp_layer, this);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        contentText = (TextView) findViewById(R.id.tv_content);
        descText = (TextView) findViewById(R.id.tv_desc);
        TextView cancelView = findViewById(R.id.tv_cancel);
        TextView confirmView = findViewById(R.id.tv_confirm);
        View maskView = findViewById(R.id.viewMask);
        cancelView.setBackground(DrawableUtils.createStrokeDrawable(Color.parseColor("#1E2540"), Color.parseColor("#1E2540"), DimenUtils.dp2px(24), DimenUtils.dp2px(1)));
        confirmView.setBackground(DrawableUtils.createRoundDrawable(Color.parseColor("#1E2540"), DimenUtils.dp2px(24)));
        confirmView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The partner check starts before dismiss, so the host may remove the view while
                // the request is still pending.
                checkCpAndJump();
                EventTracker.reportConfirm("", getSubLiveType());
                dismiss();
            }
        });
        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.reportCancel("", getSubLiveType());
                // Cancel reuses the mask handler, so declining also posts the chat message and is
                // dismissed through that path.
                maskView.performClick();
            }
        });
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both are needed because the message goes out through the listener and carries
                // the target's nickname and user info.
                if (stateListener != null && targetUserInfo != null) {
                    String content;
                    String id = AccountManager.getInstance(getContext()).getAccid();
                    // The invitation wording depends only on whether the current account id is
                    // empty; both branches report the same event.
                    if (StringUtils.isEmpty(id)) {
                        EventTracker.reportEvent("", getMaterialId());
                        content = "想和喜欢的你进行组玩伴";
                    } else {
                        EventTracker.reportEvent("", getMaterialId());
                        content = "想和喜欢的你进行晋级玩伴";
                    }
                    // The nickname is HTML-encoded so characters such as < or & stay text inside
                    // the markup; the link is the page confirm would open, and it becomes an empty
                    // href when getH5Url returns "".
                    String text = "<pre>"
                            + "<span style='color:#1BFFED'>" + TextUtils.htmlEncode(targetUserInfo.optString("nickName")) + "</span>"
                            + " <span style='color:white'> " +content +" </span>"
                            +"<span style='color:#FFDB6F'><a href='"+getH5Url()+"' style='color:#FFDB6F;text-decoration: none;'>前往晋级></a></span>"
                            + "</pre>";
                    stateListener.onMessageSent(ChatroomMessageFactory.buildCustomMessage(roomId, text, targetUserInfo));
                }
                dismiss();
            }
        });
    }

    /**
     * Returns the room's sub live type as text, or an empty string when LiveRoomManager has no
     * LiveInfo for roomId.
     */
    private String getMaterialId() {
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
        if (liveInfo == null) {
            return "";
        }
        return String.valueOf(liveInfo.getSubLiveType());
    }

    private void dismiss() {
        if (stateListener != null) {
            stateListener.onDismiss(this);
        }
    }

    private void checkCpAndJump() {
        UserProfileApi.getInstance().getCurrentCpInfo(new ResultCallback<CpInfo>() {
            @Override
            public void onSuccess(CpInfo cpInfo) {
                // validTime stays 0 without a partner record; otherwise it is buildTime plus
                // timeLimit scaled by 1000 to match currentTimeMillis, e.g. buildTime 1,000,000
                // and timeLimit 60 give 1,060,000.
                long validTime = 0;
                if (cpInfo != null && cpInfo.getCp() != null) {
                    validTime = cpInfo.getCp().getBuildTime() + cpInfo.getCp().getTimeLimit() * 1000L;
                }
                if (cpInfo != null && cpInfo.getOther() != null) { // 已经有CP
                    // Blocked only while that expiry lies ahead and the target is not the current
                    // partner: with validTime 1,060,000 and now 1,030,000 the difference is
                    // negative, so a different target gets the toast while the same target goes to
                    // the page.
                    if (System.currentTimeMillis() - validTime < 0 && !TextUtils.equals(targetAccid, cpInfo.getOther().getAccid())) {
                        MessageToast.showMessage(TimeFormatUtil.formatTime(validTime) + "后才可以重新CP哟~");
                    } else {
                        H5Navigator.openH5(getContext(), getH5Url());
                    }
                } else {
                    H5Navigator.openH5(getContext(), getH5Url());
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                MessageToast.showMessage(TextUtils.isEmpty(msg) ? "" : msg);
            }
        });
    }

    private String getH5Url() {
        // The group path uses roomId as both groupId and roomId and needs no LiveInfo; the room
        // path returns "" when the room is unknown.
        if (joinSource == 1000) {
            return ApiUrls.CP_H5_URL + "&toAccid=" + targetAccid + "&joinSource=1000&payFrom=13003&groupId=" + roomId + "&roomId=" + roomId;
        } else { // 房间
            LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
            if (liveInfo == null) {
                return "";
            }
            // This local shadows the joinSource field: KTV rooms send 5, other rooms 1, and the
            // room's accid fills both hostAccid and ownerAccid.
            String joinSource = LiveRoomManager.getInstance().isKtvLive(roomId) ? "5" : "1";
            return ApiUrls.CP_H5_URL + "&toAccid=" + targetAccid + "&groupId=" + liveInfo.getChannelId() + "&hostAccid=" + liveInfo.getAccid() + "&roomId=" + liveInfo.getId() + "&ownerAccid=" + liveInfo.getAccid() + "&isOnMike=1&joinSource=" + joinSource + "&subLiveType=" + liveInfo.getSubLiveType() + "&liveType=" + liveInfo.getLiveType() + "&enterLiveType=" + liveInfo.getEnterLiveType() + "&enterSubLiveType=" + liveInfo.getEnterSubLiveType();
        }
    }

    /**
     * jsonObject must be non-null; missing keys fall back to the opt defaults, so a missing
     * cp_level is read as 0.
     */
    public void bind(int joinSource, JSONObject jsonObject) {
        this.joinSource = joinSource;
        roomId = jsonObject.optString("roomId");
        int level = jsonObject.optInt("cp_level");
        String levelDes = "" + CpLevelUtils.getLevelName(level) + "";
        String text = "TA想和你晋级为" + levelDes;
        // The prefix "TA想和你晋级为" is 8 characters long, so the span starts exactly at the level name
        // and ends after its length; changing the prefix means changing this offset.
        int start = 8;
        int end = start + levelDes.length();
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        ssb.setSpan(new ForegroundColorSpan(0xFFFEB822), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        contentText.setText(ssb);
        targetUserInfo = jsonObject.optJSONObject("targetUserInfo");
        // Without targetUserInfo, targetAccid and the avatar keep whatever an earlier bind set.
        if (targetUserInfo != null) {
            targetAccid = targetUserInfo.optString("accid");
            String avatarUrl = targetUserInfo.optString("headImage");
            ImageUtils.loadCircleImage(getContext(), avatarView, avatarUrl, R.drawable.default_circle_head);
        }

        // 组CP的文案，跟当前用户有关系
        String myId = AccountManager.getInstance(getContext()).getAccid();
        // The warning shows when someone is logged in who is not the target user, and names the
        // account's own cp level.
        if (!StringUtils.isEmpty(myId) && !TextUtils.equals(myId, targetAccid)) {
            String myCpLevel = CpLevelUtils.getLevelName(AccountManager.getInstance(getContext()).getCpLevel());
            descText.setText("你已经有唯一" + myCpLevel + "，组建玩伴后将解除现有玩伴关系");
            descText.setVisibility(VISIBLE);
        } else {
            descText.setVisibility(GONE);
        }
        // Runs after roomId is set, because getSubLiveType looks the room up by it.
        EventTracker.reportEvent("", getSubLiveType());
    }


    private String getSubLiveType() {
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
        return liveInfo != null ? String.valueOf(liveInfo.getSubLiveType()): "";
    }

    public void setOnCpLayerStateListener(CpLayer.OnCpLayerStateListener listener) {
        stateListener = listener;
    }

    public interface OnCpLayerStateListener {
        void onDismiss(View view);

        void onMessageSent(ChatMessage message);
    }
}
