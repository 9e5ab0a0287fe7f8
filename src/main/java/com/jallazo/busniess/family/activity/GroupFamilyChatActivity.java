/*
 * Family group chat screen built on GroupChatBaseActivity. It registers with GroupChatManager
 * under its activity id and, on destroy, unregisters and may release the manager. When join info
 * arrives in openJumpUrl it sets manager mode on the input bar and shows the game room entry. It
 * also wires the button that opens the linked small group chat, shows the online count, and for
 * roles "1" and "2" checks rule agreement. The right drawer is locked against gestures and opened
 * only from the game room entry. The two floating entries slide off while messages scroll and
 * slide back afterwards, gated by their visible flags and guarded by their animating flags.
 */
package com.jallazo.busniess.family.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.app.activity.ActivityStack;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.busniess.family.FamilyRequests;
import com.jallazo.busniess.family.bean.JoinFamilyInfo;
import com.jallazo.busniess.family.dialog.HundredGoldCardStoreDialog;
import com.jallazo.busniess.family.view.RoomDrawerView;
import com.jallazo.busniess.im.group.GroupInfo;
import com.jallazo.busniess.im.manager.GroupChatManager;
import com.jallazo.busniess.nativeh5.dialog.BottomH5Dialog;
import com.jallazo.common.utils.ChatLauncher;
import com.jallazo.wockaihei.R;

import java.util.Observer;

/**
 * 家族群聊
 */
public class GroupFamilyChatActivity extends GroupChatBaseActivity implements Observer {

    private LinearLayout gameRoomEnterView;
    private LinearLayout storeEnterView;

    /**
     * True once openJumpUrl has run. The scroll handlers move the game room entry only while it is
     * true.
     */
    private boolean gameRoomEnterVisible;
    /**
     * Set while the slide-out animation runs so repeated scroll events do not start overlapping
     * animations.
     */
    private boolean gameRoomAnimating;
    /**
     * Same gate for the store entry. openJumpUrl sets it false in the manager branch.
     */
    private boolean storeEnterVisible;
    private boolean storeAnimating;
    private DrawerLayout drawerLayout;
    private RoomDrawerView roomDrawerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameRoomEnterView = findViewById(R.id.ll_game_room_enter);
        storeEnterView = findViewById(R.id.ll_store_enter);
        roomDrawerView = findViewById(R.id.rdv_drawer);
        // Paired with unregister in onDestroy using the same id.
        GroupChatManager.getInstance().register(this.activityId);
        // Runs after the entry views are looked up, because it sets their backgrounds and
        // listeners.
        initTitleBar();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_family_group_chat;
    }

    @Override
    protected boolean isChatActive() {
        // True only while this screen is the activity on top.
        return ActivityStack.top() instanceof GroupFamilyChatActivity;
    }

    @Override
    protected boolean isMemberSelectActive() {
        // True when the activity just below the top is a family chat, that is, when another screen
        // is open over it.
        return ActivityStack.previous() instanceof GroupFamilyChatActivity;
    }

    private void initViews() {
        // Asks the server whether the rule with id "1" has been agreed. If not, a bottom dialog
        // that cannot be cancelled shows the rule page. Errors are ignored.
        FamilyRequests.getRuleAgree("1", new ResultCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean data) {
                if (!data) {
                    if (GroupFamilyChatActivity.this.isActivityDestroyed()) {
                        return;
                    }
                    //没有同意过公约 直接弹窗
                    BottomH5Dialog dialog = new BottomH5Dialog(GroupFamilyChatActivity.this, 100, 2);
                    dialog.disableCancel();
                    dialog.showUrl(ApiUrls.ruleUrl);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
            }
        });
    }

    private void initTitleBar() {
        drawerLayout = findViewById(R.id.dl_drawer);
        // The locked-closed mode blocks opening by swipe; openDrawer called from code still opens
        // it.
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
                EventTracker.reportAction("");
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        gameRoomEnterView.setBackgroundResource(R.drawable.game_room_enter);
        gameRoomEnterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.reportAction("");
                isFromEnterSource();
            }
        });
        storeEnterView.setBackgroundResource(R.drawable.game_room_enter);
        storeEnterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads the store dialog for the current chat's id.
                HundredGoldCardStoreDialog storeDialog = new HundredGoldCardStoreDialog(activity);
                storeDialog.loadAndShow(chatInfo.getId());
            }
        });
    }

    public void isFromEnterSource() {
        // chatInfo must be a GroupInfo, or the cast fails.
        roomDrawerView.setGroupInfo((GroupInfo) chatInfo);
        drawerLayout.openDrawer(Gravity.RIGHT);
    }

    @Override
    public void onExtraInit() {
        // Looks up the same dl_drawer view as the field and closes its right drawer.
        DrawerLayout drawerLayout = findViewById(R.id.dl_drawer);
        drawerLayout.closeDrawer(Gravity.RIGHT);
    }

    @Override
    public void openJumpUrl(JoinFamilyInfo joinInfo) {
        super.openJumpUrl(joinInfo);
        // Group type "1" with role "1" puts the input bar in manager mode; any other combination
        // turns it off. Both branches keep the store entry hidden.
        if ("1".equals(joinInfo.getGroupType()) && "1".equals(joinInfo.getRole())) {
            //隐藏
            storeEnterVisible = false;
            storeEnterView.setVisibility(View.GONE);
            chatLayout.getInputLayout().setManagerMode(true);
        } else {
            storeEnterView.setVisibility(View.GONE);
            chatLayout.getInputLayout().setManagerMode(false);
        }
        // Marks the game room entry as wanted, so later scrolling hides it and brings it back.
        gameRoomEnterVisible = true;
        gameRoomEnterView.setVisibility(View.VISIBLE);
        roomDrawerView.setVisibility(View.VISIBLE);
        EventTracker.reportShow("");


        enterGroupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing without small group info. Otherwise it opens that group as a type-2
                // chat, carries over this chat's enter source, and starts it from the activity
                // currently on top.
                JoinFamilyInfo.SmallGroupInfo groupInfo = joinInfo.getSmallGroupInfo();
                if (groupInfo != null) {
                    GroupInfo chatInfo = new GroupInfo();
                    chatInfo.setType(2);
                    chatInfo.setId(groupInfo.getGroupId());
                    chatInfo.setChatName(groupInfo.getGroupName());
                    chatInfo.setGroupName(groupInfo.getGroupName());
                    chatInfo.setGroupType(groupInfo.getGroupType());
                    if (GroupFamilyChatActivity.this.chatInfo != null) {
                        chatInfo.setEnterSource(GroupFamilyChatActivity.this.chatInfo.getEnterSource());
                    }

                    ChatLauncher.startGroupChatActivity(ActivityStack.top(), chatInfo);
                    EventTracker.reportAction("");
                }
            }
        });

        // The rule check runs only for roles "1" and "2".
        if (TextUtils.equals(joinInfo.getRole(), "1") || TextUtils.equals(joinInfo.getRole(), "2")) {
            initViews();
        }
        // The subtitle becomes the online count with an icon. String concatenation turns the
        // number into text.
        TextView titleView = chatLayout.getTitleBar().getTitleTextSub();
        chatLayout.getTitleBar().setTitleTextSize(16);
        titleView.setTextSize(11);
        titleView.setTextColor(0xFFBCBCBC);
        titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.online_icon_bg, 0, 0, 0);
        titleView.setPadding(0, 0, 0, DimenUtils.dp2px(1));
        titleView.setText("" + joinInfo.getOnlineNum());
        titleView.setVisibility(View.VISIBLE);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        GroupChatManager.getInstance().unregister(this.activityId);
        // The shared manager is released only when the activity now on top is not another family
        // chat, so a family chat still on top keeps using it.
        if (!(ActivityStack.top() instanceof GroupFamilyChatActivity)) {
            //如果最上层的不是家族群聊
            GroupChatManager.getInstance().release();
        }
    }


    /**
     * Acts only when the entry is GONE. It makes the entry visible, waits for a layout pass so its
     * width is known, then slides it in from one width to the right. For a 200 px wide view,
     * translationX goes from 200 to 0 over 350 ms. The listener removes itself so the slide-in
     * runs once.
     */
    private void initAtMeView() {
        if (gameRoomEnterView.getVisibility() == View.GONE) {
            gameRoomEnterView.setVisibility(View.VISIBLE);
            gameRoomEnterView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ObjectAnimator oa = ObjectAnimator.ofFloat(gameRoomEnterView, "translationX", gameRoomEnterView.getWidth(), 0);
                    oa.setDuration(350);
                    oa.start();
                    gameRoomEnterView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    /**
     * Same slide-in as initAtMeView, applied to the store entry.
     */
    private void loadHundredGoldCard() {
        if (storeEnterView.getVisibility() == View.GONE) {
            storeEnterView.setVisibility(View.VISIBLE);
            storeEnterView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ObjectAnimator oa = ObjectAnimator.ofFloat(storeEnterView, "translationX", storeEnterView.getWidth(), 0);
                    oa.setDuration(350);
                    oa.start();
                    storeEnterView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }


    @Override
    public void onMessageScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Every scroll state change tries to slide hidden entries back in. An entry still visible
        // or mid-slide-out is left alone because of the GONE check.
        super.onMessageScrollStateChanged(recyclerView, newState);
        if (gameRoomEnterVisible) {
            initAtMeView();
        }
        if (storeEnterVisible) {
            loadHundredGoldCard();
        }
    }


    @Override
    public void onMessageScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onMessageScrolled(recyclerView, dx, dy);
        // Each scroll step tries to slide the entries out. The animating flags turn repeated calls
        // into no-ops.
        if (gameRoomEnterVisible) {
            loadFamilyBanner();
        }
        if (storeEnterVisible) {
            refreshLeaveVerifyHint();
        }
    }

    /**
     * Slides the game room entry out to the right over 350 ms, then sets it GONE and clears the
     * flag. If scrolling went idle during the animation, the state-change callback found the entry
     * still VISIBLE and skipped it, so the slide-in is started here instead.
     */
    private void loadFamilyBanner() {
        if (gameRoomAnimating) {
            return;
        }
        if (gameRoomEnterView.getVisibility() == View.VISIBLE) {
            gameRoomAnimating = true;
            ObjectAnimator oa = ObjectAnimator.ofFloat(gameRoomEnterView, "translationX", 0, gameRoomEnterView.getWidth());
            oa.setDuration(350);
            oa.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    gameRoomEnterView.setVisibility(View.GONE);
                    gameRoomAnimating = false;
                    if (scrollState == RecyclerView.SCROLL_STATE_IDLE && gameRoomEnterVisible) {
                        initAtMeView();
                    }
                }
            });
            oa.start();
        }
    }


    /**
     * Same slide-out and idle re-entry as loadFamilyBanner, applied to the store entry and its own
     * flags.
     */
    private void refreshLeaveVerifyHint() {
        if (storeAnimating) {
            return;
        }
        if (storeEnterView.getVisibility() == View.VISIBLE) {
            storeAnimating = true;
            ObjectAnimator oa = ObjectAnimator.ofFloat(storeEnterView, "translationX", 0, storeEnterView.getWidth());
            oa.setDuration(350);
            oa.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    storeEnterView.setVisibility(View.GONE);
                    storeAnimating = false;
                    if (scrollState == RecyclerView.SCROLL_STATE_IDLE && storeEnterVisible) {
                        loadHundredGoldCard();
                    }
                }
            });
            oa.start();
        }
    }
}
