/*
 * Shows room-entry effects for arriving users: a full-screen prop effect played by an SVGA or MP4
 * player, and a banner in one of two banner views. showEnterAnim feeds both paths. Effects play
 * one at a time. Users who arrive during playback wait in queuedPropUsers, and the player's
 * finish, failure or load-failure callbacks start the next one through the main-thread executor.
 * Banners go to a free banner view; when both are busy the user waits in waitingUsers until a
 * banner view reports through bannerCallback. isPlaying decides between starting and queueing, and
 * stop() or clearQueues() drop pending users.
 */
package com.jallazo.busniess.chatroom.widget;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.svgaplayer.SVGAImageView;
import com.svgaplayer.SVGACallback;
import com.tencent.qgame.animplayer.AnimConfig;
import com.tencent.qgame.animplayer.AnimView;
import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.tencent.qgame.animplayer.util.ScaleType;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.cache.WocPrefs;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.busniess.chatroom.bean.AudienceUser;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.chatroom.ktv.NobleEnterEffect;
import com.jallazo.lib.common.utils.MainThreadExecutor;
import com.jallazo.lib.common.util.ScreenUtils;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

import java.util.concurrent.ConcurrentLinkedQueue;

public class NobleEnterAnimView extends RelativeLayout {
    public static final int BANNER_SIZE = DimenUtils.dp(40);
    /** Height of one entry banner row; the view keeps two rows above the chat. */
    public static final int ANIM_HEIGHT = BANNER_SIZE;
    private SVGAImageView bannerImage;//banner
    private SVGAImageView effectSvga;
    private AnimView effectMp4;
    /**
     * True from the moment an effect is started until its finish, failure or load-failure
     * callback, or a null user, clears it; while it is true, new effect users are queued.
     */
    private boolean isPlaying;
    private LinearLayout bannerContainer;//banner容器

    /**
     * Users whose banner is pending because both banner views were busy; they are taken one at a
     * time from bannerCallback.
     */
    private ConcurrentLinkedQueue<AudienceUser> waitingUsers = new ConcurrentLinkedQueue<>();
    /**
     * Users whose prop effect arrived while another was playing; they are polled one at a time
     * when the current effect ends or fails.
     */
    private ConcurrentLinkedQueue<AudienceUser> queuedPropUsers = new ConcurrentLinkedQueue<>();

    public NobleEnterAnimView(Context context) {
        super(context);
        initViews();
    }

    public NobleEnterAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public NobleEnterAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_noble_enter_anim, this);
        bannerContainer = findViewById(R.id.ll_banner);
        bannerImage = findViewById(R.id.enter_banner);
        effectSvga = findViewById(R.id.enter_effect);
        effectMp4 = findViewById(R.id.enter_effect_mp4);
        // Each effect plays a single pass, so the finish and complete callbacks fire once and can
        // start the next queued user.
        effectSvga.setLoops(1);
        // The banner image keeps its last frame after it stops instead of being cleared.
        bannerImage.setClearsAfterStop(false);
        effectMp4.setLoop(1);
        effectMp4.setScaleType(ScaleType.FIT_CENTER);
        // On KitKat and later the banner image is pushed below the status bar, with a top margin
        // of the status bar height plus 44dp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            MarginLayoutParams layoutParams = (MarginLayoutParams) bannerImage.getLayoutParams();
            layoutParams.setMargins(0, ScreenUtils.getStatusBarHeight(getContext()) + DimenUtils.dp(44), 0, 0);
            bannerImage.setLayoutParams(layoutParams);
        }
        // Only two banner views are created, so at most two banners show at once and a third
        // concurrent user waits in waitingUsers.
        for (int i = 0; i < 2; i++) {
            NobleBannerView bannerView = new NobleBannerView(getContext());
            bannerView.setAnimationListener(bannerCallback);
            bannerContainer.addView(bannerView);
        }
    }

    /**
     * In a KTV live the prop effect plays only when the "pk_car_switch" preference (default true)
     * is on; elsewhere it always plays. A null user that reaches playPropAnim stops both players
     * before the null return below.
     */
    public void showEnterAnim(AudienceUser user, String liveId) {
        if (LiveRoomManager.getInstance().isKtvLive(liveId)) {
            if (WocPrefs.getBoolean3("pk_car_switch", true)) {
                playPropAnim(user);
            }
        } else {
            playPropAnim(user);
        }
        if (user == null) return;
        // Every other user gets a banner. The current user gets one only if more than 60 seconds
        // have passed since LiveRoomManager.sLastJoinTime; for example, rejoining 30 s after the
        // last join still plays the effect but shows no banner.
        if ((TextUtils.equals(user.getAccid(), UserSession.getAccid()) && (SystemClock.elapsedRealtime() - LiveRoomManager.sLastJoinTime) > 60 * 1000)
                || !TextUtils.equals(user.getAccid(), UserSession.getAccid())) {
            showBanner(user);
        }
    }

    /**
     * A null user stops both players and resets isPlaying; a user with no prop seat is ignored. This
     * is also how an empty queue ends the chain, because poll() returns null.
     */
    private void playPropAnim(AudienceUser user) {
        if (user != null && user.getPropSeat() != null) {
            if (isPlaying) {
                queuedPropUsers.add(user);
            } else {
                // SVGA wins when both styles are valid URLs. If neither is valid, nothing starts,
                // isPlaying stays false and the queue is not polled here.
                String svgaStyle = user.getPropSeat().getDynamicSvgaStyle();
                String mp4Style = user.getPropSeat().getMp4Style();
                //如果存在svga,播放svga,否则播放mp4
                if (StringUtils.isSvgaUrl(svgaStyle)) {
                    playSvgaEffect(user);
                } else if (StringUtils.isMp4Url(mp4Style)) {
                    playMp4Effect(user);
                }
            }
        } else if (user == null) {
            effectSvga.stopAnimation(false);
            effectMp4.stopPlay();
            isPlaying = false;
        }

    }

    private void playSvgaEffect(final AudienceUser user) {
        effectSvga.setCallback(new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onFinished() {
                isPlaying = false;
                effectSvga.stopAnimation();
                MainThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        AudienceUser nextUser = queuedPropUsers.poll();
                        playPropAnim(nextUser);
                    }
                });
            }

            @Override
            public void onStep(int frame, double percentage) {

            }
        });

        // The flag is set before the asynchronous load, so users arriving while it loads are
        // queued instead of starting over this one.
        isPlaying = true;
        String avatarUrl = user.getHeadImg();
        String nobleName = user.getNickName();
        String svgaStyle = user.getPropSeat().getDynamicSvgaStyle();
        String svgaGroundStyle = user.getPropSeat().getPersonalityName();
        // The result callback acts only on false; a successful load is finished off later by
        // onFinished.
        NobleEnterEffect.playNobleEnterSvga(effectSvga, svgaStyle, svgaGroundStyle, nobleName, avatarUrl, new SingleCallback<Boolean>() {
            @Override
            public void onCallback(Boolean aBoolean) {
                // On a load failure the flag is cleared and the next queued user is started.
                if (!aBoolean) {
                    isPlaying = false;
                    playNextQueued();
                }
            }
        });
    }

    /**
     * Follows the SVGA path, but through the MP4 player's listener, which adds a playback-failure
     * callback to the load result.
     */
    private void playMp4Effect(final AudienceUser user) {
        effectMp4.setAnimListener(new IAnimListener() {
            @Override
            public void onVideoStart() {

            }

            @Override
            public void onVideoRender(int frameIndex, AnimConfig config) {

            }

            @Override
            public void onVideoComplete() {
                // Unlike the SVGA path, the player is not stopped here; the next user is still
                // polled on the main thread.
                isPlaying = false;

                MainThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        AudienceUser nextUser = queuedPropUsers.poll();
                        playPropAnim(nextUser);
                    }
                });
            }

            @Override
            public void onVideoDestroy() {

            }

            @Override
            public boolean onVideoConfigReady(AnimConfig config) {
                return true;
            }

            @Override
            public void onFailed(int errorType, String errorMsg) {
                // Frees the player and starts the next queued user.
                isPlaying = false;
                playNextQueued();
            }
        });
        isPlaying = true;
        String avatarUrl = user.getHeadImg();
        String nobleName = user.getNickName();
        String mp4Style = user.getPropSeat().getMp4Style();
        String svgaGroundStyle = user.getPropSeat().getPersonalityName();
        NobleEnterEffect.playNobleEnterAnim(getContext(), effectMp4, mp4Style, svgaGroundStyle, nobleName, avatarUrl, new SingleCallback<Boolean>() {
            @Override
            public void onCallback(Boolean aBoolean) {
                if (!aBoolean) {
                    isPlaying = false;
                    playNextQueued();
                }
            }
        });
    }

    /**
     * Shared by the failure paths: the poll is posted, so the next user starts on the main thread
     * outside the failing callback.
     */
    private void playNextQueued() {
        MainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AudienceUser nextUser = queuedPropUsers.poll();
                playPropAnim(nextUser);
            }
        });
    }

    /**
     * Runs when a banner view reports. On true the next waiting user goes to showBanner; a null
     * from an empty queue returns there at once.
     */
    private SingleCallback<Boolean> bannerCallback = new SingleCallback<Boolean>() {
        @Override
        public void onCallback(Boolean aBoolean) {
            if (aBoolean) {
                AudienceUser nextUser = waitingUsers.poll();
                showBanner(nextUser);
            }
        }
    };

    /**
     * 优先显示到还没显示的用户上,如果两个用户都在显示,加入等待队列中,等待中的用户到显示banner到页面上
     */
    private void showBanner(AudienceUser user) {
        // Users without propJoin data get no banner. Children are scanned from last to first, so
        // the last-added banner view takes a user before the first one.
        if (user == null || user.getPropJoin() == null) return;
        boolean isAdded = false;
        for (int i = bannerContainer.getChildCount() - 1; i >= 0; i--) {
            View child = bannerContainer.getChildAt(i);
            if (child instanceof NobleBannerView) {
                NobleBannerView bannerView = (NobleBannerView) child;
                if (!bannerView.isBusy()) {
                    bannerView.showUser(user);
                    isAdded = true;
                    break;
                }
            }
        }
        // Both views are busy, so the user waits until a banner view reports true.
        if (!isAdded) {
            waitingUsers.add(user);
        }
    }

    /**
     * 设置顶部偏移
     */
    public void setTopMargin(int marginTop) {
        LayoutParams layoutParams = (LayoutParams) bannerContainer.getLayoutParams();
        layoutParams.topMargin = marginTop;
        bannerContainer.setLayoutParams(layoutParams);
    }

    /**
     * Drops pending users only; the running effect and the visible banners carry on.
     */
    public void clearQueues() {
        waitingUsers.clear();
        queuedPropUsers.clear();
    }

    /** Leaving the room: waiting entries are dropped and the running effect stops. */
    public void stop() {
        waitingUsers.clear();
        queuedPropUsers.clear();
        isPlaying = false;
        effectSvga.stopAnimation();
        effectMp4.stopPlay();
    }
}
