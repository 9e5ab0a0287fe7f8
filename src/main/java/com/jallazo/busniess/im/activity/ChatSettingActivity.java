/*
 * Screen for one one-to-one chat, started through start with a ChatInfo extra and closed at once
 * without it. Pinning and clearing go straight to the Tencent IM SDK, and the blacklist goes
 * through BlacklistApi. Each switch reflects remote state: it is set from the conversation list or
 * the server, and flipped back when a request fails. The shared updating flag marks switch changes
 * made by code so the change listeners ignore them.
 */
package com.jallazo.busniess.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.im.api.BlacklistApi;
import com.jallazo.busniess.im.bean.IsBlackBean;
import com.jallazo.busniess.im.conversation.ConversationManager;
import com.jallazo.busniess.im.conversation.bean.ConversationInfo;
import com.jallazo.busniess.im.layout.base.ChatInfo;
import com.jallazo.wockaihei.R;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;

/**
 * Settings of a one-to-one chat: pin the conversation, put the user on the blacklist (or take
 * them off), clear the chat history.
 */
public class ChatSettingActivity extends BaseActivity {

    private ChatInfo chatInfo;
    private Switch pinSwitch;
    private Switch blackSwitch;
    /**
     * True only while code sets a switch on the UI thread, so the listeners send no request for
     * that change.
     */
    private boolean updating;

    public static void start(Context context, ChatInfo chatInfo) {
        Intent intent = new Intent(context, ChatSettingActivity.class);
        intent.putExtra("chatInfo", chatInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_setting);
        // Without the extra there is nothing to show, so the screen closes before any view is
        // touched.
        chatInfo = (ChatInfo) getIntent().getSerializableExtra("chatInfo");
        if (chatInfo == null) {
            finish();
            return;
        }
        ImageView backView = findViewById(R.id.iv_chat_setting_back);
        ImageView avatarView = findViewById(R.id.iv_chat_setting_avatar);
        TextView nameView = findViewById(R.id.tv_chat_setting_name);
        pinSwitch = findViewById(R.id.switch_chat_setting_pin);
        blackSwitch = findViewById(R.id.switch_chat_setting_black);
        View clearView = findViewById(R.id.tv_chat_setting_clear);

        backView.setOnClickListener(v -> finish());
        nameView.setText(chatInfo.getChatName());
        ImageUtils.loadCircleImageSized(this, avatarView, chatInfo.getHeadUrl(), R.drawable.default_circle_head);

        // Initial pin state comes from the matching one-to-one conversation; with no match the
        // switch keeps its layout default. This runs before the listener is set, so it sends no
        // request.
        for (ConversationInfo info : ConversationManager.getInstance().getSortedConversations()) {
            if (!info.isGroup() && TextUtils.equals(info.getId(), chatInfo.getId())) {
                pinSwitch.setChecked(info.isTop());
                break;
            }
        }
        pinSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (updating) {
                    return;
                }
                // The conversation id is the user id with a "c2c_" prefix.
                V2TIMManager.getConversationManager().pinConversation("c2c_" + chatInfo.getId(), isChecked, new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        // Reloads the conversation list so the new pin state reaches it; the
                        // switch already shows the change.
                        ConversationManager.getInstance().loadConversations();
                    }

                    @Override
                    public void onError(int code, String desc) {
                        // The flip back runs through runOnUiThread with updating set, so it sends
                        // no new request.
                        runOnUiThread(() -> {
                            updating = true;
                            pinSwitch.setChecked(!isChecked);
                            updating = false;
                            MessageToast.showMessage(desc);
                        });
                    }
                });
            }
        });

        BlacklistApi.checkBlack(chatInfo.getAccId(), new BlacklistApi.IsBlackCallback() {
            @Override
            public void onSuccess(IsBlackBean bean) {
                runOnUiThread(() -> {
                    updating = true;
                    // Status "1" means the user is on the blacklist; any other value leaves the
                    // switch off. Blacklist calls use getAccId while pin and clear use getId.
                    blackSwitch.setChecked(TextUtils.equals("1", bean.getStatus()));
                    updating = false;
                });
            }

            @Override
            public void onFail(String msg) {
            }
        });
        blackSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Skips the programmatic sets made by checkBlack and revert.
                if (!updating) {
                    setBlack(isChecked);
                }
            }
        });

        // Clears the one-to-one history keyed by chatInfo.getId and reports either result as a
        // toast.
        clearView.setOnClickListener(v -> V2TIMManager.getMessageManager().clearC2CHistoryMessage(chatInfo.getId(), new V2TIMCallback() {
            @Override
            public void onSuccess() {
                MessageToast.showMessage(getString(R.string.im_chat_history_cleared));
            }

            @Override
            public void onError(int code, String desc) {
                MessageToast.showMessage(desc);
            }
        }));
    }

    private void setBlack(final boolean black) {
        if (black) {
            BlacklistApi.addToBlacklist(chatInfo.getAccId(), new BlacklistApi.ActionCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFail(String msg) {
                    // On failure the switch goes back to the state before the tap, which is
                    // !black.
                    revert(!black, msg);
                }
            });
        } else {
            BlacklistApi.removeFromBlacklist(chatInfo.getAccId(), new BlacklistApi.SimpleCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFail(String msg) {
                    revert(!black, msg);
                }
            });
        }
    }

    /**
     * Sets the switch under the updating guard so the change is not sent again, then shows the
     * error text when there is any.
     */
    private void revert(final boolean checked, final String msg) {
        runOnUiThread(() -> {
            updating = true;
            blackSwitch.setChecked(checked);
            updating = false;
            if (!TextUtils.isEmpty(msg)) {
                MessageToast.showMessage(msg);
            }
        });
    }
}
