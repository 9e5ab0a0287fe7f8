/*
 * Exposes native app features to a web page through methods marked @JavascriptInterface, which a
 * bridge calls with a JSON message whose arguments sit under "params". Methods that take a
 * DsBridgeCallback answer later through complete or fail, often from a listener, dialog or upload
 * result. The other methods return their JSON result directly or return nothing. Several calls
 * share state on this one instance: registerSocketAsync and unRegisterSocketAsync manage the
 * socket listener, selectPhotoAsync creates the image picker and a single activity-result
 * listener, showLoading and hideLoading manage the loading dialog, and userPagePathAsync stores
 * the id that getPageId returns. release tears down the listener, picker, result listener and
 * dialog together. UI work in several methods is posted through MainThreadExecutor, and file and
 * upload work runs through ThreadUtils2.runAsync.
 */
package com.jallazo.busniess.nativeh5.dsbridge.jsapi;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.jallazo.business.AppContext;
import com.jallazo.business.ApiUrls;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.app.account.bean.LoginInfo;
import com.jallazo.business.app.activity.ActivityStack;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.base.ActivityResultListener;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.cache.WocPrefs;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.common.manager.UserBalance;
import com.jallazo.business.common.prefs.store.PrefsStore;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.common.view.dialog.LoadingDialog;
import com.jallazo.business.common.view.dialog.LoadingDialogFactory;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.permission.PermissionCallback;
import com.jallazo.business.permission.PermissionManager;
import com.jallazo.business.utils.ActivityUtils;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.lib.common.utils.NetworkUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.aliplay.AlipayAuth;
import com.jallazo.busniess.connection.socket.client.SocketManager;
import com.jallazo.busniess.charge.ChargeHelper;
import com.jallazo.busniess.charge.FirstChargeManager;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.dialog.CheckVoiceDialog2;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.community.util.DynamicHelper;
import com.jallazo.busniess.gamecard.activity.GameCardActivity;
import com.jallazo.busniess.im.conversation.ConversationManager;
import com.jallazo.busniess.im.conversation.bean.ConversationInfo;
import com.jallazo.busniess.im.convert.RemarkCache;
import com.jallazo.busniess.im.audio.AudioPlayerManager;
import com.jallazo.busniess.login.callback.LoginResultListener;
import com.jallazo.busniess.login.bean.LoginResponseInfo;
import com.jallazo.busniess.login.manager.BindMobileHelper;
import com.jallazo.busniess.login.manager.WeChatLoginManager;
import com.jallazo.busniess.login.request.LoginInfoSaver;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.main.api.TempMatchManager;
import com.jallazo.busniess.main.bean.TempMatchConfigBean;
import com.jallazo.busniess.main.view.match.MatchDialog;
import com.jallazo.busniess.mine.api.RelationManager;
import com.jallazo.busniess.mine.bean.ValueBean;
import com.jallazo.busniess.mine.view.activity.FeedbackActivity;
import com.jallazo.busniess.mine.view.activity.UserDetailActivity;
import com.jallazo.busniess.nativeh5.handler.NativeRequest;
import com.jallazo.busniess.nativeh5.handler.PictureSaver;
import com.jallazo.busniess.nativeh5.dialog.BottomH5Dialog;
import com.jallazo.busniess.nativeh5.dsbridge.DsBridgeCallback;
import com.jallazo.busniess.nativeh5.helper.H5Navigator;
import com.jallazo.busniess.nativeh5.helper.WeChatHelper;
import com.jallazo.busniess.personalcenter.BindAccountActivity;
import com.jallazo.busniess.polling.QueuePolling;
import com.jallazo.busniess.realnameauth.activity.RealNameAuthActivity;
import com.jallazo.busniess.rtc.AgoraLogUploader;
import com.jallazo.busniess.rtc.ZegoLogUploader;
import com.jallazo.common.upload.FileUploader;
import com.jallazo.common.helper.ShareHelper;
import com.jallazo.common.helper.SharePicture;
import com.jallazo.common.imagepicker.picker.ImagePicker;
import com.jallazo.common.imagepicker.utils.ImagePickerUtils;
import com.jallazo.common.utils.ChatLauncher;
import com.jallazo.lib.common.utils.ActivityLauncher;
import com.jallazo.lib.common.util.ChatUtils;
import com.jallazo.lib.common.utils.JsonUtils;
import com.jallazo.lib.common.utils.MainThreadExecutor;
import com.jallazo.lib.common.util.ScreenUtils;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.lib.common.utils.ThreadUtils2;
import com.jallazo.wockaihei.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebJsApi {
    /**
     * Host activity from the constructor, used as the context for launches, dialogs and permission
     * requests. selectPhotoAsync and release cast it to BaseActivity, so those two need a host of
     * that type or the cast throws ClassCastException.
     */
    private Activity activity;
    /**
     * The one socket listener this instance has registered, or null. registerSocketAsync removes
     * the old one before adding a new one, and unRegisterSocketAsync, release and the listener
     * itself clear it.
     */
    private SocketManager.SocketListener socketListener;
    /**
     * Set only by userPagePathAsync and read by getPageId; it stays null until the page sends an
     * id, and each new call overwrites it.
     */
    private String pageId;
    /**
     * Replaced on every selectPhotoAsync call; the activity-result listener always forwards to
     * whichever picker this field holds at that moment.
     */
    private ImagePicker imagePicker;
    /**
     * Created on first use by showLoading and then reused, so all uploads on this instance share
     * one dialog.
     */
    private LoadingDialog loadingDialog;
    /**
     * Registered on the host at most once, the first time a photo is picked, so repeated picks do
     * not stack listeners; release unregisters it.
     */
    private ActivityResultListener activityResultListener;

    /**
     * Only stores the activity; listeners, picker and dialog are created later by the calls that
     * need them.
     */
    public WebJsApi(Activity m) {
        this.activity = m;
    }


    /**
     * Returns a snapshot of account and session data. Booleans are encoded as the strings "1" and
     * "0", not JSON booleans. If any getter throws, filling stops at that key and the partly
     * filled object is still returned, so the page must tolerate missing fields.
     */
    @JavascriptInterface
    public JSONObject getInfoSync(JSONObject msg) {
        JSONObject ret = new JSONObject();
        try {
            AccountManager account = AccountManager.getInstance(activity);
            ret.put("nick", account.getNick());
            ret.put("image", account.getAvatar());
            ret.put("ver", UserSession.getVersion());
            ret.put("isLogin", UserSession.isLogin() ? "1" : "0");
            ret.put("qid", UserSession.getQid());
            ret.put("position", UserSession.getPosition());
            ret.put("inviteCode", account.getInviteCode());
            ret.put("sex", account.getSex());
            // The empty-string prefix forces the resource value into a String before it is put
            // into the JSON.
            ret.put("oldApp", "" + ResourceUtils.getString(R.string.oldApp));
            ret.put("pushStatus", NetworkUtils.isPushEnabled(activity) ? "1" : "0");
            ret.put("beautnum", account.getBeautNum());

            // Concatenating with "" sends the role as a string, so a numeric role of 2 reaches the
            // page as "2"; userType below is handled the same way, while superAdmin goes in with
            // its own type.
            ret.put("familyRole", "" + account.getUserProfile().getFamilyRole());
            ret.put("superAdmin", account.getUserProfile().getSuperAdmin());
            ret.put("cuteSisterLabel", account.isCuteSister() ? "1" : "0");
            ret.put("userType", "" + account.getUserProfile().getUserType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    @JavascriptInterface
    public void goToViewLoginSync(JSONObject msg) {
        // Opens the login screen without any checks; msg is ignored and the page gets no return
        // value.
        LoginActivity.start(activity);
    }


    @JavascriptInterface
    public JSONObject getBarHeightSync(JSONObject msg) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("height", ScreenUtils.getStatusBarHeight(AppContext.getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    @JavascriptInterface
    public void inviteStatusUpdateSync(JSONObject msg) {
        // Sets the invite status to true on every call, whatever msg holds.
        AccountManager.getInstance(activity).updateInviteStatus(true);
    }


    @JavascriptInterface
    public void showGiftPanelAsync(JSONObject msg) {
        // The page gets no reply; what happens depends entirely on whoever handles event type 128
        // on the EventBus.
        AppEvent event = new AppEvent();
        event.setType(128);
        EventBus.getInstance().dispatch(event);
    }

    @JavascriptInterface
    public void setCacheSync(JSONObject msg) {
        try {
            JSONObject props = msg.optJSONObject("params");
            String key = props.optString("key");
            String value = props.optString("value");
            // optString turns a number into its text, so bindAccid given as 1 or "1" both enable
            // scoping; "true" does not.
            boolean bindAccid = "1".equals(props.optString("bindAccid"));
            if (bindAccid && UserSession.isLogin()) {
                key += UserSession.getAccid();
            }
            PrefsStore.getInstance().putString(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public JSONObject getCacheSync(JSONObject msg) {
        JSONObject ret = new JSONObject();
        try {
            JSONObject props = msg.optJSONObject("params");
            String key = props.optString("key");
            boolean bindAccid = "1".equals(props.optString("bindAccid"));
            if (bindAccid && UserSession.isLogin()) {
                key += UserSession.getAccid();
            }
            ret.put("result", PrefsStore.getInstance().getString(key, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    @JavascriptInterface
    public JSONObject getAudioRoomInfoSync(JSONObject msg) {
        JSONObject ret = new JSONObject();
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(LiveRoomManager.getInstance().getCurrentLiveId());
        if (liveInfo != null) {
            try {
                ret.put("roomId", liveInfo.getId());
                ret.put("subLiveType", liveInfo.getSubLiveType());
                ret.put("liveType", liveInfo.getLiveType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    @JavascriptInterface
    public void hasGetRedPacketSync(JSONObject msg) {
        // Posts event 221 without a payload and sends no reply.
        EventBus.getInstance().postEvent(221);
    }

    @JavascriptInterface
    public void goBackAsync(JSONObject msg, DsBridgeCallback callback) {
        // Finishes the host activity; the callback is never completed.
        activity.finish();
    }

    @JavascriptInterface
    public void showNoMoneyAsync(JSONObject msg, DsBridgeCallback callback) {
        JSONObject props = msg.optJSONObject("params");
        if (props != null) {
            String payFrom = props.optString("payFrom");
            ChargeHelper.recharge(payFrom);
        }
    }

    @JavascriptInterface
    public void openNewWebViewAsync(JSONObject msg, DsBridgeCallback callback) {
        JSONObject props = msg.optJSONObject("params");
        if (props != null) {
            int heightType = props.optInt("heightType");
            int heightValue = props.optInt("heightValue");
            String url = props.optString("url");

            Bundle bundle = new Bundle();
            //必填
            bundle.putString("url", url);

            //选填
            bundle.putString("title_bar_bg", props.optString("barColor"));
            // optBoolean yields false when "back" is missing; like barColor above, this only
            // affects the full-page path because the dialog receives just the URL.
            bundle.putBoolean("title_bar_back", props.optBoolean("back"));

            if (heightType == 0) {
                H5Navigator.openH5WithBundle(activity, bundle);
            } else {
                int realHeight = 0;
                if (1 == heightType) {
                    realHeight = DimenUtils.toPx(heightValue);
                } else {
                    realHeight = heightValue;
                }
                BottomH5Dialog dialog = new BottomH5Dialog(activity, realHeight, heightType);
                dialog.showUrl(url);
            }
        }
    }

    @JavascriptInterface
    public void changeDialogWebHeightAsync(JSONObject msg) {
        JSONObject props = msg.optJSONObject("params");
        if (props != null) {
            Map<String, String> params = new HashMap<>();
            params.put("url", props.optString("url"));
            params.put("height", props.optString("height"));
            EventBus.getInstance().postEvent(33, params);
        }
    }

    @JavascriptInterface
    public void closeInfoDialogAsync(JSONObject msg) {
        // Takes no arguments and posts event 32 without a payload.
        EventBus.getInstance().postEvent(32);
    }

    @JavascriptInterface
    public void nativeRequestAsync(JSONObject msg, DsBridgeCallback callback) {
        // Hands the whole message and the callback to NativeRequest, which owns both the parsing
        // and the reply.
        NativeRequest.handle(msg, callback);
    }

    @JavascriptInterface
    public void toastAsync(JSONObject msg, DsBridgeCallback callback) {
        JSONObject props = msg.optJSONObject("params");
        if (props != null) {
            String message = props.optString("msg");
            if (!TextUtils.isEmpty(message)) {
                MessageToast.showMessage(message);
            }
        }
    }

    @JavascriptInterface
    public void copyAsync(JSONObject msg, DsBridgeCallback callback) {
        JSONObject props = msg.optJSONObject("params");
        if (props != null) {
            String text = props.optString("text");
            ChatUtils.copyToClipboard(activity, text);
            String message = props.optString("msg");
            if (!TextUtils.isEmpty(message)) {
                MessageToast.showMessage(message);
            }
        }
    }

    @JavascriptInterface
    public void wxAuthorizeAsync(JSONObject msg, DsBridgeCallback callback) {
        WeChatLoginManager.getInstance().requestAuth(new LoginResultListener() {
            @Override
            public void onLoginInfo(LoginInfo loginInfo) {
                JSONObject object = new JSONObject();
                try {
                    object.put("name", loginInfo.getNickname());
                    object.put("icon", loginInfo.getFigureurl());
                    object.put("openId", loginInfo.getOpenId());
                    object.put("unionID", loginInfo.getUnionid());
                    callback.complete(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResult(int type, int code, String nickname, String openid, String accessToken) {

            }
        });
    }

    @JavascriptInterface
    public void getUserIdentificationAsync(JSONObject msg, DsBridgeCallback callback) {
        RelationManager.getInstance().fetchAuthInfo(new RelationManager.AuthInfoCallback() {
            @Override
            public void onAuthInfoLoaded(ValueBean valueBean) {
                JSONObject object = new JSONObject();
                try {
                    object.put("verifiedStatus", valueBean.getValue());
                    callback.complete(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAuthInfoEmpty() {
                callback.fail("");
            }
        });
    }

    @JavascriptInterface
    public void openLiteAppAsync(JSONObject msg, DsBridgeCallback callback) {
        JSONObject props = msg.optJSONObject("params");
        if (props != null) {
            String path = props.optString("path");
            String originalId = props.optString("originalId");
            sendLiteAppResult(callback, path, originalId);
        }
    }

    @JavascriptInterface
    public void toOpenAppAsync(JSONObject msg, DsBridgeCallback callback) {
        JSONObject props = msg.optJSONObject("params");
        if (props != null) {
            String url = props.optString("url");
            String pkgName = props.optString("pkgName");
            String needAwakeLog = props.optString("needAwakeLog");
            boolean isSuccess = false;
            if (!TextUtils.isEmpty(url)) {
                isSuccess = H5Navigator.openUrlInBrowser(activity, url);
            } else {
                isSuccess = H5Navigator.openPackage(activity, pkgName);
            }
            if (isSuccess) {
                if (!"1".equals(needAwakeLog)) {
                    callback.complete();
                }
            } else {
                callback.fail("唤醒失败");
            }
        }
    }

    @JavascriptInterface
    public void userPagePathAsync(JSONObject msg, DsBridgeCallback callback) {
        JSONObject props = msg.optJSONObject("params");
        if (props != null) {
            this.pageId = props.optString("id");
        }
    }

    @JavascriptInterface
    public void goBindMobileAsync(JSONObject msg, DsBridgeCallback callback) {
        // Opens the bind-mobile flow with the host activity as context; msg is ignored and no
        // reply is sent.
        BindMobileHelper.getInstance(activity).openBindMobile(activity);
    }

    @JavascriptInterface
    public void notifySetGiftPreferencesSync(JSONObject msg) {
        try {
            JSONObject props = msg.getJSONObject("params");
            if (props != null) {
                String giftId = props.optString("coin_first");
                WocPrefs.putString2("key_gift_coin_first", giftId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void notifyGoldenEggsNumSync(JSONObject msg) {
        EventBus.getInstance().postEvent(50);
    }


    @JavascriptInterface
    public void setUserInfoAsync(JSONObject msg, DsBridgeCallback callback) {
        try {
            JSONObject props = msg.getJSONObject("params");
            if (props != null) {
                String userInfos = props.optString("userinfos");
                if (!TextUtils.isEmpty(userInfos)) {
                    LoginResponseInfo responseInfo = JsonUtils.fromJson(userInfos, LoginResponseInfo.class);
                    if (responseInfo != null && "0".equals(responseInfo.getCode())) {
                        AppEvent appEvent = new AppEvent();
                        int type = props.optInt("type");
                        if (type == 1) {//游客转正
                            appEvent.setType(6);
                        } else if (type == 2) {//切换账号
                            appEvent.setType(7);
                        }
                        new LoginInfoSaver().saveAccountInfo(responseInfo, type, appEvent);
                        callback.complete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void changeToAppPageAsync(JSONObject msg, DsBridgeCallback callback) {
        try {
            JSONObject props = msg.getJSONObject("params");
            if (props != null) {
                int type = props.optInt("type");
                switch (type) {
                    case 1://APP主页
                        H5Navigator.openMainTab(activity);
                        break;
                    case 2://任务中心
                        H5Navigator.openTaskTab(activity);
                        break;
                    case 3://消息
                        H5Navigator.openMsgTab(activity);
                        break;
                    case 4://我的
                        H5Navigator.openUserTab(activity);
                        break;
                    case 5://实名认证页面
                        ActivityLauncher.start(activity, RealNameAuthActivity.class);
                        break;
                    case 6://打开客服聊天
                        H5Navigator.initCustomerService(UserSession.getServiceId());
                        break;
                    case 7://打开h5
                        String url = props.optString("values");
                        // Uses the application context rather than the host activity to open the
                        // page, as cases 8, 9 and 12 also do.
                        H5Navigator.openH5(AppContext.getContext(), url);
                        break;
                    case 8://打开语音房
                        String roomId = props.optString("values");
                        String subSource = props.optString("subSource");
                        // The room id comes from "values", the source is the fixed value 7, and
                        // subSource is parsed with 1 as its fallback.
                        ChatRoomAudioActivity.enterRoomWithSubSource(AppContext.getContext(), roomId, 7,
                                "", StringUtils.parseIntOrDefault(subSource, 1), "");
                        break;
                    case 9://去个人详情
                        String accid = props.optString("values");
                        Bundle bundle = new Bundle();
                        bundle.putString("tagaccid", accid);
                        ActivityLauncher.start(AppContext.getContext(), UserDetailActivity.class, bundle);
                        break;
                    case 10://去绑定手机号或者微信号
                        ActivityLauncher.start(activity, BindAccountActivity.class);
                        break;
                    case 11://去群聊页面
                        String groupId = props.optString("groupId");
                        String groupName = props.optString("groupName");
                        String groupType = props.optString("groupType");
                        ChatLauncher.startGroupChat(activity, groupId, groupName, groupType);
                        break;
                    // The braces give this case its own scope for its local variables; the break
                    // after the block still ends the case.
                    case 12: {//去编辑个人信息
                        String values = props.optString("values");
                        boolean editAvatar = props.optBoolean("editAvatar");
                        H5Navigator.openEditUserInfo(AppContext.getContext(), values, editAvatar);
                    }
                    break;
                    case 13://去私聊页面
                        String accId = props.optString("accId");
                        String inviteCode = props.optString("inviteCode");
                        String nickName = props.optString("nickName");
                        ChatLauncher.startSingleChat(activity, inviteCode, accId, nickName);
                        break;
                    case 14://意见反馈
                        ActivityLauncher.start(activity, FeedbackActivity.class);
                        break;
                    case 15://家族
                        H5Navigator.openH5(activity, ApiUrls.FAMILY_URL);
                        break;
                    case 16://快速匹配
                        // Fetches match config type 1 asynchronously and builds the dialog only on
                        // success; on error the user sees a network toast and nothing else
                        // happens.
                        TempMatchManager.INSTANCE.fetchMatchConfigByType(1, new ResultCallback<TempMatchConfigBean>() {
                            @Override
                            public void onSuccess(TempMatchConfigBean matchConfigBean) {
                                MatchDialog dialog = new MatchDialog(activity, 1);
                                dialog.bindMatchConfig(matchConfigBean);
                            }

                            @Override
                            public void onError(int code, String msg) {
                                MessageToast.showMessage("网络异常!");
                            }
                        });
                        break;
                    case 17://动态发布
                        DynamicHelper.openPublish(activity);
                        break;
                    case 18://游戏圈tab切换
                        H5Navigator.openGameCircleTab(activity);
                        break;
                    case 19://游戏名片
                        ActivityLauncher.start(activity, GameCardActivity.class);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void getPollingDataAsync(JSONObject msg, DsBridgeCallback callback) {
        callback.complete(QueuePolling.lastResponse);
    }


    @JavascriptInterface
    public void accountGoldInfoAsync(JSONObject msg, DsBridgeCallback callback) {
        UserBalance.getInstance().refresh(new UserBalance.BalanceListener() {
            @Override
            public void onBalanceUpdated(double cash, int gold, int giftCoin) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("bonus_balance", String.valueOf(cash));
                    jsonObject.put("gold_balance", String.valueOf(gold));
                    jsonObject.put("gift_coin_balance", String.valueOf(giftCoin));
                    callback.complete(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void upSeatSuccessAsync(JSONObject msg, DsBridgeCallback callback) {
        // Posts event 208 and sends no reply.
        EventBus.getInstance().postEvent(208);
    }

    @JavascriptInterface
    public void userLogOffAsync(JSONObject msg, DsBridgeCallback callback) {
        H5Navigator.openUserTab(activity);
        AccountManager.getInstance(activity).logOff();
        MessageToast.showMessageRes(R.string.account_cancellation_success);
    }

    @JavascriptInterface
    public void savePictureAsync(final JSONObject msg, final DsBridgeCallback callback) {
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                PictureSaver saver = new PictureSaver(activity, msg, callback);
                saver.execute();
            }
        });
    }

    @JavascriptInterface
    public void shareAsync(final JSONObject msg, final DsBridgeCallback callback) {
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                String[] permissions = {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE};
                PermissionManager.getInstance().request(activity, permissions, 2, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        ShareHelper helper = new ShareHelper();
                        helper.share(activity, msg);
                    }

                    @Override
                    public void onDenied() {
                        PermissionManager.getInstance().showDenied(activity, 2);
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void sharePictureAsync(final JSONObject msg, final DsBridgeCallback callback) {
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                String[] permissions = {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE};
                PermissionManager.getInstance().request(activity, permissions, 2, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        SharePicture sharePicture = new SharePicture(msg, activity, callback);
                        sharePicture.execute();
                    }

                    @Override
                    public void onDenied() {
                        PermissionManager.getInstance().showDenied(activity, 2);
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void goPushViewAsync(JSONObject msg, DsBridgeCallback callback) {
        // Opens the system push settings; no reply is sent.
        NetworkUtils.openPushSettings(activity);
    }


    /**
     * Replies with the integer 1 when the mini program launch succeeds and 0 otherwise, never
     * through fail.
     */
    private void sendLiteAppResult(DsBridgeCallback callback, String path, String originalId) {
        boolean isSuccess = WeChatHelper.launchMiniProgram(activity, path, originalId);
        callback.complete(isSuccess ? 1 : 0);
    }

    @JavascriptInterface
    public void upLoadFileAsync(JSONObject msg, DsBridgeCallback callback) {
        JSONObject props = msg.optJSONObject("params");
        if (props != null) {
            final String path = props.optString("path");
            final boolean needDelete = props.optBoolean("needDelete", false);
            ThreadUtils2.runAsync(new Runnable() {
                @Override
                public void run() {
                    // The folder check runs before getFile; a null from getFile is answered the
                    // same way as a rejected path.
                    final File file = isInCacheDir(path) ? ImagePickerUtils.getFile(path) : null;
                    if (file == null) {
                        MainThreadExecutor.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.complete(new JSONObject());
                            }
                        });
                        return;
                    }
                    FileUploader.getInstance().upload(file.getAbsolutePath(), new FileUploader.UploadCallback() {
                        @Override
                        public void onSuccess(final String resultUrl) {
                            try {
                                if (needDelete) {
                                    // Removes the file returned by getFile and then the original
                                    // path if it still exists. Deletion happens before the reply
                                    // is posted, and any exception is only logged so the reply is
                                    // still sent.
                                    file.delete();
                                    File tempFile = new File(path);
                                    if (tempFile.exists()) {
                                        tempFile.delete();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            MainThreadExecutor.post(new Runnable() {
                                @Override
                                public void run() {
                                    JSONObject object = new JSONObject();
                                    try {
                                        object.put("imageUrl", resultUrl);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    callback.complete(object);
                                }
                            });
                        }

                        @Override
                        public void onFailure() {
                            try {
                                if (needDelete) {
                                    file.delete();
                                    File tempFile = new File(path);
                                    if (tempFile.exists()) {
                                        tempFile.delete();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            MainThreadExecutor.post(new Runnable() {
                                @Override
                                public void run() {
                                    JSONObject object = new JSONObject();
                                    callback.complete(object);
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    /** Whether the path resolves into the app's cache folder, the only folder pages upload from. */
    private boolean isInCacheDir(String path) {
        try {
            // Canonical paths resolve ".." and symbolic links before the comparison. The trailing
            // separator stops a sibling folder such as "cache2" from matching, and it also makes
            // the cache folder itself fail the check. For example, "<cache>/../files/a.jpg"
            // canonicalizes outside the folder and returns false.
            return new File(path).getCanonicalPath().startsWith(activity.getCacheDir().getCanonicalPath() + File.separator);
        } catch (IOException e) {
            // A path that cannot be canonicalized is treated as outside the cache folder.
            return false;
        }
    }

    /**
     * Returns the last id sent through userPagePathAsync, or null if none has been sent.
     */
    public String getPageId() {
        return pageId;
    }

    @JavascriptInterface
    public void uploadActivityLogAsync(JSONObject msg, DsBridgeCallback callback) {
        JSONObject props = msg.optJSONObject("params");
        if (props != null) {
            String actentryid = props.optString("actentryid");
            String actid = props.optString("actid");
            String materialid = props.optString("materialid");
            String type = props.optString("type");
            String acttype = props.optString("acttype");
            EventTracker.trackActivityLog(actentryid, acttype, actid, materialid, type);
        }
    }

    @JavascriptInterface
    public void registerSocketAsync(JSONObject msg, DsBridgeCallback callback) {
        JSONObject props = msg.optJSONObject("params");
        if (props == null) {
            return;
        }
        SocketManager.getInstance().removeListener(socketListener);
        final JSONArray array = props.optJSONArray("socketTypeList");
        final List<String> types = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // optString converts non-string entries, so a numeric type 101 is matched as
                // "101".
                types.add(array.optString(i));
            }
        }
        socketListener = new SocketManager.SocketListener() {
            @Override
            public void onSocketMessage(JSONObject jsonObject, String socketType) {
                // Validity is checked on every message; once the host is invalid, the listener
                // unregisters itself and clears the field instead of forwarding.
                if (ActivityUtils.isInvalid(activity)) {
                    SocketManager.getInstance().removeListener(socketListener);
                    socketListener = null;
                    return;
                }
                if (types.contains(socketType)) {
                    try {
                        // A null payload is replaced by an empty object so the event always
                        // carries at least socketType.
                        if (jsonObject == null) {
                            jsonObject = new JSONObject();
                        }
                        jsonObject.put("socketType", socketType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //通知h5
                    EventBus.getInstance().postEvent(24, jsonObject);
                }
            }
        };
        SocketManager.getInstance().addListener(socketListener);

        try {
            JSONObject object = new JSONObject();
            object.put("code", 0);
            callback.complete(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @JavascriptInterface
    public void alipayAuthAsync(JSONObject msg, DsBridgeCallback callback) {
        try {
            JSONObject props = msg.getJSONObject("params");
            String authInfo = props.optString("authInfo");
            new AlipayAuth(callback).auth(activity, authInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void upRtcLogAsync(JSONObject msg, DsBridgeCallback callback) {
        try {
            AgoraLogUploader.getInstance().upload(AppContext.getContext());
            ZegoLogUploader.getInstance().upload(AppContext.getContext());
        } catch (Exception e) {

        }
    }


    @JavascriptInterface
    public void selectPhotoAsync(JSONObject msg, DsBridgeCallback callback) {
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                if (ActivityUtils.isInvalid(activity)) {
                    return;
                }
                imagePicker = new ImagePicker(activity);
                // The listener is created and added only once per instance; later calls reuse it,
                // and it forwards to the newest picker through the field.
                if (activityResultListener == null) {
                    activityResultListener = new ActivityResultListener() {
                        @Override
                        public void onActivityResult(int requestCode, int resultCode, Intent data) {
                            if (imagePicker != null) {
                                imagePicker.onActivityResult(requestCode, resultCode, data);
                            }
                        }
                    };
                    ((BaseActivity) activity).addActivityResultListener(activityResultListener);
                }
                // A listener is set on each new picker and captures this call's callback, so only
                // the latest request receives the upload result.
                imagePicker.setOnPickListener(new ImagePicker.OnPickListener() {
                    @Override
                    public void onPicked(int requestCode, final String result) {
                        final File file = new File(result);
                        // Loading is shown only for a file that exists; otherwise the page never
                        // gets an answer.
                        if (file.exists()) {
                            showLoading();
                            ThreadUtils2.runAsync(new Runnable() {
                                @Override
                                public void run() {
                                    // A null from getFile replies with an empty object, the same
                                    // shape as an upload failure.
                                    File sendFile = ImagePickerUtils.getFile(result);
                                    if (sendFile != null) {
                                        FileUploader.getInstance().upload(sendFile.getAbsolutePath(), new FileUploader.UploadCallback() {
                                            @Override
                                            public void onSuccess(final String resultUrl) {
                                                MainThreadExecutor.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        hideLoading();
                                                        JSONObject object = new JSONObject();
                                                        try {
                                                            object.put("imageUrl", resultUrl);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        callback.complete(object);
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onFailure() {
                                                MainThreadExecutor.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        hideLoading();
                                                        JSONObject object = new JSONObject();
                                                        callback.complete(object);
                                                    }
                                                });
                                            }
                                        });
                                    } else {
                                        MainThreadExecutor.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                hideLoading();
                                                callback.complete(new JSONObject());
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }
                });
                imagePicker.showPicker(true);
            }
        });
    }


    @JavascriptInterface
    public void loadConversationListAsync(JSONObject msg, DsBridgeCallback callback) {
        List<ConversationInfo> infos = ConversationManager.getInstance().getSortedConversations();
        JSONArray array = new JSONArray();
        for (int i = 0; i < infos.size(); i++) {
            ConversationInfo info = infos.get(i);
            if (com.jallazo.busniess.im.utils.ChatUtils.isSpecialId(info.getId())) {
                continue;
            }
            try {
                JSONObject object = new JSONObject();
                object.put("inviteCode", info.getId());
                String nickName = RemarkCache.getRemark(info.getId());
                // The nickname falls back from remark to title to the raw id. For example, an
                // empty remark and the title "Tom" give "Tom", and an empty title as well gives
                // the id itself.
                if (StringUtils.isEmpty(nickName)) {
                    if (StringUtils.isEmpty(info.getTitle())) {
                        nickName = info.getId();
                    } else {
                        nickName = info.getTitle();
                    }
                }
                object.put("nickName", nickName);
                String iconUrl = "";
                // The first element of the icon list is converted with String.valueOf; a null or
                // empty list leaves the icon as "".
                if (info.getIconUrlList() != null) {
                    List<Object> urls = info.getIconUrlList();
                    if (urls != null && urls.size() > 0) {
                        iconUrl = String.valueOf(urls.get(0));
                    }
                }
                object.put("icon", iconUrl);
                array.put(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("data", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.complete(jsonObject);
    }


    @JavascriptInterface
    public void checkVoiceAsync(JSONObject msg, DsBridgeCallback callback) {
        CheckVoiceDialog2 dialog2 = new CheckVoiceDialog2(activity, 0, new SingleCallback<Boolean>() {
            @Override
            public void onCallback(Boolean result) {
                JSONObject object = new JSONObject();
                try {
                    object.put("success", result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.complete(object);
            }
        });
        dialog2.show();
    }

    @JavascriptInterface
    public void startVoiceAsync(JSONObject msg, DsBridgeCallback callback) {
        JSONObject props = msg.optJSONObject("params");
        if (props != null) {
            int type = props.optInt("type");
            if (type == 1) {//开始语音
                // Permissions are requested on the top activity from ActivityStack rather than the
                // host. When there is no top activity, nothing starts and no reply is sent.
                final Activity top = ActivityStack.top();
                if (top != null) {
                    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    // Storage permission (code 2) must be granted before the audio permission
                    // (code 5) is asked for; a denial at either step shows its denied notice and
                    // replies through fail with an empty message.
                    PermissionManager.getInstance().request(top, permissions, 2, new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            PermissionManager.getInstance().request(top, PermissionManager.audioPermission, 5, new PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    // The page is told recording started before startRecord is
                                    // actually called.
                                    callback.complete();
                                    AudioPlayerManager.getInstance().startRecord(null);
                                }

                                @Override
                                public void onDenied() {
                                    PermissionManager.getInstance().showDenied(top, 5);
                                    callback.fail("");
                                }
                            });
                        }

                        @Override
                        public void onDenied() {
                            PermissionManager.getInstance().showDenied(top, 2);
                            callback.fail("");
                        }
                    });

                }
            } else if (type == 2) {//停止语音
                AudioPlayerManager.getInstance().stop();
                // The record path is read only after stop, so the upload uses the file of the
                // recording just ended.
                final String filePath = AudioPlayerManager.getInstance().getRecordPath();
                // The upload starts from a background thread, and unlike the other upload methods,
                // the replies below are sent from the upload callback directly, not posted through
                // MainThreadExecutor.
                ThreadUtils2.runAsync(new Runnable() {
                    @Override
                    public void run() {
                        FileUploader.getInstance().upload(filePath, new FileUploader.UploadCallback() {
                            @Override
                            public void onSuccess(String resultUrl) {
                                JSONObject object = new JSONObject();
                                try {
                                    object.put("voiceUrl", resultUrl);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                callback.complete(object);
                            }

                            @Override
                            public void onFailure() {
                                callback.fail("");
                            }
                        });
                    }
                });
            } else {
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        AudioPlayerManager.getInstance().stop();
                        JSONObject object = new JSONObject();
                        try {
                            object.put("voiceUrl", "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callback.complete(object);
                    }
                });
            }
        }
    }


    @JavascriptInterface
    public void wxPayAsync(JSONObject msg, DsBridgeCallback callback) {
        try {
            JSONObject props = msg.getJSONObject("params");
            boolean success = WeChatHelper.payWithWeChat(props, new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("code", 0);
                        object.put("msg", "");
                        callback.complete(object);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("code", code);
                        object.put("msg", msg);
                        callback.complete(object);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // This reply is sent right after the call returns false, independently of the result
            // callback passed above.
            if (!success) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("code", -1);
                    object.put("msg", "调用异常");
                    callback.complete(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                JSONObject object = new JSONObject();
                object.put("code", -1);
                object.put("msg", "解析异常");
                callback.complete(object);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void openFirstChargeAsync(JSONObject msg, DsBridgeCallback callback) {
        try {
            JSONObject props = msg.getJSONObject("params");

            FirstChargeManager.getInstance().showFirstCharge(true, props.optString("payFrom"), new SingleCallback<Boolean>() {
                @Override
                public void onCallback(Boolean isSuccess) {
                    if (isSuccess) {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("code", 0);
                            object.put("msg", "");
                            callback.complete(object);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @JavascriptInterface
    public void unRegisterSocketAsync(JSONObject msg, DsBridgeCallback callback) {
        SocketManager.getInstance().removeListener(socketListener);
        socketListener = null;
    }


    @JavascriptInterface
    public void sendSocketCodeAsync(JSONObject msg, DsBridgeCallback callback) {
        JSONObject props = msg.optJSONObject("params");
        if (props == null) {
            return;
        }
        SocketManager.getInstance().send(props.optString("socketType"), props.optString("function"));
    }

    /**
     * Undoes the setup done by registerSocketAsync, selectPhotoAsync and showLoading. The
     * BaseActivity cast runs only when a result listener was registered, so a host that never
     * picked a photo does not reach it.
     */
    public void release() {
        SocketManager.getInstance().removeListener(socketListener);
        socketListener = null;
        if (imagePicker != null) {
            imagePicker.dismiss();
            imagePicker = null;
        }
        if (activityResultListener != null) {
            ((BaseActivity) activity).removeActivityResultListener(activityResultListener);
            activityResultListener = null;
        }
        // Only dismisses the dialog; the instance stays in loadingDialog for later reuse.
        hideLoading();
    }


    /**
     * Does nothing once the host is invalid. The dialog is created on the first call and later
     * calls show the same instance again.
     */
    public void showLoading() {
        if (ActivityUtils.isInvalid(activity)) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(activity);
            loadingDialog.show();
        }
        loadingDialog.show();
    }

    /**
     * Dismisses only a dialog that exists and is showing, so calling it with no dialog or
     * repeatedly is a no-op; the instance is kept for reuse.
     */
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

}
