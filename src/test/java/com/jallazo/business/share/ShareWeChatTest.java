/*
 * Robolectric tests of sharing and WeChat results. A QQ card share with no QQ app ends in a
 * failure toast. WeChat session and timeline shares go through ShareHelper. Pay results delivered
 * to the two WXEntryActivity classes reach one ResultCallback in order: the cancel as error -2
 * with its message, then success as paid true. A SendMessageToWX response becomes one app event of
 * type 25 on EventBus, and each entry activity finishes after handling its response.
 */
package com.jallazo.business.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.busniess.Flow;
import com.jallazo.busniess.nativeh5.helper.WeChatHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Job 3: share (WeChat session/timeline, QQ) and WeChat pay/share results through both WXEntryActivity classes. */
@RunWith(RobolectricTestRunner.class)
public class ShareWeChatTest {

    /**
     * A card-type share whose webpage is an h5 page on the local port, with one-letter title and
     * description.
     */
    private static ShareContent card() {
        ShareContent content = new ShareContent();
        content.setType(ShareContent.TYPE_CARD_SHARE);
        content.setWebpageUrl("http://127.0.0.1:18080/h5/share");
        content.setTitle("t");
        content.setDescription("d");
        return content;
    }

    @Test
    public void qqShareWithoutQqReportsFailure() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QQShareActivity.class);
        intent.putExtra("content", card());
        intent.putExtra("type", 1);
        Robolectric.buildActivity(QQShareActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        // The failure toast is read through Flow.toastText, which also looks inside the app's own
        // toast views.
        assertEquals("分享失败", Flow.toastText());
    }

    @Test
    public void payAndShareResultsReachTheirCallersThroughBothEntryActivities() throws Exception {
        // ShareHelper builds the thumbnail and hands the webpage to the WeChat API (no WeChat app here)
        ShareHelper.share(RuntimeEnvironment.getApplication(), card(), "weChat");
        // Only checked for not throwing; nothing is asserted about these shares.
        ShareHelper.share(RuntimeEnvironment.getApplication(), card(), "timeline");

        final List<String> got = new ArrayList<>();
        ResultCallback<Boolean> cb = new ResultCallback<Boolean>() {
            @Override public void onSuccess(Boolean result) { got.add("paid " + result); }
            @Override public void onError(int code, String msg) { got.add("error " + code + " " + msg); }
        };
        // WeChat is not installed: the request is not handed over
        assertFalse(WeChatHelper.payWithWeChat(new JSONObject("{\"partnerId\":\"p\",\"prepayId\":\"x\"}"), cb));

        // the SDK answers each request by calling the entry activity's onResp with the response
        PayResp cancel = new PayResp();
        // -2 is the open SDK's user-cancel code, which the callback receives as error -2 with the
        // cancel message.
        cancel.errCode = -2;
        Activity a = Robolectric.buildActivity(com.jallazo.wockaihei.wxapi.WXEntryActivity.class).setup().get();
        ((com.jallazo.wockaihei.wxapi.WXEntryActivity) a).onResp(cancel);
        // The entry activity finishes itself once the response is handled.
        assertTrue(a.isFinishing());

        // Called again before the success response so the second result also has a caller; its
        // return value is not checked.
        WeChatHelper.payWithWeChat(new JSONObject("{}"), cb);
        PayResp ok = new PayResp();
        ok.errCode = 0;
        // The entry activity of the second package handles the success result.
        com.xyz.wocwoc.wxapi.WXEntryActivity b = Robolectric.buildActivity(com.xyz.wocwoc.wxapi.WXEntryActivity.class).setup().get();
        b.onResp(ok);
        // One entry per response, in delivery order: the cancel first, then the success.
        assertEquals("[error -2 取消支付, paid true]", got.toString());

        // a share result goes out as app event 25
        final List<Object> events = new ArrayList<>();
        // Registered only now, so the observer sees only events from the share result; it records
        // each event's type.
        EventBus.getInstance().addObserver((o, arg) -> events.add(((AppEvent) arg).getType()));
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        com.xyz.wocwoc.wxapi.WXEntryActivity c = Robolectric.buildActivity(com.xyz.wocwoc.wxapi.WXEntryActivity.class).setup().get();
        c.onResp(shared);
        // Exactly one event, and its type is 25.
        assertEquals("[25]", events.toString());
        assertTrue(c.isFinishing());
    }
}
