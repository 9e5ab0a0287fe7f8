/*
 * Joins or leaves an IM group by id through GroupManager, and does nothing for an empty id. A join
 * reports success or failure to an optional callback as true or false. A failed join is also sent
 * to analytics with the SDK's error code and message.
 */
package com.jallazo.busniess.chatroom.ktv;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.jallazo.business.stat.bean.StatEvent;
import com.jallazo.business.analytics.report.AnalyticsReporter;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.busniess.im.convert.GroupManager;
import com.jallazo.lib.common.utils.StringUtils;

public class ImGroupHelper {

    public static void joinImGroup(String im) {
        joinImGroup(im, null);
    }

    public static void joinImGroup(String im, SingleCallback<Boolean> callback) {
        // An empty id returns before any call, so the callback is never invoked.
        if (StringUtils.isEmpty(im)) {
            return;
        }
        GroupManager.joinGroup2(im, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onCallback(true);
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                if (callback != null) {
                    callback.onCallback(false);
                }
                // Reported after the callback runs, under category 4 and a fixed event name.
                StatEvent statEvent = new StatEvent();
                statEvent.setCategory(4);
                statEvent.setEventName("im_chat_av_room_error");
                statEvent.setErrorCode(String.valueOf(errCode));
                statEvent.setErrorMessage(errMsg);
                AnalyticsReporter.report(statEvent);
            }
        });
    }

    public static void leaveImGroup(String im) {
        if (StringUtils.isEmpty(im)) {
            return;
        }
        GroupManager.quitGroup2(im);
    }
}
