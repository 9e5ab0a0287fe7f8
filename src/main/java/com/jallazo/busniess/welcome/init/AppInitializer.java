/*
 * Runs process-wide startup of third-party SDKs and app services in two stages. initSdks sets up
 * work that needs no user consent, while initWithActivity does the rest only after privacy
 * agreement, at most once per process through the static initialized flag. Heavier loads run in
 * startAfterLaunch, immediately for logged-in users and two seconds later otherwise. A static
 * foreground listener refreshes hosts, polling and user info each time the app comes to the front.
 */
package com.jallazo.busniess.welcome.init;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.bumptech.glide.request.target.ViewTarget;
import com.igexin.sdk.PushManager;
import com.moor.imkf.utils.YKFUtils;
import com.sh.sdk.shareinstall.ShareInstall;
import com.sh.sdk.shareinstall.listener.AppGetInstallListener;
import com.sh.sdk.shareinstall.listener.SDKInitListener;
import com.svgaplayer.SVGAParser;
import com.xm.xmcommon.XMCommonManager;
import com.xyz.xyzad.AdSdk;
import com.jallazo.PollingCallback;
import com.jallazo.business.app.activity.ActivityStack;
import com.jallazo.business.app.activity.HostMapper;
import com.jallazo.business.app.base.ActivityTracker;
import com.jallazo.business.app.status.AppStatus;
import com.jallazo.business.app.status.LaunchInfo;
import com.jallazo.business.common.global.GlobalConfig;
import com.jallazo.business.common.manager.ResourceManager;
import com.jallazo.business.common.cache.WocPrefs;
import com.jallazo.business.utils.ResUtils;
import com.jallazo.busniess.gift.resource.GiftListLoader;
import com.jallazo.busniess.im.sdk.core.ImChatInit;
import com.jallazo.busniess.im.utils.ImUserInfo;
import com.jallazo.busniess.login.manager.OneClickLoginManager;
import com.jallazo.busniess.main.api.MainRoomApi;
import com.jallazo.busniess.polling.PollingManager;
import com.jallazo.busniess.polling.config.PollingConfig;
import com.jallazo.busniess.push.PushHelper;
import com.jallazo.busniess.push.activity.GetuiLunachLiveActivity;
import com.jallazo.busniess.xminit.XmSdkInitializer;
import com.jallazo.busniess.user.info.sync.UserInfoSyncManager;
import com.jallazo.common.init.CommonInit;
import com.jallazo.common.scheduler.TaskScheduler;
import com.jallazo.common.utils.AppCrashReporter;
import com.jallazo.device.DyqIdProvider;
import com.jallazo.lib.common.utils.MainHandler;
import com.jallazo.wockaihei.R;

import java.lang.reflect.Method;

public class AppInitializer {

    /**
     * Set only after the privacy check passes, so a call made before consent does not block a
     * later one.
     */
    private static boolean initialized;

    public static void init(Application application) {
        initSdks(application);
        initWithActivity(application, null);
    }

    private static void initSdks(Application application) {
        Context applicationContext = application.getApplicationContext();
        CommonInit.init(application);
        GlobalConfig.init();
        // The catch keeps a rejected Glide tag id from aborting the rest of startup.
        try {
            ViewTarget.setTagId(R.id.glide_tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        XmSdkInitializer.preInit2(application);
        SVGAParser.Companion.shareParser().init(applicationContext);
        initNoop();
        ActivityTracker.register(application);
    }

    public static void initWithActivity(final Application application, Activity activity) {
        if (!AppStatus.isPrivacyAgreed()) {
            return;
        }
        if (initialized) {
            return;
        }
        // Marking before the steps run means a failure partway through is not retried by a later
        // call.
        initialized = true;
        Context applicationContext = application.getApplicationContext();
        // Must run before initShareInstall, which reads the first-open result this sets.
        recordFirstOpen();
        AppCrashReporter.initCrashReport(applicationContext);
        XmSdkInitializer.init2();
        initShareInstall(applicationContext);
        initLogin();
        initImChat(applicationContext);
        initPush(applicationContext);
        registerLifecycle(application);
        initCustomerService(application);
        startPolling(application);
        DyqIdProvider.init(application.getApplicationContext(), activity);
        // Logged-in users get the gift, tab and resource loads now; logged-out users get them two
        // seconds later on the main handler.
        if (AppStatus.isLoggedIn()) {
            startAfterLaunch(application);
        } else {
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startAfterLaunch(application);
                }
            }, 2000);
        }
        // The user id is passed as a method reference, so the ad SDK reads the current id whenever
        // it calls it instead of a value fixed at init.
        AdSdk.init(application, ResUtils.getString(com.m7.imkfsdk.R.string.xyz_ad_app_key), AppStatus::getUserId);
    }

    private static void startAfterLaunch(Context application) {
        initTracker(application);
        GiftListLoader.loadAllGifts();
        MainRoomApi.loadMainTopTabs();
    }

    /**
     * Scheduled polling starts only when enabled in config and a user is logged in; otherwise
     * nothing is started here.
     */
    private static void startPolling(Context context) {
        if (PollingConfig.isEnabled()) {
            if (AppStatus.isLoggedIn()) {
                TaskScheduler.create(context, new PollingCallback()).start();
            }
        }
    }

    private static void initImChat(Context context) {
        ImChatInit.init(context, 1400706606, new ImUserInfo().build());
    }

    /**
     * The stored flag defaults to true, so on a fresh install it reads true, is flipped to false,
     * and LaunchInfo records true; every later launch reads and records false.
     */
    private static void recordFirstOpen() {
        boolean first = WocPrefs.get("is_app_first_open", true);
        if (first) {
            WocPrefs.put("is_app_first_open", false);
        }
        LaunchInfo.setFirstOpen(first);
    }

    private static void initShareInstall(final Context applicationContext) { // 初始化分享安装
        ShareInstall.getInstance().init(applicationContext, new SDKInitListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(String msg) {
            }
        });
        // 仅首次打开时获取安装参数
        if (LaunchInfo.isFirstOpen()) {
            // Install parameters are requested only on the first open recorded by recordFirstOpen;
            // the share code is kept in prefs and handed to XMCommonManager.
            try {
                ShareInstall.getInstance().getInstallParams(new AppGetInstallListener() {
                    @Override
                    public void onGetInstallFinish(String shareCode) {
                        WocPrefs.put("key_shareinstall_values", shareCode);
                        XMCommonManager.getInstance().handleShareInstallData(applicationContext, shareCode);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private static void initLogin() {
        //初始化登录相关
        OneClickLoginManager.getInstance().init();
    }

    private static void initPush(Context context) {
        PushHelper.getInstance().init(context);
        try {
            // registerPushActivity is looked up as a declared method and made accessible through
            // reflection; catching Throwable means a missing or failing method only logs, and
            // initialize still runs after it.
            Method registerMethod = PushManager.class.getDeclaredMethod("registerPushActivity", Context.class, Class.class);
            registerMethod.setAccessible(true);
            registerMethod.invoke(PushManager.getInstance(), context, GetuiLunachLiveActivity.class);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            PushManager.getInstance().initialize(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void initTracker(Context context) {
        ResourceManager.getInstance().checkResources(context);
    }

    private static void initNoop() {
    }

    private static void initCustomerService(Application application) {
        YKFUtils.init(application);
    }

    /**
     * Shared static listener; onStateChanged turns a foreground state into an onForeground call
     * with the top activity from ActivityStack.
     */
    private static final ActivityTracker.AppStateListener lifecycleCallback = new ActivityTracker.AppStateListener() {
        @Override
        public void onStateChanged() {
            if (ActivityTracker.isForeground()) {
                onForeground(ActivityStack.top());
            }
        }

        @Override
        public void onForeground(Activity activity) {
            // Each return to the foreground refetches the host list and resumes polling; user info
            // is synced only when logged in.
            HostMapper.getInstance().fetchHostList();
            PollingManager.resume();
            if (AppStatus.isLoggedIn()) {
                UserInfoSyncManager.getInstance().sync();
            }
        }

        @Override
        public void onBackground(Activity activity) {
        }
    };

    private static void registerLifecycle(Application application) {
        // Calling it once before adding the listener runs the foreground work right away when the
        // app is already in front at registration.
        lifecycleCallback.onStateChanged();
        ActivityTracker.addStateListener(lifecycleCallback);

    }
}
