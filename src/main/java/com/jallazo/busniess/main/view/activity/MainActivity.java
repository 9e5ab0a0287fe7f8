/*
 * Hosts the home screen: a ViewPager holding five pagers, keyed by tab-name strings and switched
 * from a bottom tab bar. onCreate binds views and reads push, wake-up and splash data from the
 * launch intent. It then runs finishStartup either at once or, when the intent led to a jump,
 * after the main looper goes idle. finishStartup builds the pagers, wires tab clicks, starts many
 * singleton managers and restores the saved tab, and onDestroy stops or clears them. The static
 * currentTabPage is the shared state that decides which pager gets onShow and onHidden. Events
 * from EventBus arrive in update and map to tab selection, login or refreshes.
 */
package com.jallazo.busniess.main.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.viewpager.widget.ViewPager;

import com.tencent.imsdk.v2.V2TIMManager;
import com.jallazo.business.startup.task.StartupTaskManager;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.cache.WocPrefs;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.invite.InviteCodeManager;
import com.jallazo.business.update.manager.UpdateManager;
import com.jallazo.busniess.call.signal.manager.CallSignalDispatcher;
import com.jallazo.busniess.call.signal.manager.CallSignalHelper;
import com.jallazo.busniess.call.signal.manager.CallSignalManager;
import com.jallazo.busniess.banner.jump.BannerJumper;
import com.jallazo.busniess.charge.FirstChargeManager;
import com.jallazo.busniess.chatroom.floatwindow.MiniChatRoomManager;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.floatmsg.FloatMsgManager;
import com.jallazo.busniess.gift.message.ResourceCache;
import com.jallazo.busniess.im.conversation.ConversationManager;
import com.jallazo.busniess.im.conversation.status.ConversationStatusManager;
import com.jallazo.busniess.im.convert.FriendRelationCache;
import com.jallazo.busniess.im.login.ImLoginManager;
import com.jallazo.busniess.im.precheck.ImMessageHandler;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.main.manager.AppScanManager;
import com.jallazo.busniess.main.manager.YouthModeManager;
import com.jallazo.busniess.main.dialog.ActionGuard;
import com.jallazo.busniess.main.listener.Marker;
import com.jallazo.busniess.main.view.pager.BasePager;
import com.jallazo.busniess.main.view.pager.MainCommunityPager;
import com.jallazo.busniess.main.view.pager.MainGameTabPager;
import com.jallazo.busniess.main.view.pager.MainMinePager;
import com.jallazo.busniess.main.view.pager.MainMsgPager;
import com.jallazo.busniess.main.view.pager.MainTabPager;
import com.jallazo.busniess.main.view.widget.MainFestivalWidget;
import com.jallazo.busniess.main.view.widget.MainTabBottomView;
import com.jallazo.busniess.mine.api.RelationManager;
import com.jallazo.busniess.mine.api.UserProfileApi;
import com.jallazo.busniess.playmate_calling.api.PlaymateCallingApi;
import com.jallazo.busniess.playmate_calling.manager.PlaymateCallingRecommendController;
import com.jallazo.busniess.polling.helper.PollingHelper;
import com.jallazo.busniess.push.PushManager;
import com.jallazo.busniess.push.handler.PushNotificationHandler;
import com.jallazo.busniess.recommend.controller.DispatchPopupScheduler;
import com.jallazo.busniess.recommend.controller.RecommendOverlay;
import com.jallazo.busniess.recommend.controller.RecommendScheduler;
import com.jallazo.busniess.recommend.controller.RoomDispatchManager;
import com.jallazo.busniess.youngster.YoungsterHelper;
import com.jallazo.common.adapter.MainPagerAdapter;
import com.jallazo.common.bean.ShareWakeUpData;
import com.jallazo.common.wakeup.WakeUpHandler;
import com.jallazo.common.theme.SkinManager;
import com.jallazo.common.utils.AppCrashReporter;
import com.jallazo.common.utils.ChatLauncher;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * Listens to the conversation unread total for the tab badge and observes the app EventBus through
 * java.util.Observer; both registrations are removed in onDestroy.
 */
public class MainActivity extends BaseActivity implements ConversationManager.UnreadCountListener, Observer {

    /**
     * Millisecond timestamp of the last back press that showed the exit toast; handleBackPress
     * compares against it with a 2000 ms window.
     */
    private long lastBackPressTime;
    private MainTabBottomView tabBottomView;
    /**
     * Set only by handleLaunchIntent (splash jump type "10"), then applied by initPagers after the
     * tab order, so it overrides the tab-bar default.
     */
    public String pendingJumpPage;
    /**
     * True from onPause until 200 ms after onResume; onKeyUp ignores the back key while it is set.
     */
    private boolean isPaused;

    private MainPagerAdapter pagerAdapter;
    private ViewPager contentViewPager;
    /**
     * Insertion order fixes the ViewPager indices: _Main 0, _GAME 1, _Msg 2, _GAME_CIRCLE 3, _User
     * 4. The ids in switchToPage only choose a tab-bar selector and are not these indices.
     */
    private final ArrayList<BasePager> pagers = new ArrayList<>();
    private final HashMap<String, BasePager> pagerMap = new HashMap<>();
    private MainTabPager tabPager;
    private MainGameTabPager gamePager;
    private MainMsgPager msgPager;
    private MainCommunityPager communityPager;
    private MainMinePager minePager;

    /**
     * Static, so the value outlives this activity instance; it can also hold "_Task", which has no
     * entry in pagerMap.
     */
    public static String currentTabPage = "_Main";
    /** 启动时默认 tab 是否为 GAME */
    public static boolean startedOnGameTab = false;

    private MainFestivalWidget festivalWidget;

    /**
     * Keeps the stored invite code from being handled more than once per instance; it stays false
     * while no code is stored, so event 21 can retry.
     */
    private boolean invitePosted;

    private final Marker emptyStateListener = new Marker() {
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null means the framework gets no saved state to restore; the real bundle is
        // still handed to finishStartup, which uses it only to restore the tab.
        super.onCreate(null);

        SkinManager.getInstance().loadSkin();
        setContentView(R.layout.activity_main);
        setImmersive(true);
        // Views must be bound before handleLaunchIntent and finishStartup, since both paths reach
        // tabBottomView and the ViewPager.
        bindViews();

        DealIntentResult result = handleLaunchIntent();
        if (result == DealIntentResult.JUMP_DETAIL) {
            // Returning false from queueIdle removes the handler, so startup runs once, after the
            // messages already queued by the jump have been processed.
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    finishStartup(savedInstanceState, true);
                    return false;
                }
            });
        } else {
            finishStartup(savedInstanceState, false);
        }
    }

    /**
     * The order matters: initPagers creates pagerAdapter, and restoreTabState goes through
     * switchToPage, which returns early while the adapter is null.
     */
    private void finishStartup(Bundle savedInstanceState, boolean fromIdle) {
        initPagers();
        setTabClickListener();
        initManagers();
        restoreTabState(savedInstanceState);
        ImMessageHandler.markActionTime();
        // A logged-out user is sent to login only after all managers have started.
        if (!UserSession.isLoggedIn()) {
            gotoLogin();
        } else if (fromIdle && pagerMap.containsKey(currentTabPage)) {
            pagerMap.get(currentTabPage).onShow(true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The key must match the one read in restoreTabState.
        outState.putString("current_tab_page", currentTabPage);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String page = intent.getStringExtra("to_switch_page");
        // A missing "to_switch_page" extra yields null, which switchToPage ignores.
        switchToPage(page);
    }

    private void restoreTabState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            String restoredPage = savedInstanceState.getString("current_tab_page");
            switchToPage(restoredPage);
        }
    }

    /**
     * Only asks the tab bar to select a tab and never sets currentTabPage itself, which is why
     * initPagers assigns it after calling this. It returns early before pagers exist, when the
     * page is already current, or on null. For example, "_Msg" gives id 3 and calls selectMsgTab,
     * while an unknown name leaves -1 and does nothing.
     */
    private void switchToPage(String page) {
        if (null == pagerAdapter) {
            return;
        }
        if (TextUtils.equals(currentTabPage, page)) {
            return;
        }
        if (page == null) {
            return;
        }
        int pageId = -1;
        switch (page) {
            case "_Main":
                pageId = 0;
                break;
            case "_GAME":
                pageId = 1;
                break;
            case "_GAME_CIRCLE":
                pageId = 2;
                break;
            case "_Msg":
                pageId = 3;
                break;
            case "_User":
                pageId = 4;
                break;
        }
        switch (pageId) {
            case 0:
                tabBottomView.selectMainTab();
                break;
            case 1:
                tabBottomView.selectGameTab();
                break;
            case 2:
                tabBottomView.selectGameCircleTab();
                break;
            case 3:
                tabBottomView.selectMsgTab();
                break;
            case 4:
                tabBottomView.selectMineTab();
                break;
        }
    }

    private enum DealIntentResult {
        /**
         * NULL means no external entry was handled; JUMP_DETAIL makes onCreate defer startup to
         * the idle handler.
         */
        NULL, JUMP_DETAIL
    }

    /** 处理推送、唤醒等启动Intent,返回是否跳转处理了外部入口 */
    private DealIntentResult handleLaunchIntent() {
        // Push data takes precedence over wake-up data. Splash data is checked on its own and can
        // set JUMP_DETAIL whatever the other two gave.
        Intent launchIntent = getIntent();
        if (launchIntent == null) {
            return DealIntentResult.NULL;
        }
        Bundle pushData = launchIntent.getBundleExtra("push_data");
        Bundle wakeUpData = launchIntent.getBundleExtra("wake_up_data");
        Bundle splashData = launchIntent.getBundleExtra("splash_data");

        DealIntentResult result = DealIntentResult.NULL;

        if (pushData != null) {
            String pushJson = pushData.getString("push_getui_data", "");
            // Only a non-empty Getui payload counts as a jump; the invite-chat branch below opens
            // a chat but leaves the result NULL.
            if (!TextUtils.isEmpty(pushJson)) {
                PushNotificationHandler.handleGetuiData(this, pushJson, false);
                result = DealIntentResult.JUMP_DETAIL;
            } else {
                String customJson = pushData.getString("");
                String inviteCode = null;
                String inviterNick = null;
                try {
                    // A null or malformed string throws and is caught, leaving inviteCode null.
                    // optString returns "" for a missing key, so the isEmpty check below also
                    // skips that case.
                    JSONObject jsonObject = new JSONObject(customJson);
                    inviteCode = jsonObject.optString("fromInviteCode");
                    inviterNick = jsonObject.optString("fromNickName");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(inviteCode)) {
                    ChatLauncher.startSingleChat(MainActivity.this, inviteCode, "", inviterNick);
                }
            }
        } else if (wakeUpData != null) {
            ShareWakeUpData wakeData = (ShareWakeUpData) wakeUpData.getSerializable("wake_data");
            int launchSource = wakeUpData.getInt("intent_tag", 0);
            // A null wakeData short-circuits without calling the handler, and the result changes
            // only when the handler reports true. A missing intent_tag defaults to 0.
            boolean jumped = wakeData != null && WakeUpHandler.handleWakeUp(this, launchSource, wakeData.getParamsMap());
            if (jumped) {
                result = DealIntentResult.JUMP_DETAIL;
            }
        }

        if (splashData != null) {
            String jumpInfo = splashData.getString("jump_Info");
            try {
                JSONObject jsonObject = new JSONObject(jumpInfo);
                // The banner jump runs before jump_type is read; "10" additionally makes the
                // community tab the starting page once initPagers runs.
                BannerJumper.jumpFromJson(this, jsonObject);
                String jumpType = jsonObject.optString("jump_type");
                if ("10".equals(jumpType)) {
                    pendingJumpPage = "_GAME_CIRCLE";
                } else {
                    "1".equals(jumpType);
                }
            } catch (Exception ignored) {
            }
            // Set even when parsing failed and the exception was swallowed, so any splash bundle
            // defers startup.
            result = DealIntentResult.JUMP_DETAIL;
        }
        return result;
    }

    private void bindViews() {
        festivalWidget = findViewById(R.id.festive_atmosphere);
        contentViewPager = findViewById(R.id.vp_content_pager);
        tabBottomView = findViewById(R.id.tab_bar);
    }

    /**
     * The first two pagers are built and given their roots before the tab order is applied. The
     * message, community and mine pagers are only constructed here; the Msg root is built on tab
     * switch.
     */
    private void initPagers() {
        tabPager = new MainTabPager(this);
        pagers.add(tabPager);
        pagerMap.put("_Main", tabPager);
        currentTabPage = "_Main";

        gamePager = new MainGameTabPager(this);
        pagers.add(gamePager);
        pagerMap.put("_GAME", gamePager);

        tabBottomView.hideMainTask();

        // The tab bar's order decides the starting page; if it returns "_GAME", the static
        // startedOnGameTab flag is raised.
        currentTabPage = tabBottomView.applyTabOrder();
        if ("_GAME".equals(currentTabPage)) {
            startedOnGameTab = true;
        }

        tabPager.initRoot();
        if (gamePager != null) {
            gamePager.initRoot();
        }

        msgPager = new MainMsgPager(this);
        pagers.add(msgPager);
        pagerMap.put("_Msg", msgPager);

        communityPager = new MainCommunityPager(this);
        pagers.add(communityPager);
        pagerMap.put("_GAME_CIRCLE", communityPager);

        minePager = new MainMinePager(this);
        pagers.add(minePager);
        pagerMap.put("_User", minePager);

        pagerAdapter = new MainPagerAdapter(pagers);
        // With five pages, a limit of 5 keeps every pager's view alive rather than recreating it
        // when the user swipes away.
        contentViewPager.setOffscreenPageLimit(5);
        contentViewPager.setAdapter(pagerAdapter);

        if (pendingJumpPage != null) {
            switchToPage(pendingJumpPage);
            // Assigned after switchToPage, because switchToPage returns early when the page
            // already matches and never updates currentTabPage.
            currentTabPage = pendingJumpPage;
        }

        // Guards against applyTabOrder returning null or an empty name.
        if (TextUtils.isEmpty(currentTabPage)) {
            currentTabPage = "_Main";
            tabBottomView.selectMainTab();
        }
        // Moves the ViewPager without animation to the pager for the resolved name.
        showCurrentPage();
    }

    private void initManagers() {
        UpdateManager.getInstance().checkUpdate(this);
        UpdateManager.getInstance().registerObserver();
        YoungsterHelper.init(this);
        YouthModeManager.getInstance().check(this);

        CallSignalManager.getInstance().start();
        CallSignalHelper.getInstance().start();

        // Registered before dispatchPendingInvite and the other startup work, so events posted
        // during startup reach update.
        EventBus.getInstance().addObserver(this);

        dispatchPendingInvite();
        AppCrashReporter.setCrashUserId();
        trackStartup();

        // Startup tasks are skipped while polling already reports itself running.
        if (!PollingHelper.isPollingRunning()) {
            StartupTaskManager.start();
        }
        ResourceCache.refreshCdnIfStale();

        // The listener is added before refreshConversations, so the refreshed total reaches
        // onTotalUnreadChanged.
        ConversationManager.getInstance().addUnreadListener(this);
        refreshConversations();

        RoomDispatchManager.getInstance().register();
        FloatMsgManager.getInstance().register(this);
        RecommendScheduler.getInstance().restart();
        UserProfileApi.getInstance().syncAccessFlag();
        AppScanManager.getInstance().fetchStrategy();
        RelationManager.getInstance().loadCpList(null);
        PlaymateCallingApi.sendHeartbeat();
    }

    private void setTabClickListener() {
        // Clicking the current tab calls onTabReselected on the Main, Game and Community pagers;
        // the Msg, Mine and Task tabs only track on reselect.
        tabBottomView.setTabClickCallback(new MainTabBottomView.TabSelectListener() {
            @Override
            public void onMainTabClick() {
                if (!TextUtils.equals(currentTabPage, "_Main")) {
                    switchTab("_Main");
                } else {
                    tabPager.onTabReselected();
                }
                EventTracker.trackClickEvent("");
            }

            @Override
            public void onGameTabClick() {
                if (!TextUtils.equals(currentTabPage, "_GAME")) {
                    switchTab("_GAME");
                } else {
                    gamePager.onTabReselected();
                }
                EventTracker.trackClickEvent("");
            }

            @Override
            public void onMainTaskClick() {
                if (!TextUtils.equals(currentTabPage, "_Task")) {
                    // No pager is registered under "_Task", so switchTab leaves the ViewPager on
                    // its current item and only the previous pager gets onHidden.
                    switchTab("_Task");
                }
                EventTracker.trackClickEvent("");
            }

            @Override
            public void onGameCircleTabClick() {
                if (!TextUtils.equals(currentTabPage, "_GAME_CIRCLE")) {
                    switchTab("_GAME_CIRCLE");
                } else {
                    communityPager.onTabReselected();
                }
                EventTracker.trackClickEvent("");
                // Gender "1" sends one extra event and "0" sends two; any other value sends none.
                if ("1".equals(AccountManager.getInstance(MainActivity.this.activity).getGender())) {
                    EventTracker.trackEvent("");
                } else if ("0".equals(AccountManager.getInstance(MainActivity.this.activity).getGender())) {
                    EventTracker.trackEvent("");
                    EventTracker.trackEvent("");
                }
            }

            @Override
            public void onMsgTabClick() {
                if (!TextUtils.equals(currentTabPage, "_Msg")) {
                    switchTab("_Msg");
                    // Runs on every switch to the Msg tab, not only the first.
                    msgPager.initRoot();
                }
                EventTracker.trackClickEvent("");
            }

            @Override
            public void onMineTabClick() {
                if (!TextUtils.equals(currentTabPage, "_User")) {
                    switchTab("_User");
                }
                EventTracker.trackClickEvent("");
            }

            // currentTabPage must change before showCurrentPage, which reads it; the old name is
            // captured first so its pager can be hidden.
            private void switchTab(String newPage) {
                String previousPage = currentTabPage;
                currentTabPage = newPage;
                showCurrentPage();
                notifyPagerChange(previousPage);
            }

            private void notifyPagerChange(String previousPage) {
                if (pagerMap.containsKey(previousPage)) {
                    // Tab switches pass false to onHidden, while onPause passes true.
                    pagerMap.get(previousPage).onHidden(false);
                }
                if (pagerMap.containsKey(currentTabPage)) {
                    pagerMap.get(currentTabPage).onShow(true);
                }
            }
        });
    }

    /**
     * Resolves the name through pagerMap, then finds the index with indexOf; a name with no pager
     * leaves -1 and the ViewPager is not moved.
     */
    private void showCurrentPage() {
        int targetIndex = -1;
        if (pagerMap.containsKey(currentTabPage)) {
            BasePager targetPager = pagerMap.get(currentTabPage);
            targetIndex = pagers.indexOf(targetPager);
        }
        if (targetIndex != -1) {
            contentViewPager.setCurrentItem(targetIndex, false);
        }
    }

    /**
     * Presses at 10,000 ms and 11,500 ms differ by 1,500, so the second exits; at 12,500 ms the
     * gap is 2,500, so the toast shows again and the time resets.
     */
    private void handleBackPress() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastBackPressTime > 2000) {
            MessageToast.showMessageRes(R.string.exit_app);
            lastBackPressTime = currentTime;
        } else {
            exitApp();
        }
    }

    private void exitApp() {
        // moveTaskToBack(true) sends the whole task to the background; only if it reports false is
        // the process ended.
        if (!moveTaskToBack(true)) {
            System.exit(0);
        }
    }

    public void refreshMainTab(boolean showRedPacket) {
        // The null check covers calls that arrive before initPagers has run, as on the deferred
        // idle path.
        if (tabPager != null) {
            tabPager.setRedPacketVisible(showRedPacket);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pagerMap.containsKey(currentTabPage)) {
            pagerMap.get(currentTabPage).onShow(true);
        }
        // The delay keeps a back key-up that arrives right after resuming from being taken as an
        // exit press.
        tabBottomView.postDelayed(new Runnable() {
            @Override
            public void run() {
                isPaused = false;
            }
        }, 200);
        // Runs on every resume, not only the first.
        ImLoginManager.getInstance().autoLogin();
        festivalWidget.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (pagerMap.containsKey(currentTabPage)) {
            pagerMap.get(currentTabPage).onHidden(true);
        }
        isPaused = true;
        festivalWidget.stop();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning false without calling super skips the default back handling that would
        // otherwise finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isPaused) {
            handleBackPress();
            return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //回调每个pager onPause
        for (BasePager pager : pagers) {
            pager.onPause();
        }

        EventBus.getInstance().deleteObserver(this);
        UpdateManager.getInstance().unregisterObserver();

        CallSignalManager.getInstance().stop();
        CallSignalDispatcher.getInstance().stop();
        ConversationManager.getInstance().removeUnreadListener(this);
        ConversationManager.getInstance().reset();

        // A loaded room is exited; otherwise the manager's state is reset.
        if (LiveRoomManager.getInstance().isLoaded()) {
            LiveRoomManager.getInstance().exitRoom();
        } else {
            LiveRoomManager.getInstance().resetAll();
        }

        FriendRelationCache.clearAll();
        RoomDispatchManager.getInstance().unregister();
        RecommendScheduler.getInstance().stop();
        DispatchPopupScheduler.getInstance().stop();
        ConversationStatusManager.getInstance().clearCache();

        MiniChatRoomManager.getInstance().release();
        RecommendOverlay.getInstance().destroy();
        ActionGuard.dismissAll();
        ImMessageHandler.resetActionTime();
        SkinManager.getInstance().resetSkin();
        FirstChargeManager.getInstance().clear();
        festivalWidget.stop();
        PlaymateCallingRecommendController.getInstance().release();
    }

    @Override
    protected boolean allowSwipeBack() {
        return false;
    }

    @Override
    protected boolean isTitleBarHidden() {
        return false;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only AppEvent payloads are handled, and type numbers not listed are ignored.
        if (data instanceof AppEvent) {
            AppEvent event = (AppEvent) data;
            switch (event.getType()) {
                case 5:
                    gotoLogin();
                    break;
                case 4:
                    // The strategy is refetched only when the payload is Boolean true.
                    if (event.getData() instanceof Boolean && (Boolean) event.getData()) {
                        AppScanManager.getInstance().fetchStrategy();
                    }
                    break;
                case 13:
                    tabBottomView.selectMsgTab();
                    break;
                case 42:
                    tabBottomView.selectMainTab();
                    break;
                case 55:
                    tabBottomView.selectGameCircleTab();
                    break;
                case 21:
                    // Retries the stored invite code, which does nothing once it has been handled.
                    dispatchPendingInvite();
                    break;
                case 23:
                    exitApp();
                    break;
                case 28:
                    refreshConversations();
                    break;
                case 121:
                    refreshMainTab(false);
                    break;
                case 57:
                    ActionGuard.dismissAll();
                    break;
            }
        }
    }

    /**
     * Starts the login screen and unbinds push; this activity is not finished here.
     */
    private void gotoLogin() {
        LoginActivity.start(activity);
        PushManager.unbindPush(activity);
    }

    private void dispatchPendingInvite() {
        // The flag is set only after a non-empty code is handled, so an empty preference leaves
        // later calls able to try again.
        if (!invitePosted) {
            String inviteCode = WocPrefs.getString("", "");
            if (!TextUtils.isEmpty(inviteCode)) {
                InviteCodeManager.handleInviteCode(inviteCode);
                invitePosted = true;
            }
        }
    }

    @Override
    public void onTotalUnreadChanged(long totalUnread) {
        // Passes the total straight to the bottom bar's unread badge.
        tabBottomView.setUnreadCount(totalUnread);
    }

    private void refreshConversations() {
        // Only asks for the total when the IM SDK reports a logged-in state; otherwise nothing
        // happens until a later call, such as event 28.
        if (V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED) {
            ConversationManager.getInstance().refreshTotalUnreadCount();
        }
    }

    private void trackStartup() {
        EventTracker.trackEvent("");
        // The extra events depend on the account: gender "1", and a bound phone on a user that is
        // not new.
        if ("1".equals(AccountManager.getInstance(this).getGender())) {
            EventTracker.trackEvent("");
        }
        if (AccountManager.getInstance(this).hasBindPhone() && !AccountManager.getInstance(this).isNewUser()) {
            EventTracker.trackEvent("");
        }
        EventTracker.trackEvent("");
        EventTracker.trackEvent("");
        EventTracker.trackEvent("");
    }
}
