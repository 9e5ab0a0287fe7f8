/*
 * Retrofit interface with two calls: a POST of a bid request to api/getAD under the base URL, and
 * a GET of a full URL given at call time.
 */
package com.xyz.xyzad.network;

import com.xuyanze.bidding.XuyanzeBidding;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface AdService {
    @POST("api/getAD")
    Call<XuyanzeBidding.BidResponse> postBid(@Body XuyanzeBidding.BidRequest body);

    @GET
    Call<ResponseBody> fetchUrl(@Url String tool);
}
