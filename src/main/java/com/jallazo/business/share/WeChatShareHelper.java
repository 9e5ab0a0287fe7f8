/*
 * Sends shares to WeChat through the API object held by AppDelegateHolder. The two public web page
 * methods send only when the content type is TYPE_CARD_SHARE and do nothing otherwise; they differ
 * only in the scene (chat or timeline). sendImage sends a bitmap as an image message with a
 * transaction id supplied by the caller.
 */
package com.jallazo.business.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.jallazo.business.AppContext;
import com.jallazo.business.helper.wechat.AppDelegateHolder;

public class WeChatShareHelper {
    public void shareWebpageToSession(Context context, ShareContent shareContent) {
        if (shareContent.getType() == ShareContent.TYPE_CARD_SHARE) {
            sendWebpage(SendMessageToWX.Req.WXSceneSession, shareContent);
        }
    }

    public void shareWebpageToTimeline(Context context, ShareContent shareContent) {
        if (shareContent.getType() == ShareContent.TYPE_CARD_SHARE) {
            sendWebpage(SendMessageToWX.Req.WXSceneTimeline, shareContent);
        }
    }

    private void sendWebpage(int scene, ShareContent shareContent) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareContent.getWebpageUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareContent.getTitle();
        msg.description = shareContent.getDescription();
        // Set by ShareHelper from PNG compression; it may be null if compression threw.
        msg.thumbData = shareContent.getThumbData();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id for this request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;
        AppDelegateHolder.getInstance(AppContext.getContext()).getWxApi().sendReq(req);
    }

    /**
     * The scene should be one of the SendMessageToWX.Req scene constants, such as WXSceneSession
     * or WXSceneTimeline.
     */
    public void sendImage(int scene, Bitmap bitmab,String tran) {
        WXImageObject imgObj = new WXImageObject(bitmab);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = tran;
        req.message = msg;
        req.scene = scene;
        AppDelegateHolder.getInstance(AppContext.getContext()).getWxApi().sendReq(req);
    }
}
