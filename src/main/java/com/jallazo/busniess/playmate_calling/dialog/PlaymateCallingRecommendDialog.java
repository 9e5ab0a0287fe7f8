/*
 * Shows an invitation card for a CallRequestInfo and reports which button was tapped to a
 * RecommendChoiceCallback. setData shows the card and arms one callback; the first tap disarms it
 * and reports the choice, so each setData yields at most one choice. Subclasses change only the
 * title through getTitleRes.
 */
package com.jallazo.busniess.playmate_calling.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jallazo.busniess.playmate_calling.bean.CallRequestInfo;
import com.jallazo.busniess.recommend.callback.RecommendChoiceCallback;
import com.jallazo.wockaihei.R;

/**
 * The call invitation card laid over the top of the current page: who invites and their words,
 * with "answer" (choice 1) and "ignore" (choice 2). The rest of the overlay lets touches through.
 */
public class PlaymateCallingRecommendDialog extends FrameLayout {
    public static final int CHOICE_ACCEPT = 1;
    public static final int CHOICE_IGNORE = 2;

    private final ImageView avatarView;
    private final TextView nickText;
    private final TextView contentText;
    private final TextView titleText;
    /**
     * Holds the pending callback between setData and the first tap, and is nulled once used.
     */
    private RecommendChoiceCallback callback;

    public PlaymateCallingRecommendDialog(Activity activity) {
        super(activity);
        inflate(activity, R.layout.dialog_playmate_calling_recommend, this);
        avatarView = findViewById(R.id.iv_call_invite_avatar);
        nickText = findViewById(R.id.tv_call_invite_nick);
        contentText = findViewById(R.id.tv_call_invite_content);
        titleText = findViewById(R.id.tv_call_invite_title);
        // getTitleRes is called from this constructor, before subclass fields exist, so overrides
        // must return a constant.
        titleText.setText(getTitleRes());
        findViewById(R.id.tv_call_invite_accept).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(CHOICE_ACCEPT);
            }
        });
        findViewById(R.id.tv_call_invite_ignore).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(CHOICE_IGNORE);
            }
        });
    }

    protected int getTitleRes() {
        return R.string.playmate_invite_title;
    }

    /**
     * The callback is armed and the card shown even when info is null; the views then keep the
     * previous invitation's text and avatar.
     */
    public void setData(CallRequestInfo info, RecommendChoiceCallback callback) {
        this.callback = callback;
        setVisibility(VISIBLE);
        if (info == null) {
            return;
        }
        nickText.setText(info.getNickName());
        // An empty or missing content falls back to the default invite text.
        contentText.setText(TextUtils.isEmpty(info.getContent()) ? getContext().getString(R.string.playmate_invite_default) : info.getContent());
        Glide.with(avatarView).load(info.getHeadImage())
                .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.default_circle_head))
                .into(avatarView);
    }

    public void hide() {
        // Only hides the card; a callback set by setData stays armed.
        setVisibility(GONE);
    }

    private void choose(int choice) {
        // The callback is cleared before it runs, so a second tap, or a tap made inside onChoice,
        // finds null and does nothing.
        RecommendChoiceCallback current = callback;
        callback = null;
        if (current != null) {
            current.onChoice(choice);
        }
    }
}
