/*
 * Shows a centered confirmation card before a live room is shared to one conversation, and sends
 * that share. bindShareInfo fills the card from a ConversationInfo and a LiveInfo, shows it, and
 * wires confirm to sendShare with a source number chosen from the room type. sendShare and
 * sendInviteShare each build a RoomPromptInfo and pass it to postShareRequest. postShareRequest
 * asks the server through SHARE_ROOM_CHECK first and calls MessageSender.sendRoomInvite only if
 * sharing is allowed. The static methods use no dialog state, so they still work after the card is
 * dismissed.
 */
package com.jallazo.busniess.chatroom.share;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.jallazo.business.ApiUrls;
import com.jallazo.business.app.account.manager.AccountUtils;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.RoomPromptInfo;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.chatroom.seatmap.SeatMapper;
import com.jallazo.busniess.im.conversation.bean.ConversationInfo;
import com.jallazo.busniess.im.convert.MessageSender;
import com.jallazo.busniess.im.convert.RemarkCache;
import com.jallazo.busniess.mine.userprofile.UserProfileBean;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ShareConfirmDialog extends BaseDialog {

    private ImageView avatarView;
    private TextView nameView;
    private LinearLayout bgLayout;
    private ImageView iconView;
    private TextView titleView;
    private TextView cancelView;
    private TextView confirmView;
    private ImageView statusView;
    private TextView shareTitleView;

    /**
     * Inflates the layout, finds the views and sizes the window; bindShareInfo must be called
     * afterwards to fill the views and show the card.
     */
    public ShareConfirmDialog(Context context) {
        super(context, R.style.WeslyDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_share_room_sure, null);
        this.setContentView(view);
        avatarView = view.findViewById(R.id.iv_avatar);
        nameView = view.findViewById(R.id.tv_name);
        bgLayout = view.findViewById(R.id.ll_bg);
        iconView = view.findViewById(R.id.im_icon);
        titleView = view.findViewById(R.id.tv_title);
        cancelView = view.findViewById(R.id.tv_cancel);
        confirmView = view.findViewById(R.id.tv_confirm);
        statusView = view.findViewById(R.id.iv_status);
        shareTitleView = view.findViewById(R.id.tv_share_title);
        // Both color arguments are the same value, so the card shows one shade; 12 and 0.5 are dp
        // values converted to pixels.
        bgLayout.setBackground(DrawableUtils.createRoundBorderDrawable(Color.parseColor("#CEDEFF"),Color.parseColor("#CEDEFF"),DimenUtils.toPx(12),DimenUtils.toPx(0.5f)));

        setupWindow();
    }

    /**
     * Sets the card to 304dp wide, as tall as its content and centered; nothing is changed if
     * there is no window.
     */
    private void setupWindow() {
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = DimenUtils.toPx(304);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }

    /**
     * Both arguments must be non-null: liveInfo's cover, name and id are read directly below, even
     * though the confirm handler checks it for null.
     */
    public void bindShareInfo(ConversationInfo conversationInfo, LiveInfo liveInfo) {
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first is harmless because sendShare is static and gets every value it
                // needs as arguments.
                dismiss();
                EventTracker.trackClick("");
                // Branch order matters: a type that maps to 8 gets source 9 even if the room is
                // also mode 13, which gets 10, and all others get 0; toSourceCode turns all three
                // into "1".
                if (liveInfo != null && SeatMapper.mapPosition(liveInfo.getLiveType(),liveInfo.getSubLiveType()) == 8){
                    sendShare(9, conversationInfo, liveInfo);
                }else if (liveInfo != null && LiveRoomManager.getInstance().isMode13Live(liveInfo.getId())){
                    sendShare(10, conversationInfo, liveInfo);
                }else {
                    sendShare(0, conversationInfo, liveInfo);
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Name priority is remark, then title, then id; for example, an empty title with id "u1"
        // and no remark shows "u1".
        String nickName = StringUtils.isEmpty(conversationInfo.getTitle()) ? conversationInfo.getId() : conversationInfo.getTitle();
        String remark = RemarkCache.getRemark(conversationInfo.getId());
        final String showName = TextUtils.isEmpty(remark) ? nickName : remark;
        nameView.setText(showName);

        // Only the first icon entry is used, turned into a string by concatenation; a null or
        // empty list loads no URL and uses the default round head.
        if (conversationInfo.getIconUrlList() != null) {
            List iconUrlList = conversationInfo.getIconUrlList();
            if (iconUrlList != null && iconUrlList.size() > 0) {
                Object o = iconUrlList.get(0);
                final String iconUrl = o + "";
                ImageUtils.loadCircleImageSized(getContext(), avatarView, iconUrl, R.drawable.default_circle_head);
            } else {
                ImageUtils.loadCircleImageSized(getContext(), avatarView, "", R.drawable.default_circle_head);
            }
        } else {
            ImageUtils.loadCircleImageSized(getContext(), avatarView, "", R.drawable.default_circle_head);
        }

        ImageUtils.loadImageFitCenter(getContext(), iconView, liveInfo.getCover());
        // The title can be set up to three times, and the last matching rule wins: room name, then
        // the boy room name for a male contact, then a fixed karaoke title for any custom live.
        titleView.setText("" + liveInfo.getName());
        if (conversationInfo.getUserProfile() != null && conversationInfo.getUserProfile().getGender() == V2TIMUserFullInfo.V2TIM_GENDER_MALE) {
            titleView.setText("" + liveInfo.getBoyRoomName());
        }
        // Custom live is checked first; the other branches mirror the confirm handler's order: a
        // type mapping to 8, then mode 13, then the default chat text.
        if (LiveRoomManager.getInstance().isAnyCustomLive(liveInfo.getId())) {
            titleView.setText("房间名称:一起来唱歌");
            shareTitleView.setText("我正在K歌房嗨唱，快来加入吧…");
        } else {
            if (SeatMapper.mapPosition(liveInfo.getLiveType(), liveInfo.getSubLiveType()) == 8) {
                shareTitleView.setText("我在开黑房间组队游戏，快来加入吧");
            } else
            if (LiveRoomManager.getInstance().isMode13Live(liveInfo.getId())) {
                shareTitleView.setText("我正在玩游戏，快来加入吧…");
            } else {
                shareTitleView.setText("我正在语音房里聊天，快来加入吧…");
            }
        }

        ImageUtils.loadResourceIntoView(statusView, R.drawable.live_ing);
        show();
        EventTracker.trackShow("");
    }

    public static void sendShare(int source, ConversationInfo conversationInfo, LiveInfo liveInfo) {
        postShareRequest(source,buildShareTarget(liveInfo,conversationInfo),liveInfo,"");
    }

    /**
     * Builds the target from a user profile: the invite code is the link and summary, accid the
     * title, sex parsed to int the count and the room id the icon. Source 8 maps to "1". A null
     * liveInfo sends nothing, and userProfile must be non-null. The visible flag is not set here,
     * and it decides which field becomes targetId.
     */
    public static void sendInviteShare(LiveInfo liveInfo, UserProfileBean userProfile) {
        if (liveInfo == null){
            return;
        }
        RoomPromptInfo promptInfo = new RoomPromptInfo();
        promptInfo.setLink(userProfile.getInviteCode());
        promptInfo.setTitle(userProfile.getAccid());
        promptInfo.setCount(StringUtils.toInt(userProfile.getSex()));
        promptInfo.setIcon(liveInfo.getId());
        promptInfo.setSummary(userProfile.getInviteCode());
        postShareRequest(8,promptInfo,liveInfo,"");
    }

    /**
     * Visible means a group target: targetType "2" with link as targetId, otherwise "1" with
     * title. Only code "200" with data.canShare "1" sends the invite. That invite's callback
     * toasts desc on success and the fallback text on failure. Every other path, including a parse
     * error, falls through to toast msg.
     */
    public static void postShareRequest(final int source, final RoomPromptInfo promptInfo, final LiveInfo liveInfo, final String desc){
        Map<String,String> params = new HashMap<>();
        params.put("targetType",promptInfo.isVisible() ? "2" : "1");
        if (promptInfo.isVisible()){
            params.put("targetId",promptInfo.getLink());
        }else{
            params.put("targetId",promptInfo.getTitle());
        }
        params.put("source",toSourceCode(source));
        HttpClient.post(ApiUrls.SHARE_ROOM_CHECK, params, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                // msg starts as the fallback text, so an unparseable response still shows a
                // message; after parsing it holds the server's msg, or the same fallback if none
                // is given.
                String msg = "发送失败，请稍后再试~";
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String code = jsonObject.optString("code");
                    msg = jsonObject.optString("msg", "发送失败，请稍后再试~");
                    if (TextUtils.equals("200", code)) {
                        // If data is absent, optJSONObject returns null and the next line throws;
                        // the catch below swallows the exception and msg is shown.
                        JSONObject dataJson = jsonObject.optJSONObject("data");
                        String canShare = dataJson.optString("canShare");
                        if (TextUtils.equals("1", canShare)) {
                            MessageSender.sendRoomInvite(source, promptInfo, liveInfo, new SingleCallback<Boolean>() {
                                @Override
                                public void onCallback(Boolean data) {
                                    if (data) {
                                        MessageToast.showMessage(desc);
                                    } else {
                                        MessageToast.showMessage("发送失败，请稍后再试~");
                                    }
                                }
                            });
                            // Returning here stops the outer toast from firing while the invite is
                            // still being sent.
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MessageToast.showMessage(msg);
            }
        });
    }

    /**
     * Maps a conversation onto the fields postShareRequest reads: the id is the link and summary,
     * the group flag is visible and the group type is desc. Gender and the title are set only for
     * one-to-one chats with a loaded profile.
     */
    private static RoomPromptInfo buildShareTarget(LiveInfo liveInfo, ConversationInfo conversationInfo) {
        RoomPromptInfo promptInfo = new RoomPromptInfo();
        promptInfo.setLink(conversationInfo.getId());
        promptInfo.setDesc(conversationInfo.getGroupType());
        promptInfo.setVisible(conversationInfo.isGroup());
        if (!conversationInfo.isGroup()){
            if (conversationInfo.getUserProfile() != null){
                promptInfo.setCount(conversationInfo.getUserProfile().getGender());
                promptInfo.setTitle(AccountUtils.getProfileField(conversationInfo.getUserProfile(), ""));
            }
        }
        promptInfo.setIcon(liveInfo.getId());
        promptInfo.setSummary(conversationInfo.getId());
        return promptInfo;
    }

    /**
     * Maps 1 to 4 onto "2" to "5" and keeps 6 and 7. Every other value, such as 0, 5, 8, 9 or 10,
     * becomes "1".
     */
    private static String toSourceCode(int source) {
        if (source == 1) {
            return "2";
        } else if (source == 2) {
            return "3";
        } else if (source == 3) {
            return "4";
        } else if (source == 4) {
            return "5";
        } else if (source == 6) {
            return "6";
        } else if (source == 7) {
            return "7";
        }
        return "1";
    }
}
