/*
 * Shows a full-screen overlay on a video post: the poster's avatar, name, sex and age, live badge,
 * like and comment counts, and playback controls over dark top and bottom gradients. The host must
 * call bindInfo first, because updateControls and most click branches read dynamicInfo, which
 * stays null until then. The host's player pushes state in through setProgress and
 * setVideoPlaying, and user actions go back out through VideoControlListener as start, pause and
 * seek calls. A successful like updates the local counters, writes them back into the bound
 * DynamicInfo and posts it on EventBus. The embedded VideoCommonView handles the comment list and
 * input.
 */
package com.jallazo.busniess.community.video.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.util.ResourceHelper;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.community.bean.CommentBean;
import com.jallazo.busniess.community.bean.DynamicInfo;
import com.jallazo.busniess.community.bean.ReqParamsFollowBean;
import com.jallazo.busniess.community.bean.ReqParamsUserBean;
import com.jallazo.busniess.community.request.PostActionApi;
import com.jallazo.busniess.community.ui.dialog.DynamicOptionDialog;
import com.jallazo.busniess.community.ui.view.widget.AvatarView;
import com.jallazo.busniess.community.util.DynamicHelper;
import com.jallazo.busniess.mine.view.activity.UserDetailActivity;
import com.jallazo.busniess.mine.view.widget.LiveSexAgeView;
import com.jallazo.lib.common.utils.ActivityLauncher;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.wockaihei.R;

/**
 * 视频信息
 */

public class VideoDscView extends FrameLayout implements View.OnClickListener {

    /**
     * Kept for account lookups, activity launches and dialogs; the close button casts it to
     * Activity, so the view must be built with an Activity context.
     */
    private Context context;
    private View topBg;
    private View bottomBg;
    private AvatarView avatarView;
    private ImageView livingTag;
    private TextView nickText;
    private LiveSexAgeView userAgeView;
    private ImageView authenImage;
    private TextView followText;
    private ImageView closeImage;
    private LinearLayout zanLayout;
    private LinearLayout commentLayout;
    private ImageView moreImage;
    private LinearLayout dashanLayout;
    private ImageView dashanAnim;
    private LinearLayout optionLayout;
    private LinearLayout progressLayout;
    private ImageView playButton;
    private TextView curPosText;
    private SeekBar seekBar;
    private TextView durationText;
    private ImageView startImage;

    private VideoCommonView commonView;
    private ImageView zanImage;
    private TextView zanText;
    private TextView commentText;

    /**
     * Null until bindInfo; updateControls and every click branch except "more" dereference it
     * without a check.
     */
    private DynamicInfo dynamicInfo;

    private boolean followed;
    /**
     * Local copies of the like state, taken in bindInfo and changed only by a successful like,
     * which then writes them back into dynamicInfo.
     */
    private boolean praised;
    private int likeNum;
    /**
     * Local playback flag, flipped by the play controls and overwritten by the host through
     * setVideoPlaying.
     */
    private boolean videoPlaying;
    /**
     * Set only by setProgress and read by the seek listener to turn per-mille progress back into a
     * position, in whatever unit the host supplies.
     */
    private int duration;// 视频时长

    public VideoDscView(Context context) {
        super(context);
        initView(context);
    }

    public VideoDscView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.video_dsc_view, this);
        topBg = findViewById(R.id.top_bg);
        bottomBg = findViewById(R.id.bottom_bg);
        livingTag = (ImageView) findViewById(R.id.living_tag);

        // ARGB 0x66000000 is black at about 40% opacity, fading to fully transparent away from the
        // top edge.
        topBg.setBackground(DrawableUtils.createGradient(0,
                new int[]{0x66000000, 0x00000000}, GradientDrawable.Orientation.TOP_BOTTOM));
        // Same gradient reversed, so the bottom edge darkens toward the screen bottom.
        bottomBg.setBackground(DrawableUtils.createGradient(0,
                new int[]{0x66000000, 0x00000000}, GradientDrawable.Orientation.BOTTOM_TOP));

        avatarView = (AvatarView) findViewById(R.id.avatar_view);
        nickText = (TextView) findViewById(R.id.tv_nick);
        userAgeView = (LiveSexAgeView) findViewById(R.id.tv_user_age);
        authenImage = (ImageView) findViewById(R.id.iv_user_authen);
        followText = (TextView) findViewById(R.id.tv_guangzhu);
        closeImage = (ImageView) findViewById(R.id.video_im_close);
        zanLayout = (LinearLayout) findViewById(R.id.ll_zan);
        zanLayout.setBackgroundResource(R.drawable.play_video_btn_bg);

        commentLayout = (LinearLayout) findViewById(R.id.ll_comment);
        commentLayout.setBackgroundResource(R.drawable.play_video_btn_bg);
        moreImage = (ImageView) findViewById(R.id.more);

        commonView = (VideoCommonView) findViewById(R.id.common_view);
        zanImage = (ImageView) findViewById(R.id.im_zan);
        zanText = (TextView) findViewById(R.id.tv_zan);
        commentText = (TextView) findViewById(R.id.tv_comment);
        dashanLayout = (LinearLayout) findViewById(R.id.ll_dashan);
        dashanAnim = (ImageView) findViewById(R.id.anim_dashan);
        optionLayout = (LinearLayout) findViewById(R.id.ll_option);
        progressLayout = (LinearLayout) findViewById(R.id.ll_progress);
        playButton = (ImageView) findViewById(R.id.play_btn);
        curPosText = (TextView) findViewById(R.id.cur_pos);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        // Progress runs on a fixed 0..1000 scale, so it is a per-mille fraction of the duration;
        // setProgress and the listener convert with the same factor of 1000.
        seekBar.setMax(1000);
        durationText = (TextView) findViewById(R.id.duration);
        startImage = (ImageView) findViewById(R.id.iv_start);

        nickText.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        followText.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        zanLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        dashanLayout.setOnClickListener(this);
        moreImage.setOnClickListener(this);
        playButton.setOnClickListener(this);
        startImage.setOnClickListener(this);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps per-mille back to a position, e.g. progress 250 with duration 60000 gives
                // 15000; this also runs when setProgress moves the bar, and the int product stays
                // in range only while duration is at most 2147483.
                int curPos = seekBar.getProgress() * duration / 1000;
                curPosText.setText(DynamicHelper.formatDuration((String.valueOf(curPos))));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek is sent only when the drag ends, so dragging refreshes the position
                // label without repeated seeks.
                if (controlListener != null) {
                    controlListener.onSeek(seekBar.getProgress() * duration / 1000);
                }
            }
        });
    }

    /**
     * A null argument is ignored and leaves the previous binding on screen.
     */
    public void bindInfo(DynamicInfo info) {
        if (info == null) {
            return;
        }
        dynamicInfo = info;
        praised = info.isPraise();
        likeNum = info.getLikeNum();

        avatarView.loadAvatar(info.getHeadImage());
        nickText.setText(info.getUserName());
        userAgeView.setSexAge(String.valueOf(info.getAge()), info.getSex());
        if (info.isAuth()) {
            authenImage.setVisibility(GONE);
        } else {
            authenImage.setVisibility(GONE);
        }
        if (info.isPraise()) {
            zanImage.setImageResource(R.drawable.video_zan_iconed);
        } else {
            zanImage.setImageResource(R.drawable.video_zan_icon);
        }

        // Only the exact string "0" hides the live badge; any other value, including null, shows
        // it.
        if (TextUtils.equals(info.getLiveStatus(), "0")) {
            livingTag.setVisibility(GONE);
        } else {
            livingTag.setVisibility(VISIBLE);
            ImageUtils.loadResourceIntoView(livingTag, ResourceHelper.fromDrawableRes(R.drawable.dynamic_living_tag));
        }

        // Zero or negative counts show an empty label instead of "0".
        String zanStr = info.getLikeNum() > 0 ? String.valueOf(info.getLikeNum()) : "";
        zanText.setText(zanStr);

        String commentStr = info.getCommentNum() > 0 ? String.valueOf(info.getCommentNum()) : "";
        commentText.setText(commentStr);

        // Both calls run after dynamicInfo is assigned, since each reads its user id.
        updateControls();
        getFollowStatus();
    }

    private void getFollowStatus() {
        String myAccId = AccountManager.getInstance(context).getAccId();
        if (!TextUtils.equals(myAccId, dynamicInfo.getUserId())) {
            followText.setVisibility(GONE);
        } else {
            followText.setVisibility(GONE);
        }
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
        if (followed) {
            followText.setText("");
        } else {
            followText.setText("");
        }
    }

    /**
     * Comment adding, removing, showing, hiding and status lookup are all passed straight to
     * commonView.
     */
    public void addComment(CommentBean commentBean) {
        commonView.addComment(commentBean);
    }

    public void removeComment(CommentBean commentBean) {
        commonView.removeComment(commentBean);
    }

    /**
     * Changes only the flag and leaves the icons as they are, so the next play_btn tap chooses
     * pause or start from the host's state.
     */
    public void setVideoPlaying(boolean playing) {
        videoPlaying = playing;
    }

    /**
     * Stores the duration for the seek listener, then refreshes both labels and the bar: curPos 30
     * with duration 120 gives 30*1000/120 = 250; a duration of 0 or less leaves the bar at 0 and
     * avoids dividing by zero.
     */
    public void setProgress(int duration, int curPos) {
        this.duration = duration;
        durationText.setText(DynamicHelper.formatDuration(String.valueOf(duration)));
        curPosText.setText(DynamicHelper.formatDuration(String.valueOf(curPos)));
        int pro = 0;
        if (duration > 0) {
            pro = curPos * 1000 / duration;
        }
        // If the value changes, this fires onProgressChanged, which rewrites the position label
        // from the rounded per-mille value: curPos 31 with duration 120 gives 258, shown as
        // 258*120/1000 = 30.
        seekBar.setProgress(pro);
    }

    /**
     * Each of the three branches shows the progress row and hides the option row; dynamicInfo must
     * already be bound.
     */
    public void updateControls() {
        String myAccId = AccountManager.getInstance(context).getAccId();
        if (TextUtils.equals(myAccId, dynamicInfo.getUserId())) {
            progressLayout.setVisibility(VISIBLE);
            optionLayout.setVisibility(GONE);
        } else {
            if (progressLayout.getVisibility() == VISIBLE) {
                progressLayout.setVisibility(VISIBLE);
                optionLayout.setVisibility(GONE);
            } else {
                progressLayout.setVisibility(VISIBLE);
                optionLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * May stay null; every call site checks it before use.
     */
    private VideoControlListener controlListener;

    public void setOnVideoControlListener(VideoControlListener listener) {
        controlListener = listener;
    }

    public interface VideoControlListener {
        void onPlayStart();

        void onPlayPause();

        /**
         * Receives a position in the same unit as the duration passed to setProgress.
         */
        void onSeek(int curPos);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar_view:
            case R.id.tv_nick:
                // The profile opens only when the poster's live status is "0"; for any other
                // status a tap on the avatar or name does nothing.
                if(TextUtils.equals(dynamicInfo.getLiveStatus(), "0")){
                    Bundle bundle = new Bundle();
                    bundle.putString("tagaccid", dynamicInfo.getUserId());
                    bundle.putBoolean("from_dy",true);
                    ActivityLauncher.start(context, UserDetailActivity.class, bundle);
                }
                break;
            case R.id.tv_guangzhu:
                ReqParamsFollowBean params = new ReqParamsFollowBean();
                params.setUserId(dynamicInfo.getUserId());
                break;
            case R.id.video_im_close:
                ((Activity) context).finish();
                break;
            case R.id.ll_zan:
                // Sends the poster's avatar, id and name under the post's request id; the view
                // changes only when the callback reports success.
                ReqParamsUserBean paramsUserBean = new ReqParamsUserBean();
                paramsUserBean.setAvatar(dynamicInfo.getHeadImage());
                paramsUserBean.setUserId(dynamicInfo.getUserId());
                paramsUserBean.setUserName(dynamicInfo.getUserName());
                PostActionApi.requestTarget(dynamicInfo.getRequestId(), paramsUserBean, new PostActionApi.ActionCallback() {
                    @Override
                    public void onSuccess() {
                        // Acts only while not yet praised, so a second success cannot count the
                        // like twice; the updated praise flag and count are stored in dynamicInfo
                        // before it is posted as event 188.
                        if (!praised) {
                            praised = !praised;
                            zanImage.setImageResource(R.drawable.video_zan_iconed);
                            likeNum++;
                            zanText.setText(String.valueOf(likeNum));

                            dynamicInfo.setPraise(praised);
                            dynamicInfo.setLikeNum(likeNum);
                            EventBus.getInstance().postEvent(188, dynamicInfo);
                        }
                    }

                    // On failure the icon and count stay as they were.
                    @Override
                    public void onError() {

                    }
                });
                break;
            case R.id.ll_comment:
                commonView.showCommentInput();
                break;
            case R.id.ll_dashan:
                break;
            case R.id.more:
                // This is the only branch that guards against a missing binding.
                if (dynamicInfo == null) {
                    return;
                }
                DynamicOptionDialog optionDialog = new DynamicOptionDialog(context, dynamicInfo);
                optionDialog.show();
                break;
            case R.id.play_btn:
                // Without a listener, taps change neither the icons nor the flag; pausing brings
                // back the large start overlay, and starting hides it.
                if (controlListener != null) {
                    if (videoPlaying) {
                        controlListener.onPlayPause();
                        startImage.setVisibility(VISIBLE);
                        playButton.setImageResource(R.drawable.dynamic_video_play);
                    } else {
                        controlListener.onPlayStart();
                        startImage.setVisibility(GONE);
                        playButton.setImageResource(R.drawable.dynamic_video_pause);
                    }
                    videoPlaying = !videoPlaying;
                }
                break;
            case R.id.iv_start:
                // Playback starts only from the stopped state, with the same icon changes as the
                // play branch.
                if (controlListener != null && !videoPlaying) {
                    controlListener.onPlayStart();
                    startImage.setVisibility(GONE);
                    playButton.setImageResource(R.drawable.dynamic_video_pause);
                }
                videoPlaying = !videoPlaying;
                break;
        }
    }

    public int getCommentStatus() {
        return commonView.getCommentStatus();
    }

    public void hideComments() {
        commonView.hideComments();
    }

    public void showComments() {
        commonView.showComments();
    }
}
