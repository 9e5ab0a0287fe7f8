package com.jallazo.busniess.mine.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.jallazo.business.app.account.bean.PropHeadFrame;
import com.jallazo.wockaihei.R;

/**
 * The user's own avatar with its head frame, marked "under review" while a new avatar waits for
 * approval (the pending image is shown then).
 */
public class HeadFrameReviewView extends HeadFrameView {
    private TextView reviewTag;

    public HeadFrameReviewView(Context context) {
        super(context);
        addReviewTag(context);
    }

    public HeadFrameReviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addReviewTag(context);
    }

    private void addReviewTag(Context context) {
        reviewTag = new TextView(context);
        reviewTag.setText(R.string.mine_avatar_in_review);
        reviewTag.setTextColor(Color.WHITE);
        reviewTag.setTextSize(10);
        reviewTag.setGravity(Gravity.CENTER);
        reviewTag.setBackgroundColor(0x99000000);
        reviewTag.setVisibility(GONE);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(reviewTag, params);
    }

    /**
     * Avatar and frame at the given size in dp.
     */
    public void setHeadData(String avatarUrl, PropHeadFrame headFrame, int sizeDp) {
        setFrame(avatarUrl, headFrame, sizeDp);
    }

    public void setAvatar(boolean inReview, String avatarUrl) {
        setIvHeadImg(avatarUrl);
        reviewTag.setVisibility(inReview ? VISIBLE : GONE);
    }

    public void setHeadImage(boolean inReview, String avatarUrl) {
        setAvatar(inReview, avatarUrl);
    }

    /**
     * status is the review status the server gave (1 = under review).
     */
    public void setHeadImage(boolean inReview, String avatarUrl, int status) {
        setAvatar(inReview && status == 1, avatarUrl);
    }
}
