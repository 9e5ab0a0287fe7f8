/*
 * Turns an incoming gift JSON payload into GiftSendInfo objects and passes them to three
 * dispatchers, each of which wraps the data in a GiftMessageBean and posts it on the EventBus as
 * an AppEvent of type 29. parseGiftMessage reads the sender, receiver and gift objects, optional
 * lucky-combo counts and an animation list, then picks a branch by the gift's origin_id. Types
 * accepted by GiftTypes.isTypeTwo or isTypeThree take the receiver from the payload and use
 * sendGiftDirect. Other types take the receiver from the logged-in account and use sendGift. Each
 * animation entry whose url differs from the special icon is sent as a separate effect through
 * sendEffect.
 */
package com.jallazo.busniess.gift.message;

import android.text.TextUtils;

import com.jallazo.business.AppContext;
import com.jallazo.business.stat.bean.StatEvent;
import com.jallazo.business.analytics.report.AnalyticsReporter;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.busniess.gift.bean.GiftMessageBean;
import com.jallazo.busniess.gift.entity.AnimationConfig;
import com.jallazo.busniess.gift.entity.ComboConfig;
import com.jallazo.busniess.gift.entity.GiftEntity;
import com.jallazo.busniess.gift.entity.GiftSendInfo;
import com.jallazo.busniess.gift.entity.GiftTextInfo;
import com.jallazo.busniess.gift.resource.GiftCache;
import com.jallazo.busniess.gift.resource.GiftTypes;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>礼物消息解析</p>
 *
 */
public class GiftMessageParser {


    /**
     * 礼物消息解析
     */
    public static void parseGiftMessage(JSONObject payload) {
        // Any exception from here on is caught below and reported as a stat event instead of being
        // rethrown, including getJSONObject on an array element that is not an object.
        try {
            JSONObject sender = payload.optJSONObject("senderInfo");
            JSONObject receiver = payload.optJSONObject("receiverInfo");
            JSONObject gift = payload.optJSONObject("giftInfo");
            // The flag is kept as text, and only the exact value "1" later marks the send info as
            // sending.
            String sendIdx = payload.optString("h5KeepDisplay");

            // If any of the three objects is missing, the message is dropped silently and no stat
            // event is reported.
            if (sender == null || receiver == null || gift == null) {
                return;
            }
            String senderAccid = sender.optString("accid");
            String senderInviteCode = sender.optString("inviteCode");
            String senderNick = sender.optString("nickName");
            String senderHeadImage = sender.optString("headImage");

            // optInt returns 0 when a key is missing or not numeric, so an absent count, type or
            // mike animation reads as 0.
            int giftNum = gift.optInt("gift_num");
            String giftId = gift.optString("gift_id");
            String giftName = gift.optString("item_name");
            String staticIcon = gift.optString("static_icon");
            String specialcon = gift.optString("special_icon");
            int giftType = gift.optInt("origin_id");
            int mikeAnimation = gift.optInt("mike_animation");
            String cheerAnimation = payload.optString("cheerAnimation");
            // Event 214 is posted before the gift type is checked, so it fires even if parsing
            // later throws.
            if (TextUtils.equals(cheerAnimation, "1")) {
                EventBus.getInstance().postEvent(214);
            }

            String receiverAccid = receiver.optString("accid");
            String receiverInviteCode = receiver.optString("inviteCode");
            String receiverNick = receiver.optString("nickName");
            String receiverHeadImage = receiver.optString("headImage");

            JSONObject luckyRes = payload.optJSONObject("luckyRes");
            // Both values stay 0 when luckyRes is absent.
            int lukyIdx = 0, luckyTotal = 0;
            if (luckyRes != null) {
                lukyIdx = luckyRes.optInt("luck_times"); // 本次幸运连击(次数)
                luckyTotal = luckyRes.optInt("luck_reward"); // 本次幸运连击奖励
            }
            String chatId = payload.optString("chatId");

            // Only the first effect dispatched gets this id, because the loops below clear it
            // after every sendEffect call.
            String eventId = payload.optString("eventId");

            // Builds one AnimationConfig per array element, holding its url and a list of entries
            // read from the short keys k, v, t, tc and ts; an element without a data array gets an
            // empty list.
            JSONArray animationList = payload.optJSONArray("animationList");
            List<AnimationConfig> animationConfigArrayList = new ArrayList<>();
            if (animationList != null) {
                for (int i = 0; i < animationList.length(); i++) {
                    AnimationConfig animationConfig = new AnimationConfig();
                    // getJSONObject throws when an element is not an object, which abandons the
                    // whole message and sends it to the catch block.
                    JSONObject data = animationList.getJSONObject(i);
                    String url = data.optString("url");
                    animationConfig.setUrl(url);
                    List<AnimationConfig.DataBean> dataBeans = new ArrayList<>();
                    JSONArray dataArray = data.optJSONArray("data");
                    if (dataArray != null) {
                        for (int j = 0; j < dataArray.length(); j++) {
                            AnimationConfig.DataBean dataBean = new AnimationConfig.DataBean();
                            JSONObject jsonData = dataArray.getJSONObject(j);
                            dataBean.setKey(jsonData.optString("k"));
                            dataBean.setValue(jsonData.optString("v"));
                            dataBean.setType(jsonData.optString("t"));
                            dataBean.setTextColr(jsonData.optString("tc"));
                            dataBean.setTextSize(jsonData.optInt("ts"));
                            dataBeans.add(dataBean);
                        }
                    }
                    animationConfig.setData(dataBeans);
                    animationConfigArrayList.add(animationConfig);
                }
            }


            // Both branches build the same GiftSendInfo; they differ only in where the receiver
            // text info comes from and which dispatcher sends the gift.
            if (GiftTypes.isTypeTwo(giftType) || GiftTypes.isTypeThree(giftType)) {
                // A cached entity is used when the cache has one; only on a cache miss is an
                // entity built from the payload fields.
                GiftEntity giftEntity = GiftCache.getInstance().getGiftById(giftId);

                GiftSendInfo giftSendInfo = new GiftSendInfo();
                giftSendInfo.setSending(TextUtils.equals(sendIdx, "1"));
                if (giftEntity == null) {
                    giftEntity = new GiftEntity();
                    giftEntity.setGiftId(giftId);
                    giftEntity.setGiftName(giftName);
                    giftEntity.setStaticIcon(staticIcon);
                    giftEntity.setStaticIcon(staticIcon);
                    giftEntity.setSpecialIcon(specialcon);
                }

                // The payload's mike_animation is set on whichever entity is used, cached or newly
                // built.
                giftEntity.setMikeAnimation(mikeAnimation);
                giftSendInfo.setGiftEntity(giftEntity);

                ComboConfig comboConfig = new ComboConfig();
                // Sender fields go into ComboConfig and chatId into the banner text; the
                // dispatchers read them back as the send user info and the target chat id.
                comboConfig.accid = senderAccid;
                comboConfig.inviteCode = senderInviteCode;
                comboConfig.nickName = senderNick;
                comboConfig.headImage = senderHeadImage;
                giftSendInfo.setComboConfig(comboConfig);

                giftSendInfo.setBannerText(chatId);

                GiftTextInfo giftTextInfo = new GiftTextInfo();
                // In this branch the receiver details come from the payload's receiverInfo.
                giftTextInfo.text = receiverAccid;
                giftTextInfo.hint = receiverInviteCode;
                giftTextInfo.extra = receiverNick;
                giftTextInfo.tag = receiverHeadImage;
                giftSendInfo.setTextInfo(giftTextInfo);

                // origin_id is stored as the send index and becomes the bean's gift source.
                giftSendInfo.setSendIndex(giftType);
                giftSendInfo.setCount(giftNum);

                giftSendInfo.setComboIndex(lukyIdx);
                giftSendInfo.setComboTotal(luckyTotal);

                // The same giftSendInfo is reused for every non-null config, and its animation
                // config is overwritten each time. A config whose url equals special_icon
                // dispatches the gift itself; any other config dispatches an effect. Example:
                // configs [special_icon url, other url] produce one gift event, then one effect
                // event carrying eventId. If no url matches, only effects are sent and no gift
                // event goes out.
                if (!animationConfigArrayList.isEmpty()) {
                    for (int i = 0; i < animationConfigArrayList.size(); i++) {
                        AnimationConfig animationConfig = animationConfigArrayList.get(i);
                        if (animationConfig != null) {
                            giftSendInfo.setAnimationConfig(animationConfig);
                            if (TextUtils.equals(animationConfig.getUrl(), specialcon)) {
                                sendGiftDirect(giftSendInfo);
                            } else {
                                sendEffect(animationConfig.getUrl(), giftSendInfo, eventId);
                                // The id is cleared even when sendEffect returned early on an
                                // empty url.
                                eventId = "";
                            }
                        }
                    }
                } else {
                    // With no animation list, the gift is dispatched once and carries no animation
                    // config.
                    sendGiftDirect(giftSendInfo);
                }

            } else {

                GiftSendInfo giftSendInfo = new GiftSendInfo();
                giftSendInfo.setSending(TextUtils.equals(sendIdx, "1"));

                GiftEntity giftEntity = GiftCache.getInstance().getGiftById(giftId);
                if (giftEntity == null) {
                    giftEntity = new GiftEntity();
                    giftEntity.setGiftId(giftId);
                    giftEntity.setGiftName(giftName);
                    giftEntity.setStaticIcon(staticIcon);
                    giftEntity.setStaticIcon(staticIcon);
                    giftEntity.setSpecialIcon(specialcon);
                }
                giftEntity.setMikeAnimation(mikeAnimation);
                giftSendInfo.setGiftEntity(giftEntity);

                ComboConfig comboConfig = new ComboConfig();
                comboConfig.accid = senderAccid;
                comboConfig.inviteCode = senderInviteCode;
                comboConfig.nickName = senderNick;
                comboConfig.headImage = senderHeadImage;
                giftSendInfo.setComboConfig(comboConfig);

                giftSendInfo.setBannerText(chatId);

                GiftTextInfo giftTextInfo = new GiftTextInfo();
                // In this branch the receiver details come from the logged-in account through
                // AccountManager, not from receiverInfo.
                giftTextInfo.text = AccountManager.getInstance(AppContext.getContext()).getAccid();
                giftTextInfo.hint = AccountManager.getInstance(AppContext.getContext()).getInviteCode();
                giftTextInfo.extra = AccountManager.getInstance(AppContext.getContext()).getNickName();
                giftTextInfo.tag = AccountManager.getInstance(AppContext.getContext()).getHeadImage();
                giftSendInfo.setTextInfo(giftTextInfo);

                giftSendInfo.setComboIndex(lukyIdx);
                giftSendInfo.setComboTotal(luckyTotal);
                giftSendInfo.setCount(giftNum);
                giftSendInfo.setSendIndex(giftType);

                // Uses the same per-config rule as the branch above, but gifts are sent through
                // sendGift.
                if (!animationConfigArrayList.isEmpty()) {
                    for (int i = 0; i < animationConfigArrayList.size(); i++) {
                        AnimationConfig animationConfig = animationConfigArrayList.get(i);
                        if (animationConfig != null) {
                            giftSendInfo.setAnimationConfig(animationConfig);
                            if (TextUtils.equals(animationConfig.getUrl(), specialcon)) {
                                sendGift(giftSendInfo);
                            } else {
                                sendEffect(animationConfig.getUrl(), giftSendInfo, eventId);
                                eventId = "";
                            }
                        }
                    }
                } else {
                    sendGift(giftSendInfo);
                }
            }

        } catch (Exception e) {
            // Reports log type 6 with the exception message and the full payload text as extra.
            e.printStackTrace();
            StatEvent statEvent = new StatEvent();
            statEvent.setLogType(6);
            statEvent.setEventName("gift_im_receive_msg_error");
            statEvent.setMessage(e.getMessage());
            statEvent.setExtra(payload != null ? payload.toString() : "");
            AnalyticsReporter.report(statEvent);
        }
    }

    /**
     * Needs giftSendInfo.getGiftEntity() to be non-null; otherwise the exception is caught and
     * printed, and nothing is dispatched.
     */
    public static void sendGift(GiftSendInfo giftSendInfo) {
        try {
            GiftMessageBean giftMessageBean = new GiftMessageBean();
            giftMessageBean.setGiftSource(giftSendInfo.getSendIndex());
            giftMessageBean.setGiftId(giftSendInfo.getGiftEntity().getGiftId());
            giftMessageBean.setGiftCount(giftSendInfo.getCount());
            GiftEntity giftEntity = GiftCache.getInstance().getGiftById(giftSendInfo.getGiftEntity().getGiftId());
            // The gift is looked up in the cache again. The fallback entity is built only when id,
            // name and static icon are all non-empty; otherwise the bean carries a null gift
            // entity. The fallback copies those three fields plus the special icon and mike
            // animation.
            if (giftEntity == null
                    && !StringUtils.isEmpty(giftSendInfo.getGiftEntity().getGiftId())
                    && !StringUtils.isEmpty(giftSendInfo.getGiftEntity().getGiftName())
                    && !StringUtils.isEmpty(giftSendInfo.getGiftEntity().getStaticIcon())) {
                giftEntity = new GiftEntity();
                giftEntity.setGiftId(giftSendInfo.getGiftEntity().getGiftId());
                giftEntity.setGiftName(giftSendInfo.getGiftEntity().getGiftName());
                giftEntity.setStaticIcon(giftSendInfo.getGiftEntity().getStaticIcon());
                giftEntity.setSpecialIcon(giftSendInfo.getGiftEntity().getSpecialIcon());
                giftEntity.setMikeAnimation(giftSendInfo.getGiftEntity().getMikeAnimation());
            }
            giftMessageBean.setHideNeedPlay(giftSendInfo.isSending());
            giftMessageBean.setGiftEntity(giftEntity);
            giftMessageBean.setSendUserInfo(giftSendInfo.getComboConfig());
            // When the new bean has no receiver info yet, the logged-in account's accid, invite
            // code, nickname and head image are used; otherwise the send info's text info is used.
            if (giftMessageBean.getReceiveUserInfo() == null) {
                giftMessageBean.setReceiveUserInfo(GiftTextInfo.create(AccountManager.getInstance(AppContext.getContext()).getAccid(), AccountManager.getInstance(AppContext.getContext()).getInviteCode(), AccountManager.getInstance(AppContext.getContext()).getNickName(), AccountManager.getInstance(AppContext.getContext()).getHeadImage()));
            } else {
                giftMessageBean.setReceiveUserInfo(giftSendInfo.getTextInfo());
            }
            // The combo index feeds both the luck-times field and the luck gift queue, and the
            // combo total becomes the luck reward.
            giftMessageBean.setGiftLuckTimes(giftSendInfo.getComboIndex());
            giftMessageBean.setGiftLuckReward(giftSendInfo.getComboTotal());
            giftMessageBean.addLuckGiftQueue(giftSendInfo.getComboIndex());
            giftMessageBean.setTargetChatId(giftSendInfo.getBannerText());
            giftMessageBean.setAnimationConfig(giftSendInfo.getAnimationConfig());
            AppEvent giftMessage = new AppEvent();
            giftMessage.setType(29);
            giftMessage.setData(giftMessageBean);
            // Dispatches the bean as event type 29, the same type used by sendGiftDirect and
            // sendEffect.
            EventBus.getInstance().dispatch(giftMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same cache lookup and fallback rule as sendGift, but the receiver always comes
     * from the send info's text info, never from the account.
     */
    public static void sendGiftDirect(GiftSendInfo giftSendInfo) {
        try {
            GiftMessageBean giftMessageBean = new GiftMessageBean();
            giftMessageBean.setGiftSource(giftSendInfo.getSendIndex());
            giftMessageBean.setGiftId(giftSendInfo.getGiftEntity().getGiftId());
            giftMessageBean.setGiftCount(giftSendInfo.getCount());
            GiftEntity giftEntity = GiftCache.getInstance().getGiftById(giftSendInfo.getGiftEntity().getGiftId());
            if (giftEntity == null
                    && !StringUtils.isEmpty(giftSendInfo.getGiftEntity().getGiftId())
                    && !StringUtils.isEmpty(giftSendInfo.getGiftEntity().getGiftName())
                    && !StringUtils.isEmpty(giftSendInfo.getGiftEntity().getStaticIcon())) {
                giftEntity = new GiftEntity();
                giftEntity.setGiftId(giftSendInfo.getGiftEntity().getGiftId());
                giftEntity.setGiftName(giftSendInfo.getGiftEntity().getGiftName());
                giftEntity.setStaticIcon(giftSendInfo.getGiftEntity().getStaticIcon());
                giftEntity.setSpecialIcon(giftSendInfo.getGiftEntity().getSpecialIcon());
                giftEntity.setMikeAnimation(giftSendInfo.getGiftEntity().getMikeAnimation());
            }
            giftMessageBean.setGiftEntity(giftEntity);
            giftMessageBean.setHideNeedPlay(giftSendInfo.isSending());
            giftMessageBean.setSendUserInfo(giftSendInfo.getComboConfig());
            giftMessageBean.setReceiveUserInfo(giftSendInfo.getTextInfo());
            giftMessageBean.setGiftLuckTimes(giftSendInfo.getComboIndex());
            giftMessageBean.setGiftLuckReward(giftSendInfo.getComboTotal());
            giftMessageBean.addLuckGiftQueue(giftSendInfo.getComboIndex());
            giftMessageBean.setTargetChatId(giftSendInfo.getBannerText());
            giftMessageBean.setAnimationConfig(giftSendInfo.getAnimationConfig());
            AppEvent giftMessage = new AppEvent();
            giftMessage.setType(29);
            giftMessage.setData(giftMessageBean);
            EventBus.getInstance().dispatch(giftMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a standalone effect event for one animation url. The count is fixed at 1, the bean is
     * flagged as an external big effect, and it gets a bare GiftEntity that holds only the
     * animation flag and the resolved path. An empty url sends nothing.
     */
    public static void sendEffect(String url, GiftSendInfo giftSendInfo, String eventId) {
        try {
            if (StringUtils.isEmpty(url)) {
                return;
            }
            GiftMessageBean giftMessageBean = new GiftMessageBean();
            giftMessageBean.setHideNeedPlay(giftSendInfo.isSending());
            // The resolved path, not the raw url, is used both as the effects url and as the
            // entity's special icon.
            url = ResourceCache.getResourcePath(url);
            giftMessageBean.setGiftSource(giftSendInfo.getSendIndex());
            giftMessageBean.setTargetChatId(giftSendInfo.getBannerText());
            giftMessageBean.setEffectsUrl(url);
            giftMessageBean.setGiftCount(1);
            giftMessageBean.setExternalBigEffects(true);
            giftMessageBean.setSendUserInfo(giftSendInfo.getComboConfig());
            giftMessageBean.setReceiveUserInfo(giftSendInfo.getTextInfo());
            giftMessageBean.setAnimationConfig(giftSendInfo.getAnimationConfig());
            // Holds the message's eventId only for the first effect of a message; later effects
            // from the same message get "".
            giftMessageBean.setEffectId(eventId);
            GiftEntity giftEntity = new GiftEntity();
            giftEntity.setIsAnimation("1");
            giftEntity.setSpecialIcon(url);
            giftMessageBean.setGiftEntity(giftEntity);

            AppEvent giftMessage = new AppEvent();
            giftMessage.setType(29);
            giftMessage.setData(giftMessageBean);
            EventBus.getInstance().dispatch(giftMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
