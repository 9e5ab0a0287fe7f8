package com.jallazo.busniess.main.manager;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.jallazo.business.AppContext;
import com.jallazo.business.ApiUrls;
import com.jallazo.business.app.activity.ActivityStack;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.common.cache.WocPrefs;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.system.apps.PackageUtils;
import com.jallazo.business.track.EventTracker;
import com.jallazo.busniess.main.dialog.AppInstallTipsDialog;
import com.jallazo.busniess.polling.helper.PollingHelper;
import com.jallazo.lib.common.utils.MainThreadExecutor;
import com.jallazo.lib.common.utils.ThreadUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches a scan strategy, scans installed packages off the main thread, reports those in the
 * target list and shows a tip dialog.
 */
public class AppScanManager {
    private static AppScanManager instance;

    private List<String> targetPackages;//目标包名
    private int mode;//模式

    /**
     * When txt2 is set it takes precedence over txt1 (see parseStrategy).
     */
    private final int modeTitle = 0x01;//只配置了txt1
    private final int modeContent = 0x02;//配置了txt2

    private AppInstallTipsDialog dialog;
    private String title;
    private String content;

    private AppScanManager() {
        targetPackages = new ArrayList<>();
    }

    public static synchronized AppScanManager getInstance() {
        if (instance == null) {
            instance = new AppScanManager();
        }
        return instance;
    }

    /**
     * The scan runs on a worker thread, so every dialog change is posted to the UI thread.
     */
    private void scanPackages(final boolean userGuide) {
        Runnable thread = new Runnable() {
            @Override
            public void run() {
                List<PackageInfo> infos = PackageUtils.getInstalledPackages();
                // A list of 0 or 1 packages shows the title dialog instead of matching or
                // reporting.
                if (infos.size() == 0 || infos.size() == 1) {
                    showTitleDialog(userGuide);
                    return;
                }

                // In title mode a full list needs no prompt, so any dialog closes and nothing is
                // reported.
                if (mode == modeTitle) {
                    MainThreadExecutor.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialog();
                        }
                    });
                    return;
                }

                PackageManager pm = AppContext.getApplication().getPackageManager();
                List<String> check = new ArrayList<>();
                for (int i = 0; i < infos.size(); i++) {
                    PackageInfo packageInfo = infos.get(i);
                    if (packageInfo != null && packageInfo.applicationInfo != null) {
                        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                        try {
                            // Both the package name and the label are added, so a target can match
                            // either. A failure for one package only skips that package.
                            String applicationName = String.valueOf(pm.getApplicationLabel(applicationInfo));
                            check.add(packageInfo.packageName);
                            check.add(applicationName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                reportMatches(check, userGuide);
            }
        };
        ThreadUtils2.execute(thread);
    }

    /**
     * Each checked entry is appended at most once. For example, check [com.x, X App] against
     * targets [com.x] gives "com.x|", with a trailing bar.
     */
    private void reportMatches(List<String> check, boolean userGuide) {
        String match = "";
        for (int i = 0; i < check.size(); i++) {
            String mPackage = check.get(i);
            for (int j = 0; j < targetPackages.size(); j++) {
                if (TextUtils.equals(mPackage, targetPackages.get(j))) {
                    match = match + mPackage + "|";
                    break;
                }
            }
        }
        //匹配成功
        if (!TextUtils.isEmpty(match)) {
            showContentDialog(userGuide);
            reportPackages(match);
        } else {
            //配置了目标包名但没有匹配成功时，上报空字符串
            if (targetPackages.size() > 0) {
                reportPackages("");
            }
            MainThreadExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                }
            });
        }
    }

    private void reportPackages(String packages) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("ap", packages);
        HttpClient.request(ApiUrls.APP_SCAN_REPORT, parms, new HttpCallback() {
            @Override
            public void onResponse(String responseString) {

            }
        });
    }

    /**
     * userGuide is true when the scan came from the dialog's button, so only a toast appears.
     * Otherwise any open dialog is replaced, and nothing shows when logged out or with no top
     * activity.
     */
    private void showTitleDialog(final boolean userGuide) {
        MainThreadExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (userGuide) {
                    MessageToast.showMessage("检测完成");
                    return;
                }
                if (isDialogShowing()) {
                    dismissDialog();
                }
                if (UserSession.isLoggedIn()) {
                    Activity activity = ActivityStack.top();
                    if (activity == null) {
                        return;
                    }
                    dialog = new AppInstallTipsDialog(activity);
                    EventTracker.trackShow("100000353");
                    // Tapping rescans with userGuide true, which ends in a toast rather than
                    // another dialog.
                    dialog.showWithCallback(title, new SingleCallback<Boolean>() {
                        @Override
                        public void onCallback(Boolean ret) {
                            EventTracker.trackClick("100000353");
                            scanPackages(true);
                        }
                    });
                }
            }
        });
    }

    private void showContentDialog(final boolean userGuide) {
        MainThreadExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (userGuide) {
                    MessageToast.showMessage("检测完成");
                    return;
                }
                if (isDialogShowing()) {
                    dismissDialog();
                }
                if (UserSession.isLoggedIn()) {
                    Activity activity = ActivityStack.top();
                    if (activity == null) {
                        return;
                    }
                    dialog = new AppInstallTipsDialog(activity);
                    EventTracker.trackShow("100000354");
                    dialog.showWithCallback(content, new SingleCallback<Boolean>() {
                        @Override
                        public void onCallback(Boolean ret) {
                            EventTracker.trackClick("100000354");
                            scanPackages(true);
                        }
                    });
                }
            }
        });
    }

    //拉取配置
    public void fetchStrategy() {
        // Skipped when disabled. State is reset before the request, so nothing stale is used while
        // it is pending. Code "0" caches the data, and other codes clear the cache. A parse
        // failure falls back to the cached data.
        if (PollingHelper.isAppScanDisabled()) {
            return;
        }
        reset();
        HashMap<String, String> parms = new HashMap<>();
        HttpClient.request(ApiUrls.APP_SCAN_STRATEGY, parms, new HttpCallback() {
            @Override
            public void onResponse(String responseString) {
                try {
                    JSONObject jSONObject = new JSONObject(responseString);
                    String code1 = jSONObject.optString("code");
                    if (TextUtils.equals("0", code1)) {
                        String data = jSONObject.optString("data");
                        WocPrefs.putString2("strategy_key", data);
                        parseStrategy(data);
                    } else {
                        WocPrefs.putString2("strategy_key", "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    String data = WocPrefs.getString3("strategy_key", "");
                    try {
                        parseStrategy(data);
                    } catch (Exception ex) {
                    }
                }
            }
        });
    }

    /**
     * Resets first. A missing "ap" array throws after txt1/txt2 are read, which leaves mode 0 and
     * closes the dialog.
     */
    private void parseStrategy(String data) {
        reset();
        try {
            JSONObject result = new JSONObject(data);
            title = result.optString("txt1");
            content = result.optString("txt2");
            JSONArray array = result.getJSONArray("ap");
            targetPackages.clear();
            for (int i = 0; i < array.length(); i++) {
                String mPackage = array.optString(i);
                targetPackages.add(mPackage);
            }

            if (!TextUtils.isEmpty(content)) {
                mode = modeContent;
            } else if (!TextUtils.isEmpty(title)) {
                mode = modeTitle;
            } else {
                mode = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Mode 0 (no text, bad JSON or no array) closes any dialog instead of scanning.
        if (mode != 0) {
            scanPackages(false);
        } else {
            dismissDialog();
        }
    }

    private void reset() {
        mode = 0;
        targetPackages.clear();
        title = "";
        content = "";
    }

    /**
     * Nulls the field so isDialogShowing reports false afterwards.
     */
    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }
}
