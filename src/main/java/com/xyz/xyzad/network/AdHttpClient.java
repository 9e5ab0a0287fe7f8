/*
 * Sends the SDK's ad network traffic through Retrofit services that share one OkHttpClient.
 * requestBid posts a protobuf bid request and passes the decoded bid response to a Callback.
 * requestUrl fetches any URL and passes back its raw body. Both calls run asynchronously through
 * enqueue, and each reports through onSuccess or onFailure of the given Callback, which may be
 * null. A new Retrofit instance is built for each request, so the base URL is read from AdSdk at
 * that moment.
 */
package com.xyz.xyzad.network;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.xuyanze.bidding.XuyanzeBidding;
import com.xyz.xyzad.AdSdk;
import com.xyz.xyzad.util2.Logger;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.protobuf.ProtoConverterFactory;

public class AdHttpClient {
    /**
     * Shared by every service built here and created once, when the class loads.
     */
    private static OkHttpClient httpClient;

    static {
        //日志拦截器,未加入到客户端
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        //可以设置请求过滤的水平,body,basic,headers
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Both timeouts are 15000 ms. Stetho is added as a network interceptor, so it sees each
        // request as it goes on the wire.
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(15000, TimeUnit.MILLISECONDS)
                .addNetworkInterceptor(new StethoInterceptor())
                .readTimeout(15000, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * The protobuf converter lets interface methods take and return generated message types such
     * as BidRequest and BidResponse.
     */
    public static <S> S createService(Class<S> serviceClass) {
        return new Retrofit.Builder()
                .baseUrl(AdSdk.getServerUrl())
                .client(httpClient)
                .addConverterFactory(ProtoConverterFactory.create())
                .build().create(serviceClass);
    }

    /**
     * The scalars converter handles strings and primitives; here it backs calls whose result is a
     * raw ResponseBody.
     */
    public static <S> S createPlainService(Class<S> serviceClass) {
        return new Retrofit.Builder()
                .baseUrl(AdSdk.getServerUrl())
                .client(httpClient)
                .addConverterFactory(retrofit2.converter.scalars.ScalarsConverterFactory.create())
                .build().create(serviceClass);
    }

    public static void requestBid(XuyanzeBidding.BidRequest request, final Callback<XuyanzeBidding.BidResponse> callback) {
        AdService service = createService(AdService.class);

        Logger.log("↘========   POST REQUEST  =========↙");
        Logger.log(request.toString());

        Call<XuyanzeBidding.BidResponse> call = service.postBid(request);
        call.enqueue(new retrofit2.Callback<XuyanzeBidding.BidResponse>() {
            @Override
            public void onResponse(Call<XuyanzeBidding.BidResponse> call, Response<XuyanzeBidding.BidResponse> response) {
                Logger.log("↘========   POST RESPONSE  =========↙");
                // Retrofit leaves body() null for non-2xx statuses, so an HTTP error ends here as
                // onFailure(-1, "") without its status code.
                if (callback != null && response != null && response.body() != null) {
                    Logger.log(response.toString());
                    Logger.log(response.body().toString());
                    callback.onSuccess(response.body());
                } else if (callback != null) {
                    callback.onFailure(-1, "");
                }
            }

            @Override
            public void onFailure(Call<XuyanzeBidding.BidResponse> call, Throwable t) {
                Logger.log("↘========   POST FAILURE  =========↙");
                if (t != null) {
                    Logger.log(t.toString());
                }
                if (callback != null) {
                    callback.onFailure(-1, "");
                }
            }
        });
    }

    public static void requestUrl(String url, final Callback<ResponseBody> callback) {
        AdService service = createPlainService(AdService.class);
        Logger.log("↘========   GET REQUEST  =========↙");
        Logger.log(url);
        Call<ResponseBody> call = service.fetchUrl(url);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody body = null;
                try {
                    Logger.log("↘========   GET RESPONSE  =========↙");
                    if (response != null && response.body() != null) {
                        // A body stream can be read only once, so its bytes are buffered and
                        // wrapped in a new ResponseBody that the callback can still read after
                        // logging.
                        byte[] bytes = response.body().bytes();
                        body = ResponseBody.create(response.body().contentType(), bytes);
                        Logger.log(new String(bytes));
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailure(-1, e.toString());
                    }
                    return;
                }
                // Only 200 counts as success. A 204 reply, for example, goes to onFailure(204,
                // ""), while a 200 with no body gives onSuccess(null).
                if (response.code() == 200) {
                    if (callback != null) {
                        callback.onSuccess(body);
                    }
                } else if (callback != null) {
                    callback.onFailure(response.code(), "");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network or request errors carry -1 and the throwable's text.
                if (callback != null) {
                    callback.onFailure(-1, t != null ? t.toString() : "");
                }
            }
        });
    }
}
