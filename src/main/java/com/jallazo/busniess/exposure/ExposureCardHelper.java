/*
 * Decides whether the exposure card is enabled for a site, and where the card and the banner sit
 * in a room. The site checks read the JSON config under polling_room5_exposure_card_switch, which
 * needs onoff to be true and the site code to appear in its site array. computeBannerMargins
 * returns the banner and card bottom margins in pixels, based on whether the current user holds
 * the compere seat and on the room's live mode. applyBannerMargin applies that pair to the views.
 */
package com.jallazo.busniess.exposure;

import android.text.TextUtils;
import android.util.Pair;
import android.widget.RelativeLayout;

import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.prefs.store.ConfigManager;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.busniess.banner.view.DragBannerView;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.chatroom.widget.ExposureCompereTaskLayer;
import com.jallazo.lib.common.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExposureCardHelper {

    public static boolean isSite12Enabled() {
        return isSiteListed("1_2");
    }

    public static boolean isSite14Enabled() {
        return isSiteListed("1_4");
    }

    public static boolean isSite15Enabled() {
        return isSiteListed("1_5");
    }

    public static boolean isSite16Enabled() {
        return isSiteListed("1_6");
    }

    /**
     * Does nothing if either view is null. The card's params are cast to
     * RelativeLayout.LayoutParams, so its parent must be a RelativeLayout; they are reassigned
     * only when the margin differs, to avoid a needless layout pass.
     */
    public static void applyBannerMargin(ExposureCompereTaskLayer exposureCard, DragBannerView bannerView, String site) {
        if (exposureCard == null || bannerView == null) {
            return;
        }
        // For a user who doesn't hold the compere seat, only the banner moves to 185dp and the
        // card is left as it is.
        if (!LiveRoomManager.getInstance().isCompereSeat(site, UserSession.getUserId())) {
            int defaultMarginBottom = DimenUtils.dp2px(185);
            bannerView.setBottomMargin(defaultMarginBottom);
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) exposureCard.getLayoutParams();
        Pair<Integer, Integer> margins = computeBannerMargins(site);
        int bannerMargin = margins.first;
        int desiredBottomMargin = margins.second;
        if (params.bottomMargin != desiredBottomMargin) {
            params.bottomMargin = desiredBottomMargin;
            exposureCard.setLayoutParams(params);
        }
        bannerView.setBottomMargin(bannerMargin);
    }

    /**
     * Returns (banner margin, card margin), chosen in dp and converted to pixels at the end; e.g.
     * a mode-7 room for the compere gives 150dp and 230dp, which is (300, 460) px at density 2.
     * Video, type1 sub6 and game rooms give (70, 185) dp, and other rooms and non-compere users
     * get 185dp for both.
     */
    public static Pair<Integer, Integer> computeBannerMargins(String site) {
        if (!LiveRoomManager.getInstance().isCompereSeat(site, UserSession.getUserId())) {
            int defaultMarginBottom = DimenUtils.dp2px(185);
            return new Pair<>(defaultMarginBottom, defaultMarginBottom);
        }

        int bannerMarginBottom;
        int exposureCardMarginBottom;
        if (LiveRoomManager.getInstance().isVideoLive(site) || LiveRoomManager.getInstance().isType1Sub6Live(site)) {
            bannerMarginBottom = 70;
            exposureCardMarginBottom = 185;
        } else if (LiveRoomManager.getInstance().isMode7Live(site)) {
            bannerMarginBottom = 150;
            exposureCardMarginBottom = 230;
        } else if (LiveRoomManager.getInstance().isGameLive(site)) {
            bannerMarginBottom = 70;
            exposureCardMarginBottom = 185;
        } else {
            bannerMarginBottom = 185;
            exposureCardMarginBottom = 185;
        }
        return new Pair<>(DimenUtils.dp2px(bannerMarginBottom), DimenUtils.dp2px(exposureCardMarginBottom));
    }

    /**
     * Returns false for missing or empty config, for onoff false or absent, for no site array and
     * for unparsable JSON; e.g. {"onoff":true,"site":["1_2","1_5"]} enables 1_2 and 1_5 but not
     * 1_4.
     */
    private static boolean isSiteListed(String targetSite) {
        String configJson = ConfigManager.getInstance().getString("polling_room5_exposure_card_switch", "");
        if (!StringUtils.isNotEmpty(configJson)) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(configJson);
            boolean onOff = jsonObject.optBoolean("onoff");
            if (!onOff) {
                return onOff;
            }
            JSONArray siteArray = jsonObject.optJSONArray("site");
            if (siteArray == null) {
                return false;
            }
            int length = siteArray.length();
            for (int i = 0; i < length; i++) {
                String site = siteArray.optString(i);
                if (TextUtils.equals(site, targetSite)) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

}
