/*
 * Maps an H5 share request onto a card-type ShareContent and hands it to the business share helper
 * of the same simple name. The name clash is why that helper is called by its full name.
 */
package com.jallazo.common.helper;

import android.app.Activity;

import com.jallazo.business.share.ShareContent;

import org.json.JSONObject;

/**
 * shareAsync from an H5 page: msg.params {channel ("weChat", "timeline", "qq"), title, desc, url,
 * image} is shared as a web page card.
 */
public class ShareHelper {

    public void share(Activity activity, JSONObject msg) {
        JSONObject params = msg == null ? null : msg.optJSONObject("params");
        if (activity == null || params == null) {
            return;
        }
        ShareContent content = new ShareContent();
        content.setType(ShareContent.TYPE_CARD_SHARE);
        content.setTitle(params.optString("title"));
        content.setDescription(params.optString("desc"));
        content.setWebpageUrl(params.optString("url"));
        content.setImageUrl(params.optString("image"));
        String channel = params.optString("channel");
        // Only "qq", in any letter case, takes the QQ launch. Every other channel, empty included,
        // goes to the generic share with the string unchanged.
        if ("qq".equalsIgnoreCase(channel)) {
            com.jallazo.business.share.ShareHelper.launchQQShare(activity, content);
        } else {
            com.jallazo.business.share.ShareHelper.share(activity, content, channel);
        }
    }
}
