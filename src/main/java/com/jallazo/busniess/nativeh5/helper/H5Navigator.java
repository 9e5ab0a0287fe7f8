/*
 * Static helpers that open screens and external apps: the H5 WebView activity (from a URL or a
 * bundle), the WeChat app or its website, any installed package, the system browser, tabs of
 * MainActivity, the profile editor, and the customer-service chat SDK. No state is kept between
 * calls. Each method builds an Intent or Bundle and hands it to the platform or to
 * ActivityLauncher. The two H5 launchers add FLAG_ACTIVITY_NEW_TASK only for non-Activity
 * contexts, and the boolean launchers report false when starting the activity throws.
 */
package com.jallazo.busniess.nativeh5.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.m7.imkfsdk.KfStartHelper;
import com.m7.imkfsdk.R;
import com.moor.imkf.IMChatManager;
import com.moor.imkf.requesturl.RequestUrl;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.main.view.activity.MainActivity;
import com.jallazo.busniess.mine.view.activity.EditUserInfoActivity;
import com.jallazo.busniess.nativeh5.view.activity.CommonH5Activity;
import com.jallazo.common.utils.MoorImageLoader;
import com.jallazo.lib.common.utils.ActivityLauncher;

import org.json.JSONObject;

public class H5Navigator {

    // 打开H5
    public static void openH5WithBundle(Context context, Bundle bundle) {
        // Android will not start an activity from a non-Activity context, such as the application
        // context, without FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case. Every
        // bundle entry becomes an intent extra for CommonH5Activity.
        Intent intent = new Intent(context, CommonH5Activity.class);
        intent.putExtras(bundle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openH5(Context context, String url) {
        // Same as openH5WithBundle, but the only extra is "url", which CommonH5Activity passes
        // through HostMapper before loading.
        Intent intent = new Intent(context, CommonH5Activity.class);
        intent.putExtra("url", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // 打开微信
    public static void openWeChat(Context context) {
        Intent wechatIntent = getLaunchIntent(context, "com.tencent.mm");
        // When no launch intent could be built, for example because WeChat is not installed, the
        // WeChat website is opened in a browser instead.
        if (wechatIntent != null) {
            context.startActivity(wechatIntent);
        } else {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://weixin.qq.com/")));
        }
    }

    private static Intent getLaunchIntent(Context context, String pkg) {
        Intent intentForPackage = null;
        try {
            // getLaunchIntentForPackage returns null for a package with no launcher activity. The
            // putExtra call then throws, the exception is caught and null is returned, so callers
            // must handle null.
            intentForPackage = context.getPackageManager().getLaunchIntentForPackage(pkg);
            intentForPackage.putExtra("open_self", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intentForPackage;
    }

    // 使用浏览器打开URL
    public static boolean openUrlInBrowser(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url));
            // NEW_TASK is always set, so any context works. A URL that no installed app can handle
            // makes startActivity throw, which ends in false.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // 打开package
    public static boolean openPackage(Context context, String packageName) {
        try {
            // Any exception while building or starting the intent yields false. True only means
            // startActivity returned without throwing.
            Intent wechatIntent = getLaunchIntent(context, packageName);
            context.startActivity(wechatIntent);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    //打开首页tab
    public static void openMainTab(Context context) {
        Bundle bundle = new Bundle();
        // The "to_switch_page" value is the only difference between the tab helpers. Each one
        // passes it to MainActivity through ActivityLauncher.launchClearTop.
        bundle.putString("to_switch_page", "_Main");
        ActivityLauncher.launchClearTop(context, MainActivity.class, bundle);
    }

    //打开首页游戏tab
    public static void openGameTab(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("to_switch_page", "_GAME");
        ActivityLauncher.launchClearTop(context, MainActivity.class, bundle);
    }


    //打开个人中心tab
    public static void openUserTab(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("to_switch_page", "_User");
        ActivityLauncher.launchClearTop(context, MainActivity.class, bundle);
    }


    //打开消息中心
    public static void openMsgTab(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("to_switch_page", "_Msg");
        ActivityLauncher.launchClearTop(context, MainActivity.class, bundle);
    }

    //打开任务中心
    public static void openTaskTab(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("to_switch_page", "_Task");
        ActivityLauncher.launchClearTop(context, MainActivity.class, bundle);
    }


    //打开游戏圈tab
    public static void openGameCircleTab(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("to_switch_page", "_GAME_CIRCLE");
        ActivityLauncher.launchClearTop(context, MainActivity.class, bundle);
    }

    public static void openEditUserInfo(Context context, String accId, boolean editAvatar) {
        // A null or empty accId falls back to the signed-in account's id from AccountManager.
        if (TextUtils.isEmpty(accId)) {
            accId = AccountManager.getInstance(context).getAccId();
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable(EditUserInfoActivity.EXTRA_ACCID, accId);
        bundle.putSerializable(EditUserInfoActivity.EXTRA_EDIT_AVATAR, editAvatar);
        ActivityLauncher.launch(context, EditUserInfoActivity.class, bundle);
    }

    /**
     * Configures the customer-service SDK and then starts a chat session. Requests go to the
     * Aliyun endpoint, images load through MoorImageLoader, and inviteCode is attached both to the
     * agent-facing user info and to the web info.
     */
    public static void initCustomerService(String inviteCode) {
        KfStartHelper instance = KfStartHelper.getInstance();
        //阿里云
        RequestUrl.setRequestBasic(RequestUrl.ALIYUN_REQUEST);
        instance.setImageLoader(new MoorImageLoader());

        // An empty nickname is replaced by a fixed placeholder label, so the display name is never
        // blank.
        String userName = !TextUtils.isEmpty(UserSession.getNickName()) ? UserSession.getNickName() : "登陆异常用户";
        String settingJson = "";
        // 客服接待时传输的用户信息
        JSONObject userInfoJson = new JSONObject();
        try {
            userInfoJson.put("inviteCode", inviteCode);
            // web页面使用的信息
            JSONObject webInfoJson = new JSONObject();
            webInfoJson.put("inviteCode", inviteCode);
            // A JSON failure skips setUserOtherParams, but initSdkChat below still runs, just
            // without the extra user params.
            IMChatManager.getInstance().setUserOtherParams(settingJson, userInfoJson, true, webInfoJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The display name joins inviteCode and userName with a space: invite code "A12" and
        // nickname "Kim" give "A12 Kim". inviteCode alone is passed as the third argument.
        instance.initSdkChat(ResourceUtils.getString(R.string.kf_appid), inviteCode + " " + userName, inviteCode);
    }

}
