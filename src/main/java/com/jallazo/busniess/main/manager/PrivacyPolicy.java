package com.jallazo.busniess.main.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.jallazo.business.common.cache.WocPrefs;
import com.jallazo.busniess.main.view.match.AgreementAgainDialog;
import com.jallazo.busniess.main.view.match.AgreementDialog;
import com.jallazo.busniess.main.view.match.PolicyUpdateDialog;
import com.jallazo.busniess.welcome.init.AppInitializer;
import com.jallazo.busniess.welcome.splash.SplashStarter;
import com.jallazo.lib.common.utils.MainThreadExecutor;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.lib.common.utils.TimeFormatUtil;
import com.jallazo.wockaihei.R;

import java.util.Date;

import org.json.JSONObject;

/**
 * Holds startup until privacy consent: first-run agreement, an exit confirmation on refusal, and
 * an update notice when the server policy is newer than the last consent.
 */
public class PrivacyPolicy {
    public interface Callback {
        void run();
    }

    /**
     * The preference defaults to true, so the agreement shows until the user agrees. After that
     * the callback runs at once.
     */
    public static void showIfNeeded(Activity activity, Callback callbackRun) {
        boolean isFirstRun = WocPrefs.getBoolean3("key_show_privacy_policy", true);
        if (isFirstRun) {
            showFirstDialog(activity, callbackRun);
        } else if (callbackRun != null) {
            callbackRun.run();
        }
    }

    private static void showFirstDialog(final Activity activity, final Callback callbackRun) {
        final AgreementDialog dialog = new AgreementDialog(activity, R.style.WeslyDialog);

        dialog.setListener(new AgreementDialog.AgreementListener() {
            @Override
            public void onAgree() {
                dialog.dismiss();
                // Runs 500 ms after dismiss. It clears the first-run flag, records the consent
                // time and writes the file flag before app init, splash services and the callback,
                // so initialization happens only after agreement.
                MainThreadExecutor.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WocPrefs.putBoolean2("key_show_privacy_policy", false);
                        WocPrefs.putLong2("key_show_privacy_policy_time", System.currentTimeMillis());
                        PrivacyStorage.setAgreed(activity.getApplicationContext(), true);
                        AppInitializer.initWithActivity(activity.getApplication(), activity);
                        SplashStarter.startSplashServices(activity.getApplicationContext());
                        if (callbackRun != null) {
                            callbackRun.run();
                        }
                    }
                }, 500);
            }

            @Override
            public void onDisagree() {
                dialog.dismiss();
                showExitDialog(activity, callbackRun, 1);
            }
        });
        // Shown after 300 ms. An exception from show is only logged.
        MainThreadExecutor.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 300);
    }

    /**
     * source 1 comes from the first agreement and 2 from the update notice. Agreeing returns to
     * the matching dialog, and refusing again ends the process.
     */
    private static void showExitDialog(final Activity activity, final Callback callbackRun, final int source) {

        final AgreementAgainDialog dialogAgain = new AgreementAgainDialog(activity, R.style.WeslyDialog);

        dialogAgain.setListener(new AgreementAgainDialog.AgreementAgainListener() {
            @Override
            public void onAgree() {
                dialogAgain.dismiss();

                if (source == 2) {
                    checkUpdate(activity, callbackRun);
                } else {
                    showFirstDialog(activity, callbackRun);
                }
            }

            @Override
            public void onDisagree() {
                dialogAgain.dismiss();
                System.exit(0);
            }
        });
        try {
            dialogAgain.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the update notice only when up_time is later than the last consent time and that
     * consent was not today. With no stored policy the callback runs at once; on a parse error it
     * is not run.
     */
    public static void checkUpdate(final Activity activity, final Callback callbackRun) {
        String privacyString = WocPrefs.getString3("polling_privacy_policy_update", "");
        if (!TextUtils.isEmpty(privacyString)) {
            try {
                JSONObject privacyObject = new JSONObject(privacyString);
                String mTitle = privacyObject.optString("title");
                String mContent = privacyObject.optString("content");
                long upTimeServer = StringUtils.toLong(privacyObject.optString("up_time"));
                long showTimeLocal = WocPrefs.getLong2("key_show_privacy_policy_time", 0L);
                long currentTimeLocal = System.currentTimeMillis();
                Date showDate = new Date(showTimeLocal);
                Date currentDate = new Date(currentTimeLocal);
                if (upTimeServer > showTimeLocal && !TimeFormatUtil.isSameDay(currentDate, showDate)) {
                    showUpdateDialog(activity, callbackRun, mTitle, mContent);
                } else if (callbackRun != null) {
                    callbackRun.run();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (callbackRun != null) {
            callbackRun.run();
        }
    }

    private static void showUpdateDialog(final Activity activity, final Callback callbackRun, String mTitle, String mContent) {
        final PolicyUpdateDialog policyUpdateDialog = new PolicyUpdateDialog(activity, mTitle, mContent);
        policyUpdateDialog.setListener(new AgreementDialog.AgreementListener() {
            @Override
            public void onAgree() {
                policyUpdateDialog.dismiss();
                // Refreshing the consent time stops the same up_time from triggering the notice
                // again.
                WocPrefs.putLong2("key_show_privacy_policy_time", System.currentTimeMillis());
                if (callbackRun != null) {
                    callbackRun.run();
                }
            }

            @Override
            public void onDisagree() {
                policyUpdateDialog.dismiss();
                showExitDialog(activity, callbackRun, 2);
            }
        });
        policyUpdateDialog.show();
    }
}
