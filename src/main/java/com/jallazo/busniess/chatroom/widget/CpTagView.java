/*
 * Shows a small partner tag with a circular avatar next to a level name; bind fills both and makes
 * the tag visible.
 */
package com.jallazo.busniess.chatroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallazo.business.image.ImageUtils;
import com.jallazo.wockaihei.R;

public class CpTagView extends RelativeLayout {
    private ImageView avatarView;
    private TextView levelText;


    public CpTagView(Context context) {
        super(context);
        initViews();
    }

    public CpTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CpTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.im_group_tag_cp, this);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        levelText = (TextView) findViewById(R.id.tv_level);
    }

    public void bind(String avatarUrl, String levelName) {
        // Visibility is set on every bind, so a tag that was hidden earlier reappears as soon as
        // it is bound again.
        setVisibility(VISIBLE);
        ImageUtils.loadCircleImage(getContext(), avatarView, avatarUrl, R.drawable.default_circle_head);
        // levelName is displayed exactly as passed, with no conversion from a numeric level.
        levelText.setText(levelName);
    }
}
