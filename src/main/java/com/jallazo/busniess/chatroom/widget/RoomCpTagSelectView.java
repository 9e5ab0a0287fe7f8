/*
 * Shows one CP tag as text plus a small cover image, on an 11dp-radius left-to-right gradient
 * background with a 0.5dp outline. bindTag fills both from a RoomCpTagInfo, with built-in defaults
 * only for tag code 1.
 */
package com.jallazo.busniess.chatroom.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.chatroom.bean.RoomCpTagInfo;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.wockaihei.R;

public class RoomCpTagSelectView extends RelativeLayout {
    private TextView tagText;
    private ImageView tagCover;

    public RoomCpTagSelectView(Context context) {
        super(context);
        initView(context);
    }

    public RoomCpTagSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RoomCpTagSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.item_cp_tag_select, this);
        //设置背景
        setBackground(DrawableUtils.createGradientDrawable(DimenUtils.dp(11), new int[]{0x9E3753AA, 0x003753AA}, "#33D9E7FF", DimenUtils.dp(0.5f), GradientDrawable.Orientation.LEFT_RIGHT));
        tagText = findViewById(R.id.tv_cp_tag);
        tagCover = findViewById(R.id.iv_cp_tag_cover);
    }

    /**
     * A null tag leaves the previous text and image in place.
     */
    public void bindTag(RoomCpTagInfo tagInfo) {
        if (tagInfo != null) {
            // For code 1, an empty name falls back to the fixed label and an empty small image URL
            // falls back to the local ic_small_tag_cp icon. Other codes use both fields as they
            // are, so an empty name shows empty text.
            if (1 == tagInfo.getTagCode()) {
                //默认组玩伴标签
                if (TextUtils.isEmpty(tagInfo.getName())) {
                    tagText.setText("组玩伴");
                } else {
                    tagText.setText(tagInfo.getName());
                }
                if (TextUtils.isEmpty(tagInfo.getDrawableSmallUrl())) {
                    tagCover.setImageResource(R.drawable.ic_small_tag_cp);
                } else {
                    ImageUtils.loadImageFitCenter(getContext(), tagCover, tagInfo.getDrawableSmallUrl());
                }
            } else {
                tagText.setText(tagInfo.getName());
                ImageUtils.loadImageFitCenter(getContext(), tagCover, tagInfo.getDrawableSmallUrl());
            }
        }
    }
}
