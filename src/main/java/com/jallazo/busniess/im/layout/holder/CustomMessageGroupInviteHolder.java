/*
 * Renders a chat card that invites the reader to join a group, with the group type read from the
 * message's custom JSON as either the "2" kind or the other kind. bindViews looks up the views and
 * preselects the rules checkbox. bindMessage parses the card, fills in the avatar, name and
 * invitation text, and wires the accept, checkbox and rules clicks. Accepting calls
 * FamilyRequests.sendGroupCard, whose result is written back into the message's custom state, and
 * updateStatus turns that state into the visible controls and status text. Because holders are
 * reused, the async callback redraws the views only while the holder is still bound to the same
 * message.
 */
package com.jallazo.busniess.im.layout.holder;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.business.app.account.bean.PropHeadFrame;
import com.jallazo.busniess.family.FamilyRequests;
import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.busniess.mine.view.widget.FamilyHeadFrameView;
import com.jallazo.busniess.nativeh5.helper.H5Navigator;
import com.jallazo.wockaihei.R;

import org.json.JSONObject;

/**
 * 部落/联盟邀请卡片
 */
public class CustomMessageGroupInviteHolder extends MessageContentHolder {
    private TextView contentView;
    private TextView statusView;
    private TextView agreeView;
    private ImageView agreeCheckBox;
    private TextView ruleView;
    private LinearLayout agreeLayout;
    private FamilyHeadFrameView avatarView;
    private TextView nameView2;
    /**
     * Set in bindMessage and read by updateStatus, so it must be assigned before updateStatus
     * runs.
     */
    private String groupTypeName;
    /**
     * Message this holder currently shows. The accept callbacks compare against it by reference,
     * so a late reply for a holder rebound to another message updates only the original message
     * object and leaves the views alone.
     */
    private ChatMessage boundMessage;

    public CustomMessageGroupInviteHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindViews() {
        avatarView = itemView.findViewById(R.id.iv_icon);
        nameView2 = itemView.findViewById(R.id.tv_name);
        contentView = itemView.findViewById(com.m7.imkfsdk.R.id.tv_content);
        agreeView = itemView.findViewById(R.id.tv_agree);
        statusView = itemView.findViewById(R.id.tv_status);
        agreeLayout = itemView.findViewById(R.id.ll_agree);
        agreeCheckBox = itemView.findViewById(R.id.iv_agree_state);
        ruleView = itemView.findViewById(R.id.tv_rule);
        // Selected means the user agrees to the rules. It is set only here and not on each bind,
        // so a toggled state carries over when the holder is rebound to another message.
        agreeCheckBox.setSelected(true);
    }

    @Override
    public void bindMessage(ChatMessage message, int position) {
        boundMessage = message;
        contentLayout.setBackgroundResource(com.m7.imkfsdk.R.drawable.trans_1px);
        contentLayout.setPadding(0, 0, 0, 0);
        // Any failure while parsing or binding is caught and printed, and the card keeps whatever
        // the views held before. An example is a missing "data" or "sendUserInfo" object, for
        // which optJSONObject returns null.
        try {
            JSONObject jsonObject = message.getCustomJson();
            JSONObject data = jsonObject.optJSONObject("data");
            String groupType = data.optString("groupType"); // 2:部落，其他:联盟
            String groupImageUrl = data.optString("groupCover");
            String groupName = data.optString("groupName");
            String groupId = data.optString("groupId");
            JSONObject sendUserInfo = data.optJSONObject("sendUserInfo");
            String sendUserName = sendUserInfo.optString("nickName");
            String sendUserAccId = sendUserInfo.optString("accid");
            String cardId = data.optString("cardId");
            PropHeadFrame groupHeadFrame = PropHeadFrame.parse(data.optJSONObject("groupHeadFrame"));

            // Only the exact string "2" selects the first label; any other value, including an
            // absent groupType, gives the second.
            groupTypeName = TextUtils.equals(groupType, "2") ? "部落" : "联盟";

            // Runs after groupTypeName is set because the status texts embed it.
            updateStatus(message);

            avatarView.setHeadFrame(groupImageUrl, groupHeadFrame, DimenUtils.dp2px(60), DimenUtils.dp2px(8));
            nameView2.setText(groupName);
            SpannableStringBuilder spannableString = new SpannableStringBuilder(sendUserName + "邀请你加入" + groupTypeName);
            ForegroundColorSpan span = new ForegroundColorSpan(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FED322));
            // Colours only the sender's name. For a nickname "Amy" the span covers characters 0 to
            // 3, and the rest of the sentence keeps the default colour.
            spannableString.setSpan(span, 0, sendUserName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentView.setText(spannableString);

            agreeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Accepting is blocked until the rules checkbox is selected, and the toast
                    // asks the user to tick it.
                    if (!agreeCheckBox.isSelected()) {
                        MessageToast.showMessage("请勾选同意《平台管理规范》");
                        return;
                    }
                    // groupType, groupId, the inviter's accid and cardId are captured from this
                    // bind, so the request refers to the card the button was attached to.
                    FamilyRequests.sendGroupCard(groupType, groupId, sendUserAccId, "2", cardId, new ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean result) {
                            // A false result leaves the state unchanged, so the accept controls
                            // stay visible.
                            if (result) {
                                message.setCustomState(1);
                                if (boundMessage == message) {
                                    updateStatus(message);
                                }
                            }
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            // Only code 1003, which updateStatus shows as an expired card, also
                            // surfaces the server message as a toast. Every error code is stored
                            // as the state, so the card keeps showing the failure, e.g. 1001
                            // becomes the member-limit text.
                            if (errorCode == 1003) {
                                MessageToast.showMessage(errorMsg);
                            }
                            message.setCustomState(errorCode);
                            if (boundMessage == message) {
                                updateStatus(message);
                            }
                        }
                    });
                }
            });
            agreeCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    agreeCheckBox.setSelected(!agreeCheckBox.isSelected());
                }
            });
            ruleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    H5Navigator.openH5(itemView.getContext(), ApiUrls.PLATFORM_RULES_URL);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 状态 0:待处理 1:已同意，其余为加入失败的错误码
    private void updateStatus(ChatMessage message) {
        int state = message.getCustomState();
        // On the sender's own card only the status line shows, and text is set for states 0 and 1.
        if (message.isSelf()) {
            agreeLayout.setVisibility(View.GONE);
            agreeView.setVisibility(View.GONE);
            statusView.setVisibility(View.VISIBLE);
            if (state == 0) {
                statusView.setText("邀请已发送，等待对方接受…");
            } else if (state == 1) {
                statusView.setText("对方已同意并加入" + groupTypeName);
            }
        } else {
            // All three are hidden first so each branch below turns on only what it needs, since a
            // reused holder may have shown a different combination.
            agreeView.setVisibility(View.GONE);
            statusView.setVisibility(View.GONE);
            agreeLayout.setVisibility(View.GONE);
            if (state == 0) {
                agreeView.setVisibility(View.VISIBLE);
                agreeLayout.setVisibility(View.VISIBLE);
            } else if (state == 1) {
                statusView.setVisibility(View.VISIBLE);
                statusView.setText("你已同意并加入该" + groupTypeName);
            } else if (state == 1001) {
                statusView.setVisibility(View.VISIBLE);
                statusView.setText("加入失败，当前" + groupTypeName + "成员已达上限，请联系邀请人");
            } else if (state == 1002) {
                statusView.setVisibility(View.VISIBLE);
                statusView.setText("加入失败，已经加入过" + groupTypeName + "，请退出原" + groupTypeName + "再加入");
            } else if (state == 1003) {
                statusView.setVisibility(View.VISIBLE);
                statusView.setText("邀请卡片已过期，请联系邀请人重新发起");
            } else {
                statusView.setVisibility(View.VISIBLE);
                statusView.setText("加入失败");
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.message_adapter_content_family_invite;
    }
}
