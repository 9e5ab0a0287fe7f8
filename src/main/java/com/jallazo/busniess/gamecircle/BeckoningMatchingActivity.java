/*
 * Runs a matching screen: it shows a looping carousel of cards from a fetched config, starts a
 * paid match from an animated button, and waits for a match result. Tapping start checks the known
 * gold balance, switches to the matching animations, requests a channel, and then re-polls through
 * handler message 1235 until 180 seconds pass. An EventBus AppEvent of type 220 carrying non-empty
 * data plays a success animation, and the screen finishes when that animation ends. Cancel, back
 * and error paths all send a hang-up for the stored channelId and restore the start layout. The
 * fields config, matching, requesting, matchSuccess and channelId carry state between the click
 * handlers, the network callbacks and the handler.
 */
package com.jallazo.busniess.gamecircle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.svgaplayer.SVGAImageView;
import com.svgaplayer.SVGADrawable;
import com.svgaplayer.SVGAVideoEntity;
import com.svgaplayer.proto.MovieEntity;
import com.jallazo.business.ApiUrls;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.common.callback.BiCallback;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.callback.ResultWithMessageCallback;
import com.jallazo.business.common.dialog.DialogBuilder;
import com.jallazo.business.common.dialog.DialogBuilder;
import com.jallazo.business.common.manager.UserBalance;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.common.view.widget.cycleViewPager.InitRecycleViewpager;
import com.jallazo.business.common.view.widget.cycleViewPager.RecycleBannerAdapter;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.ActivityUtils;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.charge.ChargeHelper;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.exposure.AssetSoundPlayer;
import com.jallazo.busniess.gamecircle.dialog.MatchFailDialog;
import com.jallazo.busniess.main.api.TempMatchManager;
import com.jallazo.busniess.main.bean.BeckonMatchConfigBean;
import com.jallazo.busniess.main.bean.TempMatchConfigBean;
import com.jallazo.busniess.main.dialog.ActionGuard;
import com.jallazo.busniess.nativeh5.dialog.BottomH5Dialog;
import com.jallazo.busniess.playmate_calling.api.PlaymateCallingApi;
import com.jallazo.busniess.playmate_calling.bean.PlaymateCallingChatParam;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.MainThreadExecutor;
import com.jallazo.lib.common.util.ScreenUtils;
import com.jallazo.lib.common.utils.ThreadPoolUtils;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import okio.ByteString;

/**
 * Implements Observer so that update() receives EventBus events; it is registered at the end of
 * onCreate and removed in onDestroy.
 */
public class BeckoningMatchingActivity extends BaseActivity implements View.OnClickListener, Observer {
    private ImageView backButton;
    private ImageView soundButton;
    private ImageView ruleButton;
    private InitRecycleViewpager headViewPager;
    private FrameLayout listLayout;

    private RelativeLayout startMatchLayout;
    private TextView matchNumText;
    private SVGAImageView startMatchAnim;

    private RelativeLayout matchingLayout;
    private SVGAImageView moveAnim;
    private SVGAImageView heartAnim;
    private SVGAImageView headAnim;
    private SVGAImageView successAnim;
    private TextView cancelText;

    /**
     * Stays null until the config fetch succeeds; the start, cancel and back-while-matching
     * handlers return early while it is null.
     */
    private BeckonMatchConfigBean config;
    /**
     * Set from the channel request's success callback and sent with every hang-up, so it is null
     * until the first successful request.
     */
    private String channelId;
    /**
     * Set only when the type 220 success event arrives; the back handlers check it before sending
     * a hang-up.
     */
    private boolean matchSuccess;

    /**
     * Holds the config list repeated for the carousel: four copies when the list has 4 or fewer
     * items, otherwise two. For example, 3 cards give 12 entries and 6 cards give 12.
     */
    private List<BeckonMatchConfigBean.Card> cards = new ArrayList<>();
    /**
     * Advanced every 2 seconds by message 1234, wrapping modulo cards.size().
     */
    private int cardIndex = 0;
    private String emptyText = "";

    private AssetSoundPlayer musicPlayer = new AssetSoundPlayer();

    /**
     * Toggled by the sound button; updateSoundState reads it to pick the icon and to start or stop
     * the looped track while matching.
     */
    private boolean soundOn = true;
    /**
     * True from showMatchingState until cancelMatch; back and cancel behave differently while it
     * is set.
     */
    private boolean matching = false;
    /**
     * Keeps showMatchingState from re-entering; it is cleared by cancelMatch and by the timeout
     * callback.
     */
    private boolean requesting = false;
    /**
     * Set by startMatch; message 1235 compares the current time against it for the 180-second
     * limit.
     */
    private long matchStartTime = 0;

    /**
     * Replaced by the server's timeoutSeconds times 1000 when that value is positive; for example,
     * 15 gives 15000. A value of 0 or less keeps the previous interval.
     */
    private int timeoutMillis = 20 * 1000;//匹配轮询间隔
    /**
     * A value of -1 means the balance is not known yet, and startMatch then skips the balance
     * check.
     */
    private int balance = -1;//余额

    /**
     * FLAG_ACTIVITY_NEW_TASK is added only for non-Activity contexts, because Android requires it
     * there; loadData reads the extra back under the same key.
     */
    public static void start(Context context, TempMatchConfigBean configBean) {
        Intent intent = new Intent(context, BeckoningMatchingActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("key_config_bean", configBean);
        context.startActivity(intent);
    }

    @Override
    protected boolean isTitleBarHidden() {
        return false;
    }

    @Override
    protected boolean allowSwipeBack() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beckoning_matching);
        initViews();
        loadData();
        EventBus.getInstance().addObserver(this);
    }

    private void initViews() {
        backButton = findViewById(tech.sud.mgp.R.id.iv_back);
        soundButton = findViewById(R.id.iv_music);
        ruleButton = findViewById(R.id.iv_rule);
        headViewPager = findViewById(R.id.vp_head);
        listLayout = findViewById(R.id.fl_list);

        startMatchLayout = findViewById(R.id.rl_start_match);
        matchNumText = findViewById(R.id.tv_match_num);
        startMatchAnim = findViewById(R.id.iv_start_match);

        matchingLayout = findViewById(R.id.rl_matching);
        moveAnim = findViewById(R.id.siv_match_move);
        heartAnim = findViewById(R.id.siv_match_heart);
        headAnim = findViewById(R.id.siv_match_head);
        successAnim = findViewById(R.id.siv_match_success);

        cancelText = findViewById(R.id.tv_cancel_match);

        //曝光
        EventTracker.trackExpose("");
        EventTracker.trackExpose("");

        //适配宽高
        int screenWidth = ScreenUtils.getScreenWidth((Context) this);
        int screenHeight = ScreenUtils.getScreenHeight(this);

        if (screenWidth > 0) {
            ViewGroup.LayoutParams moveParams = moveAnim.getLayoutParams();
            ViewGroup.LayoutParams heartParams = heartAnim.getLayoutParams();
            RelativeLayout.LayoutParams headParams = (RelativeLayout.LayoutParams) headAnim.getLayoutParams();
            ViewGroup.LayoutParams successParams = successAnim.getLayoutParams();

            moveParams.width = screenWidth;
            moveParams.height = screenWidth;

            heartParams.width = screenWidth;
            heartParams.height = screenWidth;

            headParams.width = screenWidth;
            headParams.height = screenWidth;

            successParams.width = screenWidth;
            successParams.height = (int) (screenWidth * 1.3333334f);
        }

        if (screenHeight > 0) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listLayout.getLayoutParams();
            params.topMargin = (int) (screenHeight * 0.16f);
        }

        cancelText.setBackground(DrawableUtils.createBorderedDrawable(0x00000000, 0xFFFFFFFF, DimenUtils.dp(23), DimenUtils.dp(0.5f)));

        updateSoundState();

        // Keeps the last frame visible after stopAnimation(false) in showMatchingState, so
        // cancelMatch can simply restart the same drawable.
        startMatchAnim.setClearsAfterStop(false);
        com.svgaplayer.h.b(startMatchAnim, "beckoning_matching_btn_anim.svga");

        backButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        ruleButton.setOnClickListener(this);
        startMatchAnim.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    /**
     * Starts two independent async requests: the match config and a balance refresh. If the config
     * comes back null or with an error, the screen finishes.
     */
    private void loadData() {
        Intent intent = getIntent();
        if (intent != null) {
            TempMatchConfigBean configBean = (TempMatchConfigBean) intent.getSerializableExtra("key_config_bean");
            if (configBean != null) {
                configBean.getHeadList();
            }
        }

        TempMatchManager.INSTANCE.fetchBeckonMatchConfig(new ResultCallback<BeckonMatchConfigBean>() {
            @Override
            public void onSuccess(BeckonMatchConfigBean data) {
                config = data;
                if (data != null) {
                    // Shows an empty label when the cost is 0 or less; a cost of 10 gives "10".
                    final String costText = data.getCostGold() > 0 ? (data.getCostGold() + "") : "";
                    matchNumText.setText(costText);
                    // The callback receives an SVGAVideoEntity and rebuilds the button drawable,
                    // drawing the cost text into the "text" slot only when the movie has that
                    // image key. Errors are silently ignored, so the button then keeps its earlier
                    // drawable.
                    com.svgaplayer.h.c("beckoning_matching_btn_anim.svga", new ResultCallback<SVGAVideoEntity>() {
                        @Override
                        public void onSuccess(SVGAVideoEntity entity) {
                            try {
                                MovieEntity entityMovie = entity.getMovieItem();
                                com.svgaplayer.SVGADynamicEntity dynamicItem = new com.svgaplayer.SVGADynamicEntity();
                                // 动态替换文本内容。
                                if (entityMovie.images.containsKey("text")) {
                                    TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
                                    textPaint.setColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.white));
                                    // TextPaint sizes are in raw pixels, so the text does not
                                    // scale with screen density.
                                    textPaint.setTextSize(26);
                                    dynamicItem.setDynamicText(costText, textPaint, "text");
                                }
                                SVGADrawable drawable = new SVGADrawable(entity, dynamicItem);
                                startMatchAnim.setImageDrawable(drawable);
                                startMatchAnim.startAnimation();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                        }
                    });
                    // Stops auto-scroll before the cards list changes, then pads short lists; for
                    // example, 2 cards become 8 pages.
                    if (data.getDatas() != null) {
                        headViewPager.stopAutoScroll();
                        cards.addAll(data.getDatas());
                        if (data.getDatas().size() <= 4) {
                            cards.addAll(data.getDatas());
                            cards.addAll(data.getDatas());
                            cards.addAll(data.getDatas());
                        } else {
                            cards.addAll(data.getDatas());
                        }
                        setupHeadPager();
                    }
                    if (cards.size() > 0) {
                        // Removing the message first ensures only one 1234 ticker chain runs,
                        // starting 500 ms later.
                        handler.removeMessages(1234);
                        handler.sendEmptyMessageDelayed(1234, 500);
                    }
                } else {
                    finish();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (!TextUtils.isEmpty(errorMessage)) {
                    MessageToast.showMessage(errorMessage);
                }
                finish();
            }
        });

        UserBalance.getInstance().refresh(new UserBalance.BalanceListener() {
            @Override
            public void onBalanceUpdated(double wallet, int gold, int giftCoins) {
                // Stores gold only; wallet and giftCoins are ignored, and balance stays -1 until
                // this callback runs.
                balance = gold;
            }
        });
    }

    private void setupHeadPager() {
        headViewPager.setAutoscroollTime(5000);
        headViewPager.setPageTransformer(new BeckoningPageTransformer());
        // Centers a 259dp page. On a 1080 px screen at density 3, dp(259) is 777, so the padding
        // is (1080-777)/2 = 151 px on each side.
        int padding = (ScreenUtils.getScreenWidth((Context) this) - DimenUtils.dp(259)) / 2;
        headViewPager.setClipToPaddingLR(padding);
        //设置图片item的布局
        headViewPager.setItems(R.layout.item_beckoning_head, cards, new InitRecycleViewpager.ItemBinder() {
            @Override
            public void bindItem(RecycleBannerAdapter.BannerViewHolder h, View v, int position, int count) {
                if (cards.size() > 0) {
                    ImageView ivHead = v.findViewById(R.id.iv_head);
                    ImageView ivTag = v.findViewById(R.id.iv_tag);
                    ImageView ivGame = v.findViewById(R.id.iv_game);

                    // Maps the adapter position onto the cards list; with 12 cards, position 13
                    // maps to card 1.
                    int realPosition = position % cards.size();
                    BeckonMatchConfigBean.Card item = cards.get(realPosition);

                    ImageUtils.loadImageNoCache(ivGame.getContext(), ivGame, item.getIcon());
                    ImageUtils.loadImageFitCenter(ivTag.getContext(), ivTag, item.getResourceUrl());
                    ImageUtils.loadImageWithError(ivHead.getContext(), ivHead, item.getCover(), R.drawable.default_circle_head);

                }
            }
        });

        headViewPager.getIvDian().setVisibility(View.GONE);

        //开始显示
        if (!cards.isEmpty()) {
            if (cards.size() > 1) {
                headViewPager.setCurrentPosition(1);
            }
            autoSwipeHeads();
        } else {
            headViewPager.stopAutoScroll();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case tech.sud.mgp.R.id.iv_back:
                // Back while matching cancels the match instead of leaving the screen; outside
                // matching it finishes.
                if (!matchSuccess && matching) {
                    sendHangUp("1", null);
                }
                if (matching) {
                    if (config == null) return;
                    cancelMatch();
                } else {
                    finish();
                }
                break;
            case R.id.iv_music:
                soundOn = !soundOn;
                updateSoundState();
                break;
            case R.id.iv_rule:
                EventTracker.trackClick("");
                BottomH5Dialog h5Dialog = new BottomH5Dialog(this, ScreenUtils.getScreenHeight(this), 1, true, true);
                h5Dialog.showUrl(ApiUrls.ruleUrl);
                break;
            // Start is blocked until config has loaded, when ClickUtils.canClick() is false, or
            // when ActionGuard.check returns true.
            case R.id.iv_start_match:
                if (config == null) return;
                if (!ClickUtils.canClick()) return;
                if (ActionGuard.check("")) return;
                EventTracker.trackClick("");
                // When a live room is loaded, a confirmation dialog runs first, and its positive
                // button exits the room before startMatch.
                if (LiveRoomManager.getInstance().isLoaded()) {
                    DialogBuilder.create(this)
                            .setTitle("").setTitleSize(18)
                            .setMessage("\u662f\u5426\u9000\u51fa\u5f53\u524d\u623f\u95f4\uff0c\u53d1\u8d77\u5339\u914d\uff1f")
                            .setMessageSize(16)
                            .setConfirmText("").setConfirmColor(0xffbebebe)
                            .setCancelText("").setCancelColor(0xfffeb822)
                            .setNegativeListener(new DialogBuilder.DialogClickListener() {
                                @Override
                                public void onClick(Dialog d, View v) {
                                    d.dismiss();
                                }
                            }).setPositiveListener(new DialogBuilder.DialogCancelListener() {
                        @Override
                        public void onClick(Dialog d, View v) {
                            d.dismiss();
                            LiveRoomManager.getInstance().exitRoom();
                            startMatch();
                        }
                    }).setCancelable(false)
                            .show();
                } else {
                    startMatch();
                }
                break;
            case R.id.tv_cancel_match:
                if (config == null) return;
                EventTracker.trackClick("");
                cancelMatch();
                break;
        }
    }

    /**
     * Sends the user to recharge when the known balance is below the cost; for example, balance 5
     * with cost 10 recharges, while balance -1 always proceeds. The start time is recorded before
     * the request, so the 180-second limit also restarts on a retry.
     */
    private void startMatch() {
        if (config == null) return;
        if (balance != -1 && balance < config.getCostGold()) {
            ChargeHelper.recharge("");
        } else {
            matchStartTime = System.currentTimeMillis();
            showMatchingState();
            requestMatch();
        }
    }


    /**
     * Does nothing unless matching. Otherwise it restores the start layout, removes the 1235 poll,
     * restarts the card ticker immediately, stops and hides every animation, and clears requesting
     * so a new match can begin.
     */
    private void cancelMatch() {
        if (!matching) return;
        sendHangUp("1", null);

        matching = false;
        startMatchLayout.setVisibility(View.VISIBLE);
        startMatchAnim.startAnimation();
        listLayout.setVisibility(View.VISIBLE);
        handler.removeMessages(1235);
        handler.removeMessages(1234);
        handler.sendEmptyMessageDelayed(1234, 0);
        moveAnim.stopAnimation(true);
        heartAnim.stopAnimation(true);
        headAnim.stopAnimation(true);
        successAnim.stopAnimation(true);
        moveAnim.setVisibility(View.GONE);
        heartAnim.setVisibility(View.GONE);
        headAnim.setVisibility(View.GONE);
        successAnim.setVisibility(View.GONE);
        matchingLayout.setVisibility(View.GONE);
        requesting = false;
        if (musicPlayer != null) {
            musicPlayer.stop();
        }
    }

    /**
     * The requesting guard stops a second tap from rebuilding the animations while a match is
     * already set up.
     */
    private void showMatchingState() {
        if (requesting) return;
        matching = true;
        requesting = true;
        handler.removeMessages(1234);
        headViewPager.stopAutoScroll();
        startMatchAnim.stopAnimation(false);
        matchingLayout.setVisibility(View.VISIBLE);
        moveAnim.setVisibility(View.VISIBLE);
        heartAnim.setVisibility(View.VISIBLE);
        headAnim.setVisibility(View.VISIBLE);
        cancelText.setVisibility(View.VISIBLE);

        // The move animation plays once and keeps its final frame, and the head and heart
        // animations are started 500 ms after it loads.
        moveAnim.setLoops(1);
        moveAnim.setClearsAfterStop(false);
        headAnim.setClearsAfterStop(false);
        com.svgaplayer.h.c("beckoning_matching_move.svga", new ResultCallback<SVGAVideoEntity>() {
            @Override
            public void onSuccess(SVGAVideoEntity entity) {
                try {
                    MovieEntity entityMovie = entity.getMovieItem();
                    com.svgaplayer.SVGADynamicEntity dynamicItem = new com.svgaplayer.SVGADynamicEntity();
                    // The "headR" slot is filled with the current user's id as a string whenever
                    // the movie defines that key.
                    if (entityMovie.images.containsKey("headR")) {
                        dynamicItem.setDynamicImage("" + AccountManager.getUserInfo(AppContext.getContext()).getUserId(), "headR");
                    }
                    SVGADrawable drawable = new SVGADrawable(entity, dynamicItem);
                    moveAnim.setImageDrawable(drawable);
                    moveAnim.startAnimation();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MainThreadExecutor.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        com.svgaplayer.h.b(headAnim, "beckoning_matching_head.svga");
                        com.svgaplayer.h.b(heartAnim, "beckoning_matching_heart.svga");
                    }
                }, 500);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
            }
        });

        // Stops any track that is playing before the looped background track may be started below.
        if (musicPlayer.isPlaying()) {
            musicPlayer.stop();
        }

        if (!soundOn) {
            musicPlayer.play("partner_matching_bg.mp3", true, new AssetSoundPlayer.PlaybackListener() {
                @Override
                public void onFinished() {
                    if (matching) {
                        musicPlayer.stop();
                    }
                }
            });
        }
    }

    /**
     * On success it stores channelId, adopts the server interval, and schedules the first 1235
     * poll. Removing 1235 first keeps a single poll chain.
     */
    private void requestMatch() {
        TempMatchManager.INSTANCE.requestGameChannel(true, "", new ResultWithMessageCallback<Integer>() {
            @Override
            public void onSuccess(Integer timeoutSeconds, String channelId) {
                handler.removeMessages(1235);
                BeckoningMatchingActivity.this.channelId = channelId;
                if (timeoutSeconds > 0) {
                    timeoutMillis = timeoutSeconds * 1000;
                }
                handler.sendEmptyMessageDelayed(1235, timeoutMillis);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // Code 103 leads to recharge, and any other error shows its message if there is
                // one; code 204 also sends a hang-up. Every error ends in cancelMatch after 500
                // ms.
                if (errorCode == 103) {
                    ChargeHelper.recharge("");
                } else if (!TextUtils.isEmpty(errorMessage)) {
                    MessageToast.showMessage(errorMessage);
                }
                if (errorCode == 204) {
                    sendHangUp("1", null);
                }
                MainThreadExecutor.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cancelMatch();
                    }
                }, 500);
            }
        });
    }

    /**
     * Builds the hang-up parameters from the current channelId with connect set to false; the
     * callback may be null. Type "1" comes from the back, cancel and 204 paths, and "8" comes from
     * the 180-second timeout.
     */
    private void sendHangUp(String type, BiCallback<Integer, Integer> callback) {
        PlaymateCallingChatParam param = new PlaymateCallingChatParam();
        param.setChannelId(channelId);
        param.setHandUpType(type);
        param.setConnect(false);
        PlaymateCallingApi.fetchCallCost(param, callback);
    }

    /**
     * Refreshes the sound icon from soundOn and, only while matching, stops or starts the looped
     * background track.
     */
    private void updateSoundState() {
        if (soundOn) {
            soundButton.setImageResource(R.drawable.partner_matching_sound_off);
        } else {
            soundButton.setImageResource(R.drawable.partner_matching_sound_on);
        }

        if (matching) {
            if (soundOn) {
                if (musicPlayer != null) {
                    musicPlayer.stop();
                }
            } else {
                musicPlayer.play("partner_matching_bg.mp3", true, new AssetSoundPlayer.PlaybackListener() {
                    @Override
                    public void onFinished() {
                        musicPlayer.stop();
                    }
                });
            }
        }
    }

    /**
     * On a pool thread it posts a synthetic DOWN at screen center plus 110 px, then a MOVE to
     * center 50 ms later, then an UP 50 ms after that, each run on the UI thread. The leftward
     * drag makes the pager advance. The three events share downTime, and a destroyed-activity
     * check before each step stops events after destruction.
     */
    public void autoSwipeHeads() {
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (ActivityUtils.isActivityDestroyed(BeckoningMatchingActivity.this)) return;
                final int w = ScreenUtils.getScreenWidth((Context) BeckoningMatchingActivity.this.activity) / 2;
                final int h = ScreenUtils.getScreenHeight(BeckoningMatchingActivity.this.activity) / 2;
                final long downTime = SystemClock.currentThreadTimeMillis();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MotionEvent motionEvent = MotionEvent.obtain(downTime, SystemClock.currentThreadTimeMillis(),
                                MotionEvent.ACTION_DOWN, w + 110, h, 0);
                        headViewPager.getInfiniteViewPager().onTouchEvent(motionEvent);
                    }
                });
                SystemClock.sleep(50);
                if (ActivityUtils.isActivityDestroyed(BeckoningMatchingActivity.this)) return;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Simulate touch events.
                        MotionEvent motionEvent = MotionEvent.obtain(downTime, SystemClock.currentThreadTimeMillis(),
                                MotionEvent.ACTION_MOVE, w, h, 0);
                        headViewPager.getInfiniteViewPager().onTouchEvent(motionEvent);
                    }
                });
                SystemClock.sleep(50);
                if (ActivityUtils.isActivityDestroyed(BeckoningMatchingActivity.this)) return;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Simulate touch events.
                        MotionEvent motionEvent = MotionEvent.obtain(downTime, SystemClock.currentThreadTimeMillis(),
                                MotionEvent.ACTION_UP, w, h, 0);
                        headViewPager.getInfiniteViewPager().onTouchEvent(motionEvent);
                    }
                });
            }
        });
    }


    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof AppEvent) {
            AppEvent event = (AppEvent) arg;
            if (event.getType() == 220) {
                final String data = (String) event.getData();
                if (!TextUtils.isEmpty(data)) {
                    handler.removeCallbacksAndMessages(null);
                    matchSuccess = true;
                    moveAnim.stopAnimation(true);
                    heartAnim.stopAnimation(true);
                    headAnim.stopAnimation(false);
                    moveAnim.setVisibility(View.GONE);
                    heartAnim.setVisibility(View.GONE);
                    headAnim.setVisibility(View.GONE);
                    cancelText.setVisibility(View.GONE);
                    successAnim.setVisibility(View.VISIBLE);
                    // A single loop lets onFinished fire once, and that callback finishes the
                    // activity.
                    successAnim.setLoops(1);

                    matchingLayout.setVisibility(View.VISIBLE);
                    com.svgaplayer.h.c("beckoning_matching_success.svga", new ResultCallback<SVGAVideoEntity>() {
                        @Override
                        public void onSuccess(SVGAVideoEntity entity) {
                            try {
                                MovieEntity entityMovie = entity.getMovieItem();
                                com.svgaplayer.SVGADynamicEntity dynamicItem = new com.svgaplayer.SVGADynamicEntity();
                                Map<String, ByteString> map = entityMovie.images;
                                if (map.containsKey("headL")) {
                                    // The event data fills the "headL" slot and the current user
                                    // id fills "headR", each only when the movie defines that key.
                                    dynamicItem.setDynamicImage(data, "headL");
                                }
                                if (map.containsKey("headR")) {
                                    dynamicItem.setDynamicImage("" + AccountManager.getUserInfo(AppContext.getContext()).getUserId(), "headR");
                                }
                                SVGADrawable drawable = new SVGADrawable(entity, dynamicItem);
                                successAnim.setImageDrawable(drawable);
                                successAnim.setCallback(new com.svgaplayer.SVGACallback() {
                                    @Override
                                    public void onFinished() {
                                        finish();
                                    }

                                    @Override
                                    public void onPause() {

                                    }

                                    @Override
                                    public void onStep(int frame, double percentage) {

                                    }

                                    @Override
                                    public void onRepeat() {

                                    }
                                });
                                successAnim.startAnimation();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While matching, back cancels the match instead of leaving the screen.
        if (matching) {
            cancelMatch();
        } else {
            super.onBackPressed();
        }
        if (!matchSuccess && matching) {
            sendHangUp("1", null);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the observer and stops the handler, the pager and the animations.
        // musicPlayer may already be null because finish also clears it.
        super.onDestroy();
        EventBus.getInstance().deleteObserver(this);
        handler.removeCallbacksAndMessages(null);
        headViewPager.stopAutoScroll();
        moveAnim.stopAnimation(true);
        heartAnim.stopAnimation(true);
        headAnim.stopAnimation(true);
        successAnim.stopAnimation(true);
        if (musicPlayer != null) {
            musicPlayer.stop();
            musicPlayer = null;
        }
    }

    @Override
    public void finish() {
        // Clears every handler message so no poll or ticker runs after finishing; musicPlayer is
        // set to null here, which is why the other paths check it for null.
        super.finish();
        headViewPager.stopAutoScroll();
        handler.removeCallbacksAndMessages(null);
        if (musicPlayer != null) {
            musicPlayer.stop();
            musicPlayer = null;
        }
        if (matching) {
        }
    }

    /**
     * Runs on the main looper so its callbacks can touch views. Message 1234 is the 2-second card
     * ticker and 1235 is the match poll.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1234) {
                if (cards.size() > 0) {
                    // With 12 cards, index 11 wraps to 0.
                    cardIndex = (cardIndex + 1) % cards.size();
                    handler.removeMessages(1234);
                    handler.sendEmptyMessageDelayed(1234, 2000);
                }
            } else if (msg.what == 1235) {
                // The limit is 180000 ms from matchStartTime. With a 20000 ms interval, polls at
                // 20 to 160 seconds keep going, and the poll at 180 seconds takes this branch.
                if (System.currentTimeMillis() - matchStartTime >= 180 * 1000) {
                    // The hang-up callback stops and hides the matching animations, clears
                    // requesting, and builds a MatchFailDialog in which retry calls startMatch and
                    // cancel calls cancelMatch.
                    sendHangUp("8", new BiCallback<Integer, Integer>() {
                        @Override
                        public void onCallback(Integer code, Integer cost) {
                            handler.removeMessages(1235);
                            moveAnim.stopAnimation(true);
                            heartAnim.stopAnimation(true);
                            headAnim.stopAnimation(true);
                            moveAnim.setVisibility(View.GONE);
                            heartAnim.setVisibility(View.GONE);
                            headAnim.setVisibility(View.GONE);
                            cancelText.setVisibility(View.GONE);
                            requesting = false;
                            new MatchFailDialog(BeckoningMatchingActivity.this).setListener(new MatchFailDialog.MatchFailListener() {
                                @Override
                                public void onRetry() {
                                    startMatch();
                                }

                                @Override
                                public void onCancel() {
                                    cancelMatch();
                                }
                            });
                        }
                    });
                } else {
                    // Before the limit, it sends the switch request and schedules the next poll
                    // after timeoutMillis.
                    TempMatchManager.INSTANCE.requestMatchSwitch(true, null);
                    handler.sendEmptyMessageDelayed(1235, timeoutMillis);
                }
            }
        }
    };
}
