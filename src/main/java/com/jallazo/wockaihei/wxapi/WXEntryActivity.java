/*
 * Receives the results the WeChat SDK sends back to the app. onCreate and onNewIntent pass the
 * launching intent to the shared API object held by AppDelegateHolder, which calls onReq or onResp
 * on this activity. onResp sorts responses by type: a login code is exchanged over HTTP for an
 * access token, mini-program replies go to MiniProgramLoginManager, payment results go to
 * WeChatHelper, and type 2 is posted on the EventBus. Login outcomes reach WeChatLoginManager
 * through posts to the main-thread handler. The activity finishes after each request or response,
 * while a started token request keeps running.
 */
package com.jallazo.wockaihei.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.jallazo.business.ApiUrls;
import com.jallazo.business.app.account.bean.Oauth2AccessToken;
import com.jallazo.business.app.account.config.AppConfig;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.http.HttpRequest;
import com.jallazo.business.helper.wechat.AppDelegateHolder;
import com.jallazo.busniess.login.helper.LoginResultSender;
import com.jallazo.busniess.login.manager.MiniProgramLoginManager;
import com.jallazo.busniess.login.manager.WeChatLoginManager;
import com.jallazo.busniess.nativeh5.helper.WeChatHelper;
import com.jallazo.lib.common.utils.MainThreadExecutor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * Android 8.0 (26) 上，主题透明(微信登陆界面)的 Activity 设置固定方向会抛出异常，
	 * 此时不进行 setRequestedOrientation() 调用。
	 * @see Activity#setRequestedOrientation(int)
	 */
	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// The base call is skipped only when the API level is exactly 26 and the window is
		// translucent or floating; on any other level, or for an opaque window, the request is
		// passed through.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucent()) {
			/* not to set */
		} else {
			super.setRequestedOrientation(requestedOrientation);
		}
	}

	/**
	 * 获取 window 的 isTranslucentOrFloating 属性
	 */
	private boolean isTranslucent() {
		boolean isTranslucent = false;
		try {
			// Reads the hidden Window styleable array by reflection and asks
			// ActivityInfo.isTranslucentOrFloating about this activity's theme; any reflection
			// failure is printed and the result stays false, so the orientation request is then
			// passed on.
			final Class<?> styleableClass = Class.forName("com.android.internal.R$styleable");
			final Field windowField = styleableClass.getField("Window");
			final int[] windowAttr = (int[]) windowField.get(null);
			final TypedArray typedArray = obtainStyledAttributes(windowAttr);
			final Method getWindowStyle = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
			getWindowStyle.setAccessible(true);
			isTranslucent = (boolean) getWindowStyle.invoke(null, typedArray);
			typedArray.recycle();
			getWindowStyle.setAccessible(false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isTranslucent;
	}

	/**
	 * 设置 Activity 的方向模式
	 */
	private boolean unlockScreenOrientation() {
		try {
			// Resets the orientation stored in the activity's private ActivityInfo to unspecified,
			// so a fixed orientation is no longer recorded; returns false if the field cannot be
			// reached.
			Field field = Activity.class.getDeclaredField("mActivityInfo");
			field.setAccessible(true);
			ActivityInfo activityInfo = (ActivityInfo) field.get(this);
			activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
			field.setAccessible(false);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Has to run before super.onCreate so the base class already sees the cleared orientation.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucent()) {
			unlockScreenOrientation();
		}
		super.onCreate(savedInstanceState);
		// With no API object held, the intent is ignored and the activity is not finished here.
		if (AppDelegateHolder.getInstance(this).getWxApi() != null) {
			AppDelegateHolder.getInstance(this).getWxApi().handleIntent(getIntent(), this);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so the getIntent call below hands over the new intent, not
		// the one that first created the activity.
		setIntent(intent);
		if (AppDelegateHolder.getInstance(this).getWxApi() != null) {
			AppDelegateHolder.getInstance(this).getWxApi().handleIntent(getIntent(), this);
		}
	}

	/**
	 * Sends a GET with app id, secret, the authorization code and grant type, without the client's
	 * common parameters. In the response, an empty access_token or openid, or any parse error,
	 * reports result 2; otherwise the token is delivered through LoginResultSender and a token
	 * refresh is posted.
	 */
	public void requestAccessToken(String authCode) {
		StringBuilder url = new StringBuilder(ApiUrls.WX_ACCESS_TOKEN_URL);

		url.append("?appid=").append(AppConfig.WX_APP_ID);
		url.append("&").append("secret=").append(AppConfig.WX_APP_SECRET);
		url.append("&").append("code=").append(authCode);
		url.append("&").append("grant_type=authorization_code");
		HttpClient.execute(new HttpRequest.Builder().url(url.toString()).addCommonParams(false).get().build(), new HttpCallback() {
			@Override
			public void onResponse(String body) {
				try {
					JSONObject json = new JSONObject(body);
					String access_token = json.optString("access_token");
					long expires_in = json.optLong("expires_in");
					String refresh_token = json.optString("refresh_token");
					//login 的open_id 用这个
					String open_id = json.optString("openid");
					// optString returns an empty string for a missing key, so an absent field is
					// caught by this check.
					if (access_token.isEmpty() || open_id.isEmpty()) {
						notifyLoginResult(2, null);
						return;
					}
					Oauth2AccessToken token = new Oauth2AccessToken();
					token.setUid(open_id);
					token.setToken(access_token);
					token.setRefreshToken(refresh_token);
					// optLong yields 0 for a missing value, so the token stores "0"; a value of
					// 7200 is stored as "7200".
					token.setExpiresIn("" + expires_in);
					LoginResultSender.send(WXEntryActivity.this, 2, token);
					notifyLoginSuccess();
				} catch (Exception e) {
					notifyLoginResult(2, null);
				}
			}
		});
	}

	@Override
	public void onReq(BaseReq baseReq) {
		// Requests coming from the app are not handled; the activity just closes.
		finish();
	}

	@Override
	public void onResp(BaseResp baseResp) {
		try {
			// Types 19 (mini program), 1 (login) and 5 (payment) are handled, type 2 is forwarded
			// as event 25, and any other type does nothing before finish.
			switch (baseResp.getType()) {
				case 19://打开小程序
					handleMiniProgramResponse((WXLaunchMiniProgram.Resp) baseResp);
					break;
				case 1://登陆
					handleAuthResponse((SendAuth.Resp) baseResp);
					break;
				case 2:
					EventBus.getInstance().postEvent(25, baseResp);
					break;
				case 5://支付回调
					// errCode 0 is success and -2 is a cancel reported with a fixed message; any
					// other code passes the SDK's errStr along.
					if (baseResp.errCode == 0) {
				/* 成功 */
						WeChatHelper.notifyPaySuccess();
					} else if (baseResp.errCode == -2) {
				/* 取消 */
						WeChatHelper.notifyPayFailure(baseResp.errCode, "取消支付");
					} else {
				/* 失败 */
						WeChatHelper.notifyPayFailure(baseResp.errCode, baseResp.errStr);
					}
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including a failed cast when the response is not of the expected
			// subclass, reports result 1 to the login manager, even for a payment response.
			notifyLoginResult(1, null);
		}
		// Runs on every path, after the switch or after the catch.
		finish();
	}

	/**
	 * 微信登录回调
	 */
	private void handleAuthResponse(SendAuth.Resp baseResp) {
		if (baseResp == null) {
			notifyLoginResult(1, baseResp);
			return;
		}
		/* 判断登陆结果 */
		switch (baseResp.errCode) {
			// Unsupported, denied and send-failed codes, and any unlisted code, report result 2; a
			// user cancel reports 1; only ERR_OK moves on to the token exchange.
			case BaseResp.ErrCode.ERR_UNSUPPORT:
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
			case BaseResp.ErrCode.ERR_SENT_FAILED:
				notifyLoginResult(2, baseResp);
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL: /*用户取消，主动的*/
				notifyLoginResult(1, baseResp);
				break;
			case BaseResp.ErrCode.ERR_OK:
				SendAuth.Resp authResp = baseResp;
				String code = authResp.code;
				requestAccessToken(code);
				break;
			default:
				notifyLoginResult(2, baseResp);
				break;
		}
	}

	/**
	 * 微信打开小程序回调
	 */
	private void handleMiniProgramResponse(WXLaunchMiniProgram.Resp baseResp) {
		if (baseResp == null) {
			return;
		}
		// The extra message is handed over unchanged; a null response is dropped with no
		// notification.
		String extMsgStr = baseResp.extMsg;
		MiniProgramLoginManager.getInstance().handleExtMsg(extMsgStr);
	}

	/**
	 * 登录失败通知
	 */
	private void notifyLoginResult(final int resultCode, final BaseResp resp) {
		// Posting makes WeChatLoginManager run on the main-thread handler whichever thread calls
		// this. Without a response the error code is empty and a fixed parse-error message is
		// used; otherwise errCode goes as a string along with errStr.
		MainThreadExecutor.getHandler().post(new Runnable() {
			@Override
			public void run() {
				if (resp == null) {
					WeChatLoginManager.getInstance().onAuthResult(resultCode, "", "解析异常");
				} else {
					WeChatLoginManager.getInstance().onAuthResult(resultCode, "" + resp.errCode, resp.errStr);
				}
			}
		});
	}

	/**
	 * 登录成功通知
	 */
	private void notifyLoginSuccess() {
		// Only a refresh call is posted here; the token itself has already gone out through
		// LoginResultSender.
		MainThreadExecutor.getHandler().post(new Runnable() {
			@Override
			public void run() {
				WeChatLoginManager.getInstance().refreshToken();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the mini-program manager on each destroy, whatever kind of response this
		// activity handled.
		MiniProgramLoginManager.getInstance().release();
	}
}
