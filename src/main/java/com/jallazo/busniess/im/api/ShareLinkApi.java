/*
 * Requests a share URL for a live room. It builds a query string from the share channel, the
 * current account and the room, encodes it in Base64, and sends it to the share endpoint. The URL
 * returned is the first invitation host joined with the returned secret query string. Any other
 * outcome ends in onError(-1, "").
 */
package com.jallazo.busniess.im.api;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.qcloud.core.util.Base64Utils;
import com.jallazo.business.ApiUrls;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.busniess.chatroom.bean.LiveInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareLinkApi {

    /**
     * 分享
     */
    public static void getShareLink(String shareType, LiveInfo liveInfo,
                              final ResultCallback<String> callback) {
        String shareKey;
        // Each known share type maps to one of the codes "80" to "82". Any other type, including
        // null, gets "83".
        if (TextUtils.equals("weChat", shareType)) {//微信
            shareKey = "80";
        } else if (TextUtils.equals("weChatZone", shareType)) {//朋友圈
            shareKey = "81";
        } else if (TextUtils.equals("qq", shareType)) {//qq
            shareKey = "82";
        }else {//其他
            shareKey = "83";
        }
        String anchorInviteCode = liveInfo.getInviteCode();
        String name = liveInfo.getName();
        String avatar = liveInfo.getCover();
        // When the account gender reads "1", the room's boy room name replaces its regular name in
        // the link.
        if(TextUtils.equals("1",AccountManager.getInstance(AppContext.getContext()).getGender())){
            name = liveInfo.getBoyRoomName();
        }
        // Each variable value is passed through Uri.encode so spaces or ampersands in names cannot
        // split the query; the literal parts are written as they are.
        String param = "from="+shareKey+"&qid="+Uri.encode(UserSession.getQid()) +
                "&accid="+Uri.encode(liveInfo.getAccid()) +"&invite_code="+ Uri.encode(AccountManager.getInstance(AppContext.getContext()).getInviteCode())+
                "&isTestServer=0&anchorInviteCode="+Uri.encode(anchorInviteCode)+"&useravater="+Uri.encode(avatar)+"&username="+Uri.encode(name)
                +"&qqid="+"android-"+ "shareinstall&shareKey="+Uri.encode(UserSession.getShareKey(false));
        Map<String, String> paramsMap = new HashMap<>();
        // getBytes uses the platform default charset before the Base64 step.
        paramsMap.put("longattr", Base64Utils.encode(param.getBytes()));
        HttpClient.request(ApiUrls.SHARE_LINK, paramsMap, new HttpCallback() {
            @Override
            public void onResponse(String data) {
                String url;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String code = jsonObject.optString("code");
                    JSONObject result = jsonObject.optJSONObject("data");
                    // If the response has no data object, result is null, this line throws, and
                    // the catch leads to onError.
                    JSONArray jsonArray = result.optJSONArray("invitation_hosts");
                    if (jsonArray != null && jsonArray.length()>0){
                        url = jsonArray.optString(0) + result.optString("secret_query_str");
                        // A URL is reported only when there is at least one host and code is "0";
                        // otherwise control falls through to onError.
                        if (callback != null&& TextUtils.equals("0", code)) {
                            callback.onSuccess(url);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onError(-1, "");
                }

            }
        });
    }
}
