package com.jallazo.busniess.im.utils;

import android.app.Activity;
import android.content.Context;

import com.jallazo.business.AppContext;
import com.jallazo.business.app.activity.ActivityStack;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.share.ShareContent;
import com.jallazo.business.share.ShareHelper;
import com.jallazo.wockaihei.R;

/**
 * Hands a share link to the channel the share dialog chose: "weChat" (a chat), "weChatZone"
 * (Moments), "qq", or "link" (copied to the clipboard).
 */
public class ShareUtils {

    public static void share(String shareType, ShareContent content) {
        if (content == null) {
            return;
        }
        Activity top = ActivityStack.top();
        Context context = top != null ? top : AppContext.getContext();
        if ("qq".equals(shareType)) {
            ShareHelper.launchQQShare(context, content);
        } else if ("link".equals(shareType)) {
            if (ChatUtils.copyText(context, content.getWebpageUrl())) {
                MessageToast.showMessage(context.getString(R.string.im_link_copied_toast));
            }
        } else {
            ShareHelper.share(context, content, shareType);
        }
    }
}
