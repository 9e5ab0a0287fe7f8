/*
 * Shows a "user joined the room" line in the chat list, built from the sender info and message
 * data that the base holder exposes after super.bind. It shows or hides badge views (CP tag,
 * title, name pendant, punishment title, wealth level, new-sister mark) from the sender JSON. It
 * then builds a spannable line: the nickname is clickable and coloured, a source phrase is
 * coloured, and an optional suffix phrase is clickable. The suffix appears only for a viewer in a
 * matching room state. Tapping the suffix asks the room API to change that user's mic seat, either
 * with a type picked in a dialog (KTV rooms) or with type 1 when the room has an empty seat.
 */
package com.jallazo.busniess.chatroom.chat.holder;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallazo.business.app.account.bean.PropNamePendant;
import com.jallazo.business.app.account.bean.PropTitle;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.dialog.UpperPkSeatDialog;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.chatroom.ktv.RoomApi;
import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.busniess.im.span.ActionTextSpan;
import com.jallazo.busniess.im.span.ListenerSpan;
import com.jallazo.busniess.im.span.SpanMovementMethod;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

import org.json.JSONObject;

/**
 * 消息-加入直播间
 */
public class ChatJoinRoomMsgHolder extends ChatBaseMsgHolder {

    /**
     * Avatar lookup for the shared row layout; this holder keeps it hidden but still gives it a
     * click listener in bind.
     */
    protected ImageView avatarView;
    private TextView cpTagView;
    private ImageView newSisterView;
    private ImageView titleLabelView;
    private ImageView nameLabelView;
    private ImageView wealthTagView;
    private ImageView charmTagView;
    /**
     * Text badge filled from the sender's propPunishTitle; hidden when that object yields no text.
     */
    private TextView punishmentTitleView;

    public ChatJoinRoomMsgHolder(View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.iv_user_icon);
        // Join rows never show the avatar, so it is hidden once here rather than on every bind.
        avatarView.setVisibility(View.GONE);//隐藏用户头像
        cpTagView = itemView.findViewById(R.id.tv_cp_tag);
        newSisterView = itemView.findViewById(R.id.im_new_sister);
        wealthTagView = itemView.findViewById(R.id.iv_wealth_tag);
        charmTagView = itemView.findViewById(R.id.iv_charm_tag);
        titleLabelView = itemView.findViewById(R.id.im_title_label);
        nameLabelView = itemView.findViewById(R.id.im_name_label);
        punishmentTitleView = itemView.findViewById(R.id.tv_punishment_title_label);
    }

    public static ChatJoinRoomMsgHolder create(View itemView) {
        return new ChatJoinRoomMsgHolder(itemView);
    }

    @Override
    public void bind(ChatMessage item, int position) {
        // msgData, sendUserInfo and roomId are base-class fields read below, so the base bind has
        // to run before anything else here.
        super.bind(item, position);
        try {
            String content = msgData.optString("content");
            String nickName = sendUserInfo.optString("nickName");
            String accountId = sendUserInfo.optString("accid");

            String currentRoomId = LiveRoomManager.getInstance().getCurrentLiveId();
            String suffixText = "";
            // The suffix is only considered when a current live room exists and the joining
            // account is not the logged-in user, so a user never gets the action on their own join
            // line.
            if (!TextUtils.isEmpty(currentRoomId) && !TextUtils.equals(accountId, UserSession.getAccountId())) {
                LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(currentRoomId);
                // The suffix is taken only when the room info exists, its live type is "1", its
                // sub type is 1 or 2, and its role equals "30"; if any check fails, suffixText
                // stays empty and no seat action is attached.
                if (liveInfo != null && "1".equals(liveInfo.getLiveType()) && (1 == liveInfo.getSubLiveType() || 2 == liveInfo.getSubLiveType()) && TextUtils.equals("30", liveInfo.getRole())) {
                    suffixText = msgData.optString("suffixText");
                }
            }

            String sourceText = msgData.optString("sourceText");
            if (StringUtils.isEmpty(sourceText)) {
                contentText.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                contentText.setTextColor(Color.parseColor("#FFFFFF"));
            }


            String cpNick = sendUserInfo.optString("cpNick");
            String cpTag = sendUserInfo.optString("");
            int cpType = sendUserInfo.optInt("cpType");

            // The CP tag is driven by cpNick alone; when cpNick is empty the tag is hidden so a
            // recycled row does not keep a previous user's tag.
            if (!TextUtils.isEmpty(cpNick)) {
                setCpTag(cpTagView, cpNick, cpType);
            } else {
                cpTagView.setVisibility(View.GONE);
            }

            JSONObject strPropTitle = sendUserInfo.optJSONObject("propTitle");
            String titleUrl = PropTitle.getPropTitleUrl(strPropTitle);
            if (StringUtils.isEmpty(titleUrl)) {
                titleLabelView.setVisibility(View.GONE);
            } else {
                titleLabelView.setVisibility(View.VISIBLE);
                ImageUtils.loadImageFitCenter(itemView.getContext(), titleLabelView, titleUrl);
            }

            // The same local variable is reused here to hold the name pendant object.
            strPropTitle = sendUserInfo.optJSONObject("propNamePendant");
            String namePendantUrl = PropNamePendant.getPropNamePendantUrl(strPropTitle);
            if (StringUtils.isEmpty(namePendantUrl)) {
                nameLabelView.setVisibility(View.GONE);
            } else {
                nameLabelView.setVisibility(View.VISIBLE);
                ImageUtils.loadImageFitCenter(itemView.getContext(), nameLabelView, namePendantUrl);
            }

            JSONObject punishTitle = sendUserInfo.optJSONObject("propPunishTitle");
            String punishTitleText = PropTitle.getPropTitleText(punishTitle);
            if (StringUtils.isEmpty(punishTitleText)) {
                punishmentTitleView.setVisibility(View.GONE);
            } else {
                punishmentTitleView.setVisibility(View.VISIBLE);
                punishmentTitleView.setText(punishTitleText);
            }

            JSONObject wealthLevelModel = sendUserInfo.optJSONObject("wealthLevelModel");
            // The wealth badge is hidden both when the model object is missing and when it has no
            // icon URL.
            if (wealthLevelModel != null) {
                String icon = wealthLevelModel.optString("icon");
                if (StringUtils.isEmpty(icon)) {
                    wealthTagView.setVisibility(View.GONE);
                } else {
                    ImageUtils.loadImageFitCenter(itemView.getContext(), wealthTagView, icon);
                    wealthTagView.setVisibility(View.VISIBLE);
                }
            } else {
                wealthTagView.setVisibility(View.GONE);
            }

            // The listener captures this bind's accountId and roomId, and each bind replaces it,
            // so a recycled row opens the card of the user it currently shows.
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openUserCard(view.getContext(), accountId, roomId);
                }
            });

            if (TextUtils.equals(sendUserInfo.optString("cuteSisterTag"), "1")) {
                newSisterView.setVisibility(View.VISIBLE);
            } else {
                newSisterView.setVisibility(View.GONE);
            }

            // The displayed text is the content with the suffix appended; spans for the nickname,
            // suffix and source are then placed by searching this combined text.
            String msgText = content;
            if (!StringUtils.isEmpty(suffixText)) {
                msgText += "" + suffixText;
            }

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(msgText);
            if (nickName != null) {
                // The index is taken from the original content before any shortening. It stays
                // valid because shortening replaces the nickname in place and the text before its
                // first occurrence does not change.
                int startIndex = content.indexOf(nickName);

                // Long nicknames are cut to 6 characters plus "..." when any of the four badges is
                // visible, leaving room for the badges. For example, "ABCDEFGHIJ" becomes
                // "ABCDEF...", which is 9 characters, so the span below ends at startIndex + 9.
                if (nickName.length() > 6 && (cpTagView.getVisibility() == View.VISIBLE ||
                        newSisterView.getVisibility() == View.VISIBLE ||
                        titleLabelView.getVisibility() == View.VISIBLE ||
                        nameLabelView.getVisibility() == View.VISIBLE)) {
                    String shortNickName = nickName.substring(0, 6);
                    shortNickName = shortNickName + "...";
                    // replace changes every occurrence of the nickname in the line, not only the
                    // first one, and the builder is recreated from the shortened text.
                    msgText = msgText.replace(nickName, shortNickName);
                    spannableStringBuilder = new SpannableStringBuilder(msgText);
                    nickName = shortNickName;
                }

                // When the nickname does not appear in the content, no clickable span is added and
                // the line shows as plain text.
                if (startIndex >= 0) {
                    int endIndex = startIndex + nickName.length();
                    ActionTextSpan actionSpan = new ActionTextSpan(roomId, accountId, Color.parseColor("#FEB822"));
                    spannableStringBuilder.setSpan(actionSpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                if (!TextUtils.isEmpty(suffixText)) {
                    // The suffix is found again in the final text because shortening the nickname
                    // can move its position.
                    int indexSuffix = spannableStringBuilder.toString().indexOf(suffixText);
                    if (indexSuffix >= 0) {
                        EventTracker.trackShow("");
                        spannableStringBuilder.setSpan(new ListenerSpan(true, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                EventTracker.trackClick("");
                                // If the joining user already holds a seat in this room, the
                                // handler only shows a toast and sends no request.
                                if (LiveRoomManager.getInstance().getSeatById(roomId, accountId) != null) {
                                    MessageToast.showMessage("");
                                    return;
                                }
                                if (LiveRoomManager.getInstance().isKtvLive(roomId)) {
                                    // In KTV rooms a dialog picks the seat type; its callback
                                    // result is cast to Integer and passed straight to the seat
                                    // request.
                                    new UpperPkSeatDialog(contentText.getContext(), new SingleCallback() {
                                        @Override
                                        public void onCallback(Object result) {
                                            Integer integer = (Integer) result;
                                            requestSeat(roomId, accountId, integer);
                                        }
                                    }).show();
                                } else {
                                    // 判断麦位是否有空
                                    boolean hasSet = LiveRoomManager.getInstance().hasEmptySeat(roomId);
                                    // In other rooms the request uses type 1, and only when the
                                    // room reports an empty seat; otherwise the user sees a toast.
                                    if (hasSet) {
                                        requestSeat(roomId, accountId, 1);
                                    } else {
                                        MessageToast.showMessageRes(R.string.current_no_empty_seat);
                                    }
                                }
                            }
                        }, Color.parseColor("#FEB822")), indexSuffix, indexSuffix + suffixText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }

                // Only the first occurrence of sourceText is coloured; it gets a plain colour span
                // with no click action.
                if (!StringUtils.isEmpty(sourceText) && spannableStringBuilder.toString().contains(sourceText)) {
                    int sourceIndex = spannableStringBuilder.toString().indexOf(sourceText);
                    int endIndex = sourceIndex + sourceText.length();
                    ForegroundColorSpan actionSpan = new ForegroundColorSpan(Color.parseColor("#FEB822"));
                    spannableStringBuilder.setSpan(actionSpan, sourceIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            contentText.setText(spannableStringBuilder);
            // The custom movement method lets the clickable spans set above receive taps inside
            // the TextView.
            contentText.setMovementMethod(SpanMovementMethod.getInstance());
        } catch (Exception e) {
            // Any failure while binding is only logged, so the row can be left with part of its
            // views updated.
            e.printStackTrace();
        }
    }

    /**
     * 请求麦位
     */
    private void requestSeat(String roomId, String accountId, int type) {
        // Sends the seat type change for the given account in the given room; the Boolean result
        // is ignored and no UI change follows from it.
        RoomApi.changeMikeType(roomId, accountId, type, new SingleCallback<Boolean>() {
            @Override
            public void onCallback(Boolean res) {

            }
        });
    }
}
