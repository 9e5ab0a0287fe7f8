/*
 * Wraps the WeChat API holder that AppDelegateHolder.getInstance returns for a context, and
 * forwards the install check and the IWXAPI lookup to it.
 */
package com.jallazo.business.utils.wechat;

import android.content.Context;

import com.jallazo.business.helper.wechat.AppDelegateHolder;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/** WeChat availability for share/login entries; the API object is AppDelegateHolder's. */
public class WXLoginEngineer {

    private final AppDelegateHolder holder;

    private WXLoginEngineer(AppDelegateHolder holder) {
        this.holder = holder;
    }

    /**
     * Each call builds a new wrapper; what is shared depends only on the holder lookup.
     */
    public static WXLoginEngineer getEngineer(Context context) {
        return new WXLoginEngineer(AppDelegateHolder.getInstance(context));
    }

    public boolean isWeChatInstalled() {
        return holder.isWeChatInstalled();
    }

    public IWXAPI getWxApi() {
        return holder.getWxApi();
    }
}
