/*
 * An activity for a small family group chat, built on a base group chat activity, that adds a side
 * room drawer, a slide-in button that opens that drawer, and two red packet countdown badges.
 * onCreate binds the views, registers with SuperGroupChatManager under activityId and wires the
 * drawer; onDestroy reverses that registration and stops both timers. Most behaviour starts only
 * after openJumpUrl reports a joined family. It sets familyJoined, which lets message scrolling
 * hide and show the button. It styles the title with the online count and starts the first
 * countdown from the join info. It also requests the second card's state, which socket messages
 * and app event 221 later update or remove.
 */
package com.jallazo.busniess.family.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.activity.ActivityStack;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.busniess.family.FamilyRequests;
import com.jallazo.busniess.family.bean.JoinFamilyInfo;
import com.jallazo.busniess.family.view.RoomDrawerView;
import com.jallazo.busniess.family.view.SmallFamilyPkTipsView;
import com.jallazo.busniess.im.group.GroupInfo;
import com.jallazo.busniess.im.manager.SuperGroupChatManager;
import com.jallazo.busniess.nativeh5.dialog.BottomH5Dialog;
import com.jallazo.busniess.nativeh5.helper.H5Navigator;
import com.jallazo.common.utils.ChatLauncher;
import com.jallazo.common.view.widget.CustomChronometer;
import com.jallazo.lib.common.util.ScreenUtils;
import com.jallazo.wockaihei.R;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * Also an Observer, so update receives app events alongside whatever the base class handles there.
 */
public class FamilySmallGroupChatActivity extends GroupChatBaseActivity implements Observer {

    private LinearLayout gameRoomEnterLayout;
    private DrawerLayout drawerLayout;
    private RoomDrawerView roomDrawerView;
    private TextView roomEnterText;
    /**
     * Set to true only in openJumpUrl; until then scroll callbacks never animate the game room
     * button.
     */
    private boolean familyJoined;
    private RelativeLayout smallRedPacketLayout;
    private CustomChronometer smallRedPacketTimer;
    private RelativeLayout smallRedPacketLayout2;
    private CustomChronometer smallRedPacketTimer2;
    /**
     * An elapsedRealtime deadline written by handleRedPacketCard; the card's click handler turns
     * the time left into a wall-clock value for the page.
     */
    private long redPacketEndTime;
    private SmallFamilyPkTipsView pkTipsView;


    /**
     * Must run after onCreate has bound gameRoomEnterLayout, since it sets that view's background
     * and click handler.
     */
    private void initViews() {
        drawerLayout = findViewById(R.id.dl_drawer);
        // Locked closed so users cannot swipe it open; openRoomDrawer opens it from code instead.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                EventTracker.trackEvent("100000298");
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
        gameRoomEnterLayout.setBackgroundResource(R.drawable.game_room_enter);
        gameRoomEnterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent("100000297");
                // The button is the only place in this class that opens the drawer.
                openRoomDrawer();
            }
        });
    }

    public void openRoomDrawer() {
        // The drawer gets the current chat info each time it opens, not once at setup.
        roomDrawerView.setGroupInfo((GroupInfo) chatInfo);
        drawerLayout.openDrawer(Gravity.RIGHT);
    }

    @Override
    public void onExtraInit() {
        ((DrawerLayout) findViewById(R.id.dl_drawer)).closeDrawer(Gravity.RIGHT);
    }

    /**
     * Only acts from GONE, so a button that is visible, even in the middle of a hide animation, is
     * left alone here.
     */
    private void showGameRoomEnter() {
        if (gameRoomEnterLayout.getVisibility() == View.GONE) {
            //确保视图大小计算完毕
            gameRoomEnterLayout.setVisibility(View.VISIBLE);
            // Waits for a layout pass so getWidth returns the measured width; the slide then runs
            // from one width to the right back to 0 over 350 ms.
            gameRoomEnterLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    //属性动画
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(gameRoomEnterLayout, "translationX", gameRoomEnterLayout.getWidth(), 0f);
                    objectAnimator.setDuration(350);
                    objectAnimator.start();
                    // Removed after the first callback so each show animates once rather than on
                    // every later layout.
                    gameRoomEnterLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    @Override
    public void onMessageScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onMessageScrollStateChanged(recyclerView, newState);
        // The button returns only when the list settles to idle, and not while it is still
        // flinging.
        if (familyJoined && newState == RecyclerView.SCROLL_STATE_IDLE) {
            showGameRoomEnter();
        }
    }

    @Override
    public void onMessageScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onMessageScrolled(recyclerView, dx, dy);
        // Any scroll delta hides the button; the hide guard keeps the many calls per gesture from
        // stacking animations.
        if (familyJoined) {
            hideGameRoomEnter();
        }
    }

    /**
     * True for the 350 ms of a hide animation; it blocks new hide animations until onAnimationEnd
     * clears it.
     */
    private boolean isEnterLayoutHiding;

    private void hideGameRoomEnter() {
        if (isEnterLayoutHiding) {
            return;
        }

        if (gameRoomEnterLayout.getVisibility() == View.VISIBLE) {
            isEnterLayoutHiding = true;
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(gameRoomEnterLayout, "translationX", 0f, gameRoomEnterLayout.getWidth());
            objectAnimator.setDuration(350);
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    gameRoomEnterLayout.setVisibility(View.GONE);
                    isEnterLayoutHiding = false;
                    // While the hide runs the view is still VISIBLE, so an idle event in that
                    // window was ignored by showGameRoomEnter; this re-check brings the button
                    // back if the list is already idle (state 0).
                    if (scrollState == 0 && familyJoined) {
                        showGameRoomEnter();
                    }
                }
            });
            objectAnimator.start();
        }

    }

    @Override
    protected boolean isChatActive() {
        // True when the top of ActivityStack is any instance of this class, not only this one.
        return ActivityStack.top() instanceof FamilySmallGroupChatActivity;
    }

    @Override
    protected boolean isMemberSelectActive() {
        // Checks the activity below the top, the case where a member picker sits over this chat.
        return ActivityStack.previous() instanceof FamilySmallGroupChatActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameRoomEnterLayout = findViewById(R.id.ll_game_room_enter);
        roomDrawerView = findViewById(R.id.rdv_drawer);
        roomEnterText = findViewById(R.id.tv_room_enter);
        smallRedPacketLayout = findViewById(R.id.rl_small_red_packet);
        smallRedPacketTimer = findViewById(R.id.tv_small_time);
        pkTipsView = findViewById(R.id.pk_tips);
        smallRedPacketLayout2 = findViewById(R.id.rl_small_red_packet2);
        smallRedPacketTimer2 = findViewById(R.id.tv_small_time2);
        roomEnterText.setText("部落小屋");
        // Paired with detach in onDestroy using the same activityId.
        SuperGroupChatManager.getInstance().attach(activityId);
        initViews();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_family_small_group_chat;
    }

    @Override
    public void openJumpUrl(JoinFamilyInfo joinFamilyInfo) {
        super.openJumpUrl(joinFamilyInfo);
        familyJoined = true;
        // Both the button and the drawer become visible only once the family join info arrives.
        gameRoomEnterLayout.setVisibility(View.VISIBLE);
        roomDrawerView.setVisibility(View.VISIBLE);
        // enterGroupLayout comes from the base class; the click builds a type 2 GroupInfo from the
        // family group fields and copies the current enter source when chat info exists.
        enterGroupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进群
                JoinFamilyInfo.FamilyGroupInfo groupInfo = joinFamilyInfo.getFamilyGroupInfo();
                // With no family group info the click does nothing.
                if (groupInfo != null) {
                    GroupInfo info = new GroupInfo();
                    info.setType(2);
                    info.setId(groupInfo.getGroupId());
                    info.setChatName(groupInfo.getGroupName());
                    info.setGroupName(groupInfo.getGroupName());
                    info.setGroupType(groupInfo.getGroupType());
                    if (chatInfo != null) {
                        info.setEnterSource(chatInfo.getEnterSource());
                    }
                    ChatLauncher.startGroupChatActivity(ActivityStack.top(), info);
                    EventTracker.trackEvent("100000119");
                }
            }
        });

        // Only roles "1" and "2" trigger the gold card check.
        if (TextUtils.equals(joinFamilyInfo.getRole(), "2") || TextUtils.equals(joinFamilyInfo.getRole(), "1")) {
            loadHundredGoldCard();
        }

        setupRedPacketCountdown(joinFamilyInfo);

        // The subtitle shows the online count from the join info with an icon on its left.
        TextView titleTextSub = chatLayout.getTitleBar().getTitleTextSub();
        chatLayout.getTitleBar().setTitleTextSize(16);
        titleTextSub.setTextSize(11);
        titleTextSub.setTextColor(0xffbcbcbc);
        titleTextSub.setCompoundDrawablesWithIntrinsicBounds(R.drawable.online_icon_bg, 0, 0, 0);
        titleTextSub.setPadding(0, 0, 0, DimenUtils.dp2px(1));
        titleTextSub.setText(" 在线人数:" + joinFamilyInfo.getOnlineNum());
        titleTextSub.setVisibility(View.VISIBLE);

        // Fetches the second red packet card; the first countdown above uses only the join info.
        loadRedPacketCard();
    }

    private void loadHundredGoldCard() {
        // The dialog shows only when the callback reports false; the destroyed check stops it from
        // opening over a finished activity, since the result arrives later.
        FamilyRequests.getRuleAgree("2", new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isShow) {
                if (!isShow) {

                    if (isActivityDestroyed()) {
                        return;
                    }

                    BottomH5Dialog dialog = new BottomH5Dialog(FamilySmallGroupChatActivity.this, 100, 2);
                    // The user cannot cancel this dialog.
                    dialog.disableCancel();
                    dialog.showUrl(ApiUrls.HUNDRED_GOLD_CARD_URL);
                }
            }

            @Override
            public void onError(int errorNo, String errorMsg) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pkTipsView != null) {
            // Runs on every resume, so the PK tips reload each time the chat returns to the front.
            pkTipsView.loadRoomInfo(44);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SuperGroupChatManager.getInstance().detach(activityId);

        // The shared manager is released only when the top of the stack is not another instance of
        // this class.
        if (!(ActivityStack.top() instanceof FamilySmallGroupChatActivity)) {
            SuperGroupChatManager.getInstance().release();
        }

        // Stopping the timers and dropping their listeners stops tick callbacks from touching
        // views after destroy.
        smallRedPacketTimer.stopTimer();
        smallRedPacketTimer.setTimerListener(null);
        smallRedPacketTimer2.stopTimer();
        smallRedPacketTimer2.setTimerListener(null);
    }

    /**
     * getState is an index into getCountDownArr; a missing config or an index past the end hides
     * the badge. For example, with [30, 60] and state 0 it counts 30 s, switches to state 1 and
     * counts 60 s, then hides the timer view.
     */
    private void setupRedPacketCountdown(JoinFamilyInfo joinFamilyInfo) {
        if (joinFamilyInfo.getRedPackageShow() == null
                || joinFamilyInfo.getRedPackageShow().getCountDownArr().size() <= joinFamilyInfo.getRedPackageShow().getState()) {
            smallRedPacketLayout.setVisibility(View.GONE);
            return;
        }
        int state = joinFamilyInfo.getRedPackageShow().getState();
        smallRedPacketLayout.setVisibility(View.VISIBLE);
        // Entries are seconds; the base is a future elapsedRealtime, so changes to the wall clock
        // do not affect the countdown.
        smallRedPacketTimer.setBase(SystemClock.elapsedRealtime() +
                (Integer) joinFamilyInfo.getRedPackageShow().getCountDownArr().get(state) * 1000);
        smallRedPacketTimer.setCountDown(true);
        smallRedPacketTimer.setDouble(true);
        smallRedPacketTimer.setTimerListener(new CustomChronometer.TimerListener() {
            @Override
            public void onTick(long time) {
                if (time == 0) {
                    smallRedPacketTimer.stopTimer();
                    // The countdown stops for good after the second phase, or when there is no
                    // second entry to move to.
                    if (joinFamilyInfo.getRedPackageShow().getState() == 1
                            || joinFamilyInfo.getRedPackageShow().getCountDownArr().size() < 2) {
                        smallRedPacketTimer.setTimerListener(null);
                        smallRedPacketTimer.setVisibility(View.GONE);
                        return;
                    } else {
                        // The new state is written back into the join info, so later ticks and
                        // checks see phase 1.
                        joinFamilyInfo.getRedPackageShow().setState(1);
                        smallRedPacketTimer.setBase(SystemClock.elapsedRealtime() +
                                ((Integer) joinFamilyInfo.getRedPackageShow().getCountDownArr().get(1) * 1000));
                        smallRedPacketTimer.startTimer();
                    }
                }
            }
        });
        smallRedPacketTimer.startTimer();

        smallRedPacketLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat id is passed as the small group id.
                H5Navigator.openH5(FamilySmallGroupChatActivity.this, ApiUrls.SMALL_GROUP_RED_PACKET_URL + "&smallGroupId=" + chatInfo.getId());
            }
        });
    }

    /**
     * A missing status defaults to 2, which hides the card, as does is_received 1. Status 0 counts
     * down ttl_active first, then switches to a base fixed at handling time plus ttl. With
     * ttl_active 10 and ttl 60, the first phase shows 10 s and the second about 50 s left. Any
     * other status counts down ttl once.
     */
    private void handleRedPacketCard(JSONObject object) {
        int status = object.optInt("status", 2);
        String orderId = object.optString("order_id");
        int isReceived = object.optInt("is_received", 0);
        if (status == 2 || isReceived == 1) {
            smallRedPacketTimer2.stopTimer();
            smallRedPacketTimer2.setTimerListener(null);
            smallRedPacketLayout2.setVisibility(View.GONE);
            return;
        }
        long base;
        int time;
        if (status == 0) {
            base = SystemClock.elapsedRealtime() + object.optInt("ttl") * 1000;
            time = object.optInt("ttl_active");
            // For status 0 the receive deadline is the end of the ttl_active phase; for other
            // statuses it is now, so the page receives no remaining time.
            redPacketEndTime = SystemClock.elapsedRealtime() + time * 1000;
        } else {
            base = 0;
            time = object.optInt("ttl");
            redPacketEndTime = SystemClock.elapsedRealtime();
        }

        smallRedPacketLayout2.setVisibility(View.VISIBLE);
        smallRedPacketTimer2.setBase(SystemClock.elapsedRealtime() + time * 1000);
        smallRedPacketTimer2.setCountDown(true);
        smallRedPacketTimer2.setDouble(true);
        final long finalBase = base;
        smallRedPacketTimer2.setTimerListener(new CustomChronometer.TimerListener() {

            // Each listener keeps its own phase, starting from the status it was built with.
            private int state = status;

            @Override
            public void onTick(long time) {
                if (time == 0) {
                    smallRedPacketTimer2.stopTimer();
                    // At zero, phase 1 hides the card and phase 0 moves to the stored base; any
                    // other status only stops the timer and leaves the card visible.
                    if (state == 1) {
                        smallRedPacketTimer2.setTimerListener(null);
                        smallRedPacketLayout2.setVisibility(View.GONE);
                        return;
                    } else if (state == 0) {
                        state = 1;
                        smallRedPacketTimer2.setBase(finalBase);
                        smallRedPacketTimer2.startTimer();
                    }
                }
            }
        });
        smallRedPacketTimer2.startTimer();

        smallRedPacketLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The time left before the deadline, never below 0, is added to currentTimeMillis.
                // For example, 8000 ms left sends ttl_active as now in epoch ms plus 8000.
                long receivingTime = redPacketEndTime - SystemClock.elapsedRealtime();
                if (receivingTime < 0) {
                    receivingTime = 0;
                }
                BottomH5Dialog dialog = new BottomH5Dialog(FamilySmallGroupChatActivity.this,
                        ScreenUtils.getScreenHeight(AppContext.getContext()), 1);
                dialog.setDismissListener(new BottomH5Dialog.DismissListener() {
                    @Override
                    public void onDismissed() {
                        // Reloads the card when the sheet closes, so the badge reflects what
                        // happened in the page.
                        loadRedPacketCard();
                    }
                });
                // The chat id is used for both tribe_id and group_id.
                dialog.showUrl(ApiUrls.RED_PACKET_CARD_URL + "&tribe_id=" + chatInfo.getId() + "&group_id=" + chatInfo.getId()
                        + "&ttl_active=" + (System.currentTimeMillis() + receivingTime)
                        + "&order_id=" + orderId);
            }
        });
    }

    private void loadRedPacketCard() {
        // Errors are ignored, which leaves the card in whatever state it last had.
        FamilyRequests.getGroupExisting(chatInfo.getId(), chatInfo.getId(), new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                handleRedPacketCard(object);
            }

            @Override
            public void onError(int errorNo, String errorMsg) {

            }
        });
    }

    @Override
    public void onSocketMessage(JSONObject jsonData, String msgType) {
        // Push messages of this type carry the same fields as the request result and go through
        // the same handler.
        if ("TribeRedPacketCard".equals(msgType)) {
            handleRedPacketCard(jsonData);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        super.update(o, arg);
        if (arg instanceof AppEvent) {
            AppEvent appEvent = (AppEvent) arg;
            // 221: the red packet card was received
            if (appEvent.getType() == 221) {
                // Same teardown as the status 2 branch of handleRedPacketCard.
                smallRedPacketTimer2.stopTimer();
                smallRedPacketTimer2.setTimerListener(null);
                smallRedPacketLayout2.setVisibility(View.GONE);
            }
        }
    }

}
