/*
 * Base view holder for chat room lines. bind reads the message's "data" JSON into msgData,
 * sendUserInfo, targetUserInfo and roomId, and subclasses read these after calling super.bind. It
 * also gives subclasses shared helpers: opening a user card by posting an app event, showing a
 * copy popup, and filling a CP tag whose background bitmap loads asynchronously. The message field
 * also serves as a guard, so late image callbacks skip a holder that has been rebound.
 */
package com.jallazo.busniess.chatroom.chat.holder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.m7.imkfsdk.R;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.business.image.BitmapCallback;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.chatroom.chat.copy.CopyMsgPopup;
import com.jallazo.busniess.cp.util.CpLevelUtils;
import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.common.view.widget.MediumBoldTextView;
import com.jallazo.lib.common.utils.StringUtils;

import org.json.JSONObject;

public class ChatBaseMsgHolder extends RecyclerView.ViewHolder {
    protected MediumBoldTextView contentText;//聊天内容
    protected ChatMessage message;
    protected String roomId;
    protected JSONObject msgData;
    protected JSONObject sendUserInfo;    //发送者用户信息
    protected JSONObject targetUserInfo;    //目标者用户信息

    public ChatBaseMsgHolder(View itemView) {
        super(itemView);
        contentText = itemView.findViewById(com.jallazo.wockaihei.R.id.tv_chat_msg);
        // A transparent highlight color stops the TextView from tinting the background of a
        // pressed clickable span.
        contentText.setHighlightColor(ResourceUtils.getColor(R.color.transparent));
    }


    public void bind(ChatMessage msg, int position) {
        this.message = msg;
        //以下字段需要重新解析
        msgData = msg.getJsonData().optJSONObject("data");
        // Missing objects become empty JSONObjects, so subclasses can call opt* without null
        // checks; missing strings then come back empty.
        if (msgData == null) {
            msgData = new JSONObject();
        }
        sendUserInfo = msgData.optJSONObject("sendUserInfo");
        if (sendUserInfo == null) {
            sendUserInfo = new JSONObject();
        }

        targetUserInfo = msgData.optJSONObject("targetUserInfo");
        if (targetUserInfo == null) {
            targetUserInfo = new JSONObject();
        }

        roomId = msgData.optString("roomId");
    }


    /**
     * 点击用户头像，打开用户弹窗
     */
    protected void openUserCard(Context context, String accid, String roomId) {
        // No event is posted when accid is empty.
        if (StringUtils.isEmpty(accid)) {
            return;
        }
        AppEvent event = new AppEvent();
        event.setType(27);
        event.setData(accid);
        EventBus.getInstance().dispatch(event);
    }

    protected void showMenu(View v, String content) {
        new CopyMsgPopup(v.getContext()).showAboveView(v, content);

    }

    /**
     * 设置cptag，先把图标加载成Bitmap再作为背景展示
     */
    protected void setCpTag(TextView cpTag, String cpNick, int cpType) {
        if (TextUtils.isEmpty(cpNick)) {
            cpTag.setVisibility(View.GONE);
            return;
        }
        // A drawable id of 0 means the CP type has no tag background, so the tag is hidden; its
        // text is still set below.
        int pic = CpLevelUtils.getTagBgRes(cpType);

        try {
            if (pic == 0) {
                cpTag.setVisibility(View.GONE);
            } else {
                cpTag.setVisibility(View.VISIBLE);
                final int finalPic = pic;
                // Records the message that asked for the bitmap; bind reassigns message on reuse,
                // so a mismatch in the callback means the result is stale and is dropped.
                final ChatMessage boundMessage = message;
                ImageUtils.loadBitmap(itemView.getContext(), pic, new BitmapCallback() {
                    @Override
                    public void onLoaded(Bitmap bitmap) {
                        if (message != boundMessage) {
                            return;
                        }
                        Resources res = itemView.getResources();
                        Drawable drawable = ResourceUtils.bitmapToDrawable(res, bitmap);
                        if (drawable != null) {
                            cpTag.setBackground(drawable);
                        } else {
                            // If the bitmap cannot become a drawable, the resource is used as the
                            // background directly.
                            cpTag.setBackgroundResource(finalPic);
                        }
                    }

                    @Override
                    public void onFailed() {
                        if (message != boundMessage) {
                            return;
                        }
                        cpTag.setBackgroundResource(finalPic);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            // After an exception the tag is hidden, but its text is still set below.
            cpTag.setVisibility(View.GONE);
        }


        //设置昵称
        if (cpNick.length() > 4) {
            cpNick = cpNick.substring(0, 4);
            cpNick += "...";
        }

        String type = CpLevelUtils.getTypeText(cpType);

        cpTag.setText(cpNick + "" + type);
    }
}
