/*
 * Static wrappers around the gift HTTP endpoints. Each method builds a string parameter map, sends
 * it through HttpClient with an anonymous HttpCallback, parses the JSON reply and hands a result
 * to the caller's callback. A reply counts as success only when its top-level code is zero. Fields
 * are then read from the data object with opt getters, so absent fields become default values
 * rather than exceptions. Parse failures are caught and logged, and most methods still call the
 * callback with a default such as null, false or an empty list. sendGift also reads seat state
 * from LiveRoomManager, posts a skin upgrade on the EventBus and reports failed sends to
 * analytics.
 */
package com.jallazo.busniess.gift.message;

import android.text.TextUtils;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.stat.bean.StatEvent;
import com.jallazo.business.analytics.report.AnalyticsReporter;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.common.cache.prefs.AppPrefs;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.chatroom.bean.GiftPackBean;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.WeddingRewardInfo;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.gift.entity.BlindBoxGiftInfo;
import com.jallazo.busniess.gift.entity.GiftEntity;
import com.jallazo.busniess.gift.entity.GiftSendInfo;
import com.jallazo.busniess.gift.entity.GiftTextInfo;
import com.jallazo.busniess.gift.resource.GiftTypes;
import com.jallazo.busniess.gift.upgrade.bean.UpgradeGiftBean;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 礼物模块API
 */
public class GiftApi
{

    /**
     * Sends one gift to the account id held in the text info. On success the callback receives the
     * same sendInfo; on failure it receives the server code and message. The gift entity must be
     * non-null, since several fields are read from it without a check.
     */
    public static void sendGift(GiftSendInfo sendInfo, ResultCallback<GiftSendInfo> callback)
    {
        GiftTextInfo textInfo = sendInfo.getTextInfo();
        // Without a recipient id the method shows a toast and returns before any request, so the
        // callback is never called.
        if (textInfo == null || StringUtils.isEmpty(textInfo.text))
        {
            MessageToast.showMessage(ResourceUtils.getString(R.string.im_sender_no_user));
            return;
        }
        Map<String, String> params = new HashMap<>();
        // 是否背包礼物：背包礼物为2，否则为1
        params.put("send_type", sendInfo.getGiftEntity().isBackpackGift() ? "2" : "1");
        params.put("to_accid", textInfo.text);
        params.put("gift_id", sendInfo.getGiftEntity().getGiftId());
        params.put("gift_num", String.valueOf(sendInfo.getCount()));
        // origin_id carries the send index, and the same index later decides giftSource inside
        // java_params.
        params.put("origin_id", String.valueOf(sendInfo.getSendIndex()));
        if (!StringUtils.isEmpty(sendInfo.getRoomId()))
        {
            // room_id and live_id both carry the room id; when the room id is empty, neither they
            // nor is_on_mike are sent.
            params.put("room_id", sendInfo.getRoomId());
            params.put("live_id", sendInfo.getRoomId());
            // is_on_mike is "1" when LiveRoomManager finds a seat for the recipient in this room,
            // otherwise "0".
            if (LiveRoomManager.getInstance().getSeatById(sendInfo.getRoomId(), textInfo.text) != null)
            {
                params.put("is_on_mike", "1");
            } else
            {
                params.put("is_on_mike", "0");
            }
        }

        if (!StringUtils.isEmpty(sendInfo.getAnchorId()))
        {
            params.put("group_id", sendInfo.getAnchorId());
        }
        // A negative combo level or duration is sent as an empty string rather than omitted; e.g.
        // level -1 gives "" while level 0 gives "0".
        params.put("sub_live_type", sendInfo.getComboLevel() >= 0 ? String.valueOf(sendInfo.getComboLevel()) : "");
        params.put("join_source", sendInfo.getComboDuration() >= 0 ? String.valueOf(sendInfo.getComboDuration()) : "");
        // The optional fields from here on are added only when their source value is non-empty, so
        // the key is absent from the request rather than blank.
        if (!StringUtils.isEmpty(sendInfo.getLotteryId()))
        {
            params.put("owner_accid", sendInfo.getLotteryId());
        }
        if (!StringUtils.isEmpty(sendInfo.getSendTag()))
        {
            params.put("host_accid", sendInfo.getSendTag());
        }
        if (!StringUtils.isEmpty(sendInfo.getEffectId()))
        {
            params.put("family_group_id", sendInfo.getEffectId());
        }
        if (!StringUtils.isEmpty(sendInfo.getAnimationUrl()))
        {
            params.put("small_group_id", sendInfo.getAnimationUrl());
        }
        // ext_params carries sendInfo serialised by toLiveJson.
        params.put("ext_params", sendInfo.toLiveJson());
        params.put("pid", sendInfo.getGiftEntity().getPid());

        if (StringUtils.isNotEmpty(sendInfo.getExtra()))
        {
            params.put("song_batch_id", sendInfo.getExtra());
        }

        // java_params starts from toSkillJson. If that string is not valid JSON, an empty object
        // is used instead, so the keys added below are still sent.
        String params_json = sendInfo.toSkillJson();
        JSONObject jsonObject;
        try
        {
            jsonObject = new JSONObject(params_json);
        } catch (Exception e)
        {
            jsonObject = new JSONObject();
        }
        try
        {
            // giftSource maps send index 3 to "5", 4 to "6" and 1 to "4", and any other index to
            // an empty string; e.g. index 4 yields "6".
            int sendIndex = sendInfo.getSendIndex();
            jsonObject.put("giftSource",
                    3 == sendIndex ? "5" : 4 == sendIndex ? "6" : 1 == sendIndex ? "4" : "");
            // For send indexes accepted by GiftTypes.isTypeTwo, the live type and sub-live type of
            // the current live room are added, but only when LiveRoomManager has info for the
            // current live id.
            if (GiftTypes.isTypeTwo(sendIndex))
            {
                LiveInfo liveInfo =
                        LiveRoomManager.getInstance().getLiveInfo(LiveRoomManager.getInstance().getCurrentLiveId());
                if (liveInfo != null)
                {
                    jsonObject.put("liveType", liveInfo.getLiveType());
                    jsonObject.put("subLiveType", liveInfo.getSubLiveType() + "");
                }
            }
            // If any put above throws, this line is skipped and params_json keeps the original
            // toSkillJson string rather than the partly built object.
            params_json = jsonObject.toString();
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        params.put("java_params", params_json);
        HttpClient.request(ApiUrls.sendGiftUrl, params,
                new HttpCallback()
                {

                    @Override
                    public void onResponse(String json)
                    {
                        // Becomes true only on a zero code, and decides below whether a failure
                        // event is reported.
                        boolean requestSuccess = false;
                        try
                        {
                            if (callback != null)
                            {
                                JSONObject jsonObject = new JSONObject(json);
                                int code = jsonObject.optInt("code");
                                if (code == 0)
                                {
                                    requestSuccess = true;
                                    JSONObject dataObj = jsonObject.optJSONObject("data");
                                    if (dataObj != null)
                                    {
                                        // A skin object in data is parsed into an UpgradeGiftBean,
                                        // tagged with the gift entity's pid and posted on the
                                        // EventBus under id 211 before the success callback runs.
                                        JSONObject skinData = dataObj.optJSONObject("skin");
                                        if (skinData != null)
                                        {
                                            UpgradeGiftBean upgradeGiftBean =
                                                    UpgradeGiftBean.parse(skinData);
                                            upgradeGiftBean.setGiftId(sendInfo.getGiftEntity().getPid());
                                            EventBus.getInstance().postEvent(211,
                                                    upgradeGiftBean);
                                        }
                                    }
                                    callback.onSuccess(sendInfo);
                                } else
                                {
                                    // A non-zero code passes the server code and message straight
                                    // through to onError.
                                    callback.onError(code, jsonObject.optString("message"));
                                }
                            }
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                            if (callback != null)
                            {
                                // Parse errors, including exceptions thrown from inside onSuccess,
                                // reach the caller as code -1 with the exception message.
                                callback.onError(-1, e.getMessage());
                            }
                        }


                        // A reply that did not succeed is sent to analytics, with its raw JSON as
                        // content, as a gift_http_send_error event of type 6.
                        if (!requestSuccess)
                        {
                            StatEvent statEvent = new StatEvent();
                            statEvent.setType(6);
                            statEvent.setName("gift_http_send_error");
                            statEvent.setContent(json);
                            AnalyticsReporter.report(statEvent);
                        }
                    }

                }
        );
    }

    /**
     * Fetches the gift coin settings and stores coin_first and gift_coin_use as strings in
     * AppPrefs. The callback gets true only when the code is "0" and a data object is present, and
     * false otherwise.
     */
    public static void loadGiftCoinConfig(SingleCallback<Boolean> callback)
    {
        Map<String, String> params = new HashMap<>();
        HttpClient.request(ApiUrls.giftCoinConfigUrl, params, new HttpCallback()
        {
            @Override
            public void onResponse(String json)
            {
                boolean success = false;
                try
                {
                    JSONObject root = new JSONObject(json);
                    String code = root.optString("code");
                    if (TextUtils.equals("0", code))
                    {
                        JSONObject data = root.optJSONObject("data");
                        if (data != null)
                        {
                            // Keys missing from data still overwrite the stored values, using
                            // optString's default.
                            AppPrefs.putString("key_gift_coin_first",
                                    data.optString("coin_first"));
                            AppPrefs.putString("key_gift_coin_use",
                                    data.optString("gift_coin_use"));
                            success = true;
                        }
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                if (callback != null)
                {
                    callback.onCallback(success);
                }
            }
        });
    }

    /**
     * Builds a single GiftEntity from data.golden_eggs. It passes null when the code is not "0",
     * when data or golden_eggs is missing, or when parsing fails.
     */
    public static void fetchGoldenEggGift(int originId, SingleCallback<GiftEntity> callback)
    {
        Map<String, String> params = new HashMap<>();
        params.put("origin_id", String.valueOf(originId));
        HttpClient.request(ApiUrls.goldenEggGiftUrl, params, new HttpCallback()
        {
            @Override
            public void onResponse(String json)
            {
                GiftEntity result = null;
                try
                {
                    JSONObject root = new JSONObject(json);
                    String code = root.optString("code");
                    if (TextUtils.equals("0", code))
                    {
                        JSONObject data = root.optJSONObject("data");
                        if (data != null)
                        {
                            JSONObject eggs = data.optJSONObject("golden_eggs");
                            if (eggs != null)
                            {
                                result = new GiftEntity();
                                // The gift level is fixed at -1 for this entity; name, icons,
                                // banner url and package count come from golden_eggs.
                                result.setGiftLevel("-1");
                                result.setGiftName(eggs.optString("item_name"));
                                result.setStaticIcon(eggs.optString("static_icon"));
                                result.setSpecialIcon(eggs.optString("special_icon"));
                                result.setGiftBannerUrl(eggs.optString("url"));
                                result.setPackageNum(eggs.optInt("num"));
                            }
                        }
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                if (callback != null)
                {
                    callback.onCallback(result);
                }
            }
        });
    }

    /**
     * Turns each entry of data.packs into a GiftEntity whose gift id is the pack id. A non-null
     * callback always receives a list, which is empty on failure.
     */
    public static void fetchGiftPacks(int originId, String groupId, String roomId,
                                      SingleCallback<List<GiftEntity>> callback)
    {
        Map<String, String> params = new HashMap<>();
        params.put("origin_id", String.valueOf(originId));
        params.put("group_id", groupId);
        params.put("room_id", roomId);
        HttpClient.request(ApiUrls.giftPacksUrl, params, new HttpCallback()
        {
            @Override
            public void onResponse(String json)
            {
                List<GiftEntity> giftEntities = new ArrayList<>();
                try
                {
                    JSONObject root = new JSONObject(json);
                    String code = root.optString("code");
                    if (TextUtils.equals("0", code))
                    {
                        JSONObject data = root.optJSONObject("data");
                        if (data != null)
                        {
                            JSONArray packs = data.optJSONArray("packs");
                            if (packs != null)
                            {
                                for (int i = 0; i < packs.length(); i++)
                                {
                                    // optJSONObject returns null for a non-object entry, so the
                                    // next lines throw. The catch then ends the loop, and the
                                    // entries already added stay in the list.
                                    JSONObject pack = packs.optJSONObject(i);
                                    GiftEntity entity = new GiftEntity();
                                    entity.setGiftId(pack.optString("pack_id"));
                                    entity.setGiftName(pack.optString("item_name"));
                                    entity.setStaticIcon(pack.optString("static_icon"));
                                    // The price is kept as text taken from dPrice.
                                    entity.setTextPrice(pack.optString("dPrice"));
                                    entity.setCateId(pack.optInt("cate_id"));
                                    entity.setNum(pack.optInt("num"));
                                    entity.setCateName(pack.optString("cate_name"));
                                    JSONObject giftBanner = pack.optJSONObject("gift_banner");
                                    if (giftBanner != null)
                                    {
                                        entity.setGiftBannerPic(giftBanner.optString("gift_banner_pic"));
                                        entity.setGiftBannerUrl(giftBanner.optString("gift_banner_url"));
                                    }
                                    giftEntities.add(entity);
                                }
                            }
                        }
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                if (callback != null)
                {
                    callback.onCallback(giftEntities);
                }
            }
        });
    }

    /**
     * Places a wedding order and passes the raw data object, which may be null, to the callback on
     * code "0". On any other code the server message is shown as a toast, and neither that path
     * nor a parse error calls the callback.
     */
    public static void createWeddingOrder(String originId, String groupId, String roomId, String packId, String groomAccid, String brideAccid,
                                          SingleCallback<JSONObject> callback)
    {
        Map<String, String> params = new HashMap<>();
        params.put("origin_id", originId);
        params.put("group_id", groupId);
        params.put("room_id", roomId);
        params.put("pack_id", packId);
        params.put("groom_accid", groomAccid);
        params.put("bride_accid", brideAccid);
        HttpClient.request(ApiUrls.weddingOrderUrl, params, new HttpCallback()
        {
            @Override
            public void onResponse(String json)
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.optString("code");
                    if (TextUtils.equals("0", code))
                    {
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (callback != null)
                        {
                            callback.onCallback(data);
                        }
                    } else
                    {
                        MessageToast.showMessage(jsonObject.optString("message"));
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Claims the reward of a wedding order. Success yields a parsed WeddingRewardInfo; each
     * failure path ends in onError with code -1.
     */
    public static void receiveWeddingReward(String originId, String groupId, String roomId, String orderId, ResultCallback<WeddingRewardInfo> callback)
    {
        Map<String, String> params = new HashMap<>();
        params.put("origin_id", originId);
        params.put("group_id", groupId);
        params.put("room_id", roomId);
        params.put("order_id", orderId);

        HttpClient.request(ApiUrls.weddingRewardReceiveUrl, params, new HttpCallback()
        {
            @Override
            public void onResponse(String json)
            {
                String error_message = "";
                try
                {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.optString("code");
                    if (TextUtils.equals("0", code))
                    {
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data != null)
                        {
                            JSONObject reward = data.optJSONObject("reward");
                            if (reward != null)
                            {
                                WeddingRewardInfo info = WeddingRewardInfo.parse(reward);
                                if (callback != null)
                                {
                                    callback.onSuccess(info);
                                    // Returning here skips the shared onError call at the end of
                                    // the method.
                                    return;
                                }
                            }
                        }
                        // Reached when the code is "0" but data or reward is absent; the caller
                        // then gets a fixed failure message.
                        error_message = "领取失败";
                    } else
                    {
                        // For a non-zero code, the server's own message is forwarded.
                        error_message = jsonObject.optString("message");
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                    // On a parse failure, the exception message becomes the error text.
                    error_message = e.getMessage();
                }
                if (callback != null)
                {
                    callback.onError(-1, error_message);
                }
            }
        });
    }

    /**
     * Fetches the wedding gift pack for the given couple and room. The callback receives a parsed
     * GiftPackBean, or null when the code is not "0", data is empty or parsing fails.
     */
    public static void fetchWeddingGiftPack(String originId, String groupId, String roomId, String groomAccid, String brideAccid,
                                            SingleCallback<GiftPackBean> callback)
    {
        Map<String, String> params = new HashMap<>();
        params.put("origin_id", originId);
        params.put("group_id", groupId);
        params.put("room_id", roomId);
        params.put("groom_accid", groomAccid);
        params.put("bride_accid", brideAccid);
        HttpClient.request(ApiUrls.weddingGiftPackUrl, params, new HttpCallback()
        {
            @Override
            public void onResponse(String json)
            {
                GiftPackBean result = null;
                try
                {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.optString("code");
                    if (TextUtils.equals("0", code))
                    {
                        String dataStr = jsonObject.optString("data");
                        // data is read first as a string, so a missing field, an empty string or
                        // an empty object {} all give null instead of an empty bean.
                        if (!StringUtils.isEmpty(dataStr) && !TextUtils.equals("{}", dataStr))
                        {
                            result = GiftPackBean.parse(jsonObject.optJSONObject("data"));
                        }
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                if (callback != null)
                {
                    callback.onCallback(result);
                }
            }
        });
    }

    /**
     * Collects claim records from data.receive_list. Entries for which WeddingRewardInfo.parse
     * returns null are skipped, and on any failure the callback receives an empty list.
     */
    public static void fetchWeddingRewardList(String orderId, SingleCallback<List<WeddingRewardInfo>> callback)
    {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        HttpClient.request(ApiUrls.weddingRewardListUrl, params, new HttpCallback()
        {
            @Override
            public void onResponse(String json)
            {
                List<WeddingRewardInfo> result = new ArrayList<>();
                try
                {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.optString("code");
                    if (TextUtils.equals("0", code))
                    {
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data != null)
                        {
                            JSONArray array = data.optJSONArray("receive_list");
                            if (array != null)
                            {
                                for (int i = 0; i < array.length(); i++)
                                {
                                    WeddingRewardInfo info = WeddingRewardInfo.parse(array.optJSONObject(i));
                                    if (info != null)
                                    {
                                        result.add(info);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                if (callback != null)
                {
                    callback.onCallback(result);
                }
            }
        });
    }

    /**
     * Opens a blind-box gift sent to toAccid. The callback receives the parsed BlindBoxGiftInfo,
     * or null on failure.
     */
    public static void openBlindBox(String giftId, String giftToken, String toAccid, SingleCallback<BlindBoxGiftInfo> callback)
    {
        Map<String, String> params = new HashMap<>();
        params.put("gift_id", giftId);
        params.put("to_accid", toAccid);
        // A null or empty token is sent as an empty string, so the gift_token key is always
        // present.
        if (StringUtils.isEmpty(giftToken))
        {
            params.put("gift_token", "");
        } else
        {
            params.put("gift_token", giftToken);
        }
        HttpClient.request(ApiUrls.blindBoxOpenUrl, params, new HttpCallback()
        {
            @Override
            public void onResponse(String json)
            {
                BlindBoxGiftInfo result = null;
                try
                {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.optString("code");
                    String error_message = jsonObject.optString("message");
                    // A non-zero code shows the server message as a toast. The callback then gets
                    // null, as it also does when data is missing or an empty object.
                    if (TextUtils.equals("0", code))
                    {
                        JSONObject info = jsonObject.optJSONObject("data");
                        if (info != null && info.length() > 0)
                        {
                            result = BlindBoxGiftInfo.parse(info);
                        }
                    } else
                    {
                        MessageToast.showMessage(error_message);
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                if (callback != null)
                {
                    callback.onCallback(result);
                }
            }
        });
    }

    /**
     * Confirms an event by id. The callback gets true on code "0", and false on any other code or
     * on a parse error.
     */
    public static void confirmEvent(String eventId, SingleCallback<Boolean> callback)
    {
        Map<String, String> params = new HashMap<>();
        params.put("event_id", eventId);
        HttpClient.request(ApiUrls.eventConfirmUrl, params, new HttpCallback()
        {
            @Override
            public void onResponse(String json)
            {
                try
                {
                    JSONObject root = new JSONObject(json);
                    String code = root.optString("code");
                    if (TextUtils.equals("0", code))
                    {
                        if (callback != null)
                        {
                            callback.onCallback(true);
                            // Returning here prevents the false callback below from also firing
                            // after success.
                            return;
                        }
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                if (callback != null)
                {
                    callback.onCallback(false);
                }
            }
        });
    }

}
