/*
 * Shows an activity announcement card inside a chat message. bindViews caches the card's child
 * views, and bindMessage reads the "data" object of the message's custom JSON on each bind to fill
 * the icon, name, title, content, cover and jump label. A tap on the jump label opens jumpUrl in
 * one of two H5 dialogs, chosen by jumpType.
 */
package com.jallazo.busniess.im.layout.holder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.family.dialog.FamilyH5Dialog;
import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.busniess.nativeh5.dialog.BottomH5Dialog;
import com.jallazo.lib.common.util.ScreenUtils;
import com.jallazo.wockaihei.R;

import org.json.JSONObject;

/**
 * 活动通告
 */
public class CustomMessageEggHolder extends MessageContentHolder {

    private ImageView activityIconView;
    private TextView activityNameView;
    private TextView titleView;
    private TextView contentView;
    private ImageView coverView;
    private TextView jumpView;

    public CustomMessageEggHolder(View itemView) {
        super(itemView);
    }


    @Override
    public void bindViews() {
         // These ids come from three different R classes. Each must exist in the layout returned
         // by getLayoutId, or the field stays null and the later setText throws inside
         // bindMessage's catch.
         activityIconView = itemView.findViewById(R.id.iv_activity_icon);
         activityNameView = itemView.findViewById(R.id.iv_activity_name);
         titleView = itemView.findViewById(com.svglibrary.R.id.tv_title);
         contentView = itemView.findViewById(com.m7.imkfsdk.R.id.tv_content);
         coverView = itemView.findViewById(R.id.iv_activity_cover);
         jumpView = itemView.findViewById(R.id.tv_jump);
    }

    @Override
    void bindMessage(final ChatMessage message, final int position) {
        // Swaps the bubble background for a 1px transparent drawable and drops the padding, so the
        // inflated card fills the content area edge to edge.
        contentLayout.setBackgroundResource(com.m7.imkfsdk.R.drawable.trans_1px);
        contentLayout.setPadding(0, 0, 0, 0);

        try {
            // A missing "data" object gives null here, and the first optString then throws; the
            // catch prints it and no view is updated. Missing keys read as empty strings.
            JSONObject dataObj = message.getCustomJson().optJSONObject("data");

            String activityIconUrl = dataObj.optString("activityIcon");
            String activityNameStr = dataObj.optString("activityName");
            String titleStr = dataObj.optString("title");
            String contentStr = dataObj.optString("content");
            String coverUrl = dataObj.optString("activityCover");
            String jumpTextStr = dataObj.optString("jumpText");
            final String jumpUrl = dataObj.optString("jumpUrl");
            final String jumpType = dataObj.optString("jumpType");

            ImageUtils.loadImageFitCenter(context,activityIconView,activityIconUrl);
            activityNameView.setText(activityNameStr);
            titleView.setText(titleStr);
            contentView.setText(contentStr);
            ImageUtils.loadImageFitCenter(context,coverView,coverUrl);
            jumpView.setText(jumpTextStr);
            jumpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty jumpUrl makes the tap do nothing. Both dialogs need an Activity, so
                    // a tap under any other context is ignored.
                    if (!TextUtils.isEmpty(jumpUrl)) {
                        if (context instanceof Activity) {
                            // jumpType "2" opens FamilyH5Dialog; any other value, an empty one
                            // included, opens a BottomH5Dialog sized to the screen height.
                            if (TextUtils.equals(jumpType,"2")){
                                new FamilyH5Dialog(context).showH5Url(jumpUrl);
                            }else {
                                new BottomH5Dialog((Activity) context, ScreenUtils.getScreenHeight(context),1,true).showUrl(jumpUrl);
                            }
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.message_adapter_content_egg;
    }
}
