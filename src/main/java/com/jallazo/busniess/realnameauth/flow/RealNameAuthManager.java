/*
 * Fetches a real-name verification order, and runs a two-step face verification on a worker
 * thread. In the face verification, an encrypted request carrying name and ID number returns an
 * order number and a sign. Those are then posted as JSON, together with fixed app parameters, to
 * get a face ID. Results reach callers only through OrderCallback or FaceVerifyCallback, and the
 * RealNameAuthInfo passed to startFaceVerify is written with the new order number and ticket. The
 * lazily built singleton overwrites authListenText from a string resource, and the public static
 * fields are shared by every caller.
 */
package com.jallazo.busniess.realnameauth.flow;

import android.text.TextUtils;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.app.params.ClientParams;
import com.jallazo.business.crypto.ParamsCipher;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.http.HttpRequest;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.realnameauth.model.RealNameAuthInfo;
import com.jallazo.lib.common.utils.ThreadUtils2;
import com.jallazo.wockaihei.R;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class RealNameAuthManager {
    /**
     * Sent unchanged as the webankAppId field of every face ID request body.
     */
    public static String webankAppId = "YOUR_WEBANK_APP_ID";
    /**
     * Sent unchanged as the nonce field of every face ID request body.
     */
    public static String nonce = "wc9a1e0a3c83cbb9wc7764e641b5acwc";
    /**
     * Replaced by the tx_auth_listen resource when the singleton is first built, so reads before
     * getInstance() see this literal instead.
     */
    public static String authListenText = "bnW9QmQ+Xi4BSQU6HAvhg/1JKrjzic5PiROwGBeHPZdG+iiT0GY1qH7kSK7hQUH7JwRlbqeHUDGOtR8b6uNAW3ePZUjRmMyIsf96UukVijvoA8MFA3P939x6qY1nFKzI3IlhlZGjaHjF8aNXxeyUZWoR22PwYM9VSA+r9NAQ45Hiua6G1FoC3rlA5uZx7zBjF6fIiUuf4wTBjLSwFBolf9oY4AaMJSUnGDasinhRQE/9mC0NdNs2rO0u0Rh944ngbAIVsxXSmNVoebx9jvjVh7g9MSyG/u5Xusf+nNq6TcP9noWhfiminNq5auiFmmTf7zOIL8F5TGs9RFphKw4jgV==";
    private static RealNameAuthManager instance;
    private RealNameAuthManager(){
        authListenText = ResourceUtils.getString(R.string.tx_auth_listen);
    }

    /**
     * Synchronized, so concurrent first calls still construct only one instance.
     */
    public static synchronized RealNameAuthManager getInstance(){
        if (instance == null){
            instance = new RealNameAuthManager();
        }
        return instance;
    }

    //请求实名验证订单
    public void requestOrder(final OrderCallback callback){
        // The only query parameter sent for the order request.
        Map<String, String> params = new HashMap<>();
        params.put("pic", "1");
        HttpClient.get(ApiUrls.REAL_NAME_AUTH_ORDER, params, new HttpCallback() {
            @Override
            public void onResponse(String json) {
                // Declared outside the try, so a server message parsed before a later failure
                // still reaches onOrderFailed.
                String msg = "";
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    msg = jsonObject.optString("message");
                    // Only the string code "0" counts as success; a missing code reads as "" and
                    // falls through to the failure path.
                    if ("0".equals(jsonObject.optString("code"))){
                        // If data is absent, optJSONObject returns null and the next line throws;
                        // the catch below turns that into onOrderFailed.
                        JSONObject data = jsonObject.optJSONObject("data");
                        RealNameAuthInfo info = new RealNameAuthInfo();
                        info.setOrderNo(data.optString("orderNo"));
                        info.setSign(data.optString("sign"));
                        if (callback != null){
                            callback.onOrderReady(info);
                        }
                        // Returning here keeps the failure callback below from also firing after a
                        // success.
                        return;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                if (callback != null) {
                    // An empty or missing server message is replaced by the fixed network-error
                    // text.
                    callback.onOrderFailed(TextUtils.isEmpty(msg) ? "网络异常" : msg);
                }
            }
        });
    }

    //开始人脸验证
    public void startFaceVerify(final RealNameAuthInfo info, final FaceVerifyCallback callback){
        // Both steps use blocking calls (HttpClient.execute and OkHttp's Call.execute), so they
        // run inside this runnable. The callbacks are invoked from this runnable too, on whatever
        // thread ThreadUtils2 uses, so UI work in them needs its own thread switch.
        ThreadUtils2.execute(new Runnable() {
            @Override
            public void run() {
                // Stays empty unless step one fully succeeds; checking it below is the gate for
                // step two.
                String sign = "";
                try {
                    // Name and ID number are added to the base client params and the whole map is
                    // encrypted into one string. The map is then cleared, so only the single
                    // params value is sent, on a request built with encrypt(false).
                    Map<String, String> clientParams = ClientParams.create();
                    clientParams.put("name", info.getName());
                    clientParams.put("idcard", info.getIdNumber());
                    String params = ParamsCipher.encrypt(clientParams);
                    clientParams.clear();
                    clientParams.put("params", params);
                    Response response = HttpClient.execute(new HttpRequest.Builder().url(ApiUrls.REAL_NAME_AUTH_ORDER).encrypt(false).params(clientParams).build().toRequest());
                    if (response != null && response.body() != null){
                        // The response body is decrypted before it is parsed as JSON.
                        String result = ParamsCipher.decrypt(response.body().string());
                        JSONObject jsonObject = new JSONObject(result);
                        String msg = jsonObject.optString("message");
                        // A non-"0" code reports the server message (or the network-error text)
                        // and skips step two.
                        if (!"0".equals(jsonObject.optString("code"))){
                            if (callback != null) {
                                callback.onVerifyFailed(TextUtils.isEmpty(msg) ? "网络异常" : msg);
                            }
                            return;
                        }
                        JSONObject data = jsonObject.optJSONObject("data");
                        // The order number from step one replaces any earlier value on info; the
                        // sign is kept only locally.
                        info.setOrderNo(data.optString("orderNo"));
                        sign = data.optString("sign");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Covers a null response or body, a thrown exception, a missing data object and an
                // empty sign field, all reported the same way.
                if (TextUtils.isEmpty(sign)){
                    if (callback != null) {
                        callback.onVerifyFailed("网络异常");
                    }
                    return;
                }

                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("webankAppId", webankAppId);
                    params.put("orderNo", info.getOrderNo());
                    params.put("name", info.getName());
                    params.put("idNo", info.getIdNumber());
                    params.put("userId", AccountManager.getInstance(AppContext.get()).getUserId());
                    params.put("sourcePhotoType", "1");
                    params.put("version", "1.0.0");
                    params.put("sign", sign);
                    params.put("nonce", nonce);

                    // JSONObject(Map) serializes the map. The request body therefore carries JSON
                    // text, labelled application/json, even though it is created through
                    // FormBody.create.
                    JSONObject jsonObject = new JSONObject(params);
                    RequestBody postBody = FormBody.create(MediaType.parse("application/json"), jsonObject.toString());
                    Request request = new Request.Builder().url(ApiUrls.GET_FACE_ID).post(postBody).build();
                    Call call = HttpClient.getClient().newCall(request);
                    Response response = call.execute();
                    if (response.body() != null){
                        try {
                            String verifyResult = response.body().string();
                            JSONObject verifyJson = new JSONObject(verifyResult);
                            // On success the nested result object overwrites the order number
                            // again and its faceId is stored as the ticket. onVerifySuccess
                            // carries no data, so callers read both values from info.
                            if ("0".equals(verifyJson.optString("code"))){
                                JSONObject data = verifyJson.optJSONObject("result");
                                info.setOrderNo(data.optString("orderNo"));
                                info.setTicket(data.optString("faceId"));
                                if (callback != null){
                                    callback.onVerifySuccess();
                                }
                                return;
                            }else if ("66660015".equals(verifyJson.optString("code"))){
                                if (callback != null){
                                    callback.onVerifyFailed("姓名或身份证不合法");
                                }
                                return;
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Reached by any path that did not return above: other codes, a missing body, or
                // any exception in step two.
                if (callback != null){
                    callback.onVerifyFailed("网络异常");
                }
            }
        });
    }

    /**
     * Callback for requestOrder; exactly one of its two methods is called per response.
     */
    public interface OrderCallback{
        void onOrderReady(RealNameAuthInfo info);

        void onOrderFailed(String error);
    }

    /**
     * Callback for startFaceVerify; success carries no arguments because the results are written
     * onto the RealNameAuthInfo that was passed in.
     */
    public interface FaceVerifyCallback{
        void onVerifySuccess();

        void onVerifyFailed(String error);
    }
}
