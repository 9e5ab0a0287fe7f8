/*
 * Loads gift panel lists and the full gift resource set from the server, caches them, and starts
 * background downloads of large gift animations. Panel lists go through fetchGiftTab, which stores
 * the raw response under a per-tag key that loadGiftsFromCache later parses again. requestGifts
 * replaces the whole GiftCache with parseGiftDetail results and starts resource downloads.
 * refreshCachedGifts, refreshAllGifts and preloadBigGifts each throttle to five minutes (300000
 * ms) using static timestamps, and the background passes run one at a time on a single-thread
 * executor. List parsing uses GiftHelper.parseGift, which updates cached entities in place.
 */
package com.jallazo.busniess.gift.resource;

import android.text.TextUtils;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.stat.bean.StatEvent;
import com.jallazo.business.analytics.report.AnalyticsReporter;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.http.HttpRequest;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.common.cache.WocPrefs;
import com.jallazo.business.common.prefs.store.GiftConfigPrefs;
import com.jallazo.busniess.gift.listener.GiftLoadListener;
import com.jallazo.busniess.gift.entity.GiftEntity;
import com.jallazo.lib.common.utils.JsonUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 礼物列表数据加载器
 * 负责从服务器加载礼物数据并解析
 */
public class GiftListLoader {
    //礼物资源检查与预加载的单线程池
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * 记录礼物预加载时间
     */
    private static final HashMap<String, Long> preloadTimes = new HashMap<>();
    //全量资源刷新限制
    private static long lastAllLoadTime = 0L;
    //礼物集合检测限制
    private static long lastCheckTime = 0L;

    /**
     * 加载礼物列表
     *
     * @param originId 来源ID
     * @param tag      礼物标签，用于区分不同类型的礼物
     * @param callback 加载结果回调
     */
    public static void loadGiftList(int originId, String tag, SingleCallback<List<GiftEntity>> callback) {
        // An unknown tag maps to null and returns here without invoking the callback.
        String resourceUrl = getResourceUrl(tag);
        if (StringUtils.isEmpty(resourceUrl)) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("lt", UserSession.getLoginType());
        params.put("origin_id", String.valueOf(originId));
        // lt carries the login type from UserSession and origin_id the source; unlike
        // fetchGiftTab, no tab_id is sent.
        HttpClient.get(resourceUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String errArea = "";
                List<GiftEntity> giftEntities = new ArrayList<>();
                boolean success = false;
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.optInt("code") == 0) {
                        JSONObject jsonObject = object.optJSONObject("data");
                        // The list is always read from the package array under data, whatever the
                        // tag.
                        JSONArray giftArray = jsonObject.optJSONArray("package");
                        // A missing data object or package array, or a null array element reaching
                        // parseGift, throws inside the try. Gifts parsed before that point stay in
                        // the list, and the call counts as failed.
                        for (int i = 0; i < giftArray.length(); i++) {
                            JSONObject giftJsonObject = giftArray.optJSONObject(i);
                            GiftEntity gift = GiftHelper.parseGift(giftJsonObject);
                            giftEntities.add(gift);
                        }
                        success = true;
                    } else {
                        errArea = object.optString("message");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    errArea = e.getMessage();
                }

                // The callback runs on success and failure alike; after a failure it gets an empty
                // or partly filled list, and only the analytics report below tells the cases
                // apart.
                if (callback != null) {
                    callback.onCallback(giftEntities);
                }

                // Failure covers a non-zero code, which reports the server message, and any
                // exception, which reports its message. The raw response is attached in both
                // cases.
                if (!success) {
                    //礼物集合刷新失败统计
                    StatEvent evt = new StatEvent();
                    evt.setType(6);
                    evt.setEventName("backpack_gift_list_load_error");
                    evt.setResponse(response);
                    evt.setMessage(errArea);
                    AnalyticsReporter.report(evt);
                }
            }
        });
    }

    /**
     * 加载礼物列表数据
     *
     * @param originId      源ID
     * @param tag           标签
     * @param giftConf      是否从本地缓存读取
     * @param loadListener  加载监听器
     */
    public static void loadGifts(int originId, String tag, boolean giftConf,
                                 GiftLoadListener loadListener) {
        // When giftConf is true, the answer comes from the response last saved by fetchGiftTab for
        // the same tag, with no network call.
        if (giftConf) {
            loadGiftsFromCache(tag, loadListener);
        } else {
            fetchGiftTab(originId, tag, loadListener);
        }
    }

    /**
     * Loads the gift tab of a source and answers whether it has gifts (the gift entry is enabled
     * only then).
     */
    public static void load(int originId, final ResultCallback<Boolean> callback) {
        // Uses the _gift tag, so it calls the regular gift list URL with tab_id 1 and also
        // refreshes that tag's cached panel response. An empty list is a success with false, while
        // a missing list or a parse failure reports error -1 with an empty message.
        fetchGiftTab(originId, "_gift", new GiftLoadListener() {
            @Override
            public void onLoaded(List<GiftEntity> gifts, String batchSign) {
                callback.onSuccess(gifts != null && !gifts.isEmpty());
            }

            @Override
            public void onFailed() {
                callback.onError(-1, "");
            }
        });
    }

    /**
     * 获取面板礼物列表的缓存Key
     *
     * @param tag 礼物标签
     * @return 缓存key
     */
    private static String getPanelCacheKey(String tag) {
        // The tag is appended as is, so _cp_gift gives panel_gift_list_data_cp_gift. fetchGiftTab
        // writes this same key and loadGiftsFromCache reads it.
        return "panel_gift_list_data" + tag;
    }

    /**
     * 从缓存中加载面板礼物列表数据
     *
     * @param tag      礼物标签，用于区分不同类型的礼物
     * @param listener 加载结果监听器
     */
    private static void loadGiftsFromCache(String tag, GiftLoadListener listener) {
        String key = getPanelCacheKey(tag);
        // The stored value is the complete raw server response, so it is parsed exactly like a
        // live reply, including the code check and batch_sign.
        String cachedGifts = GiftConfigPrefs.getInstance().getString2(key, "");

        try {
            // The empty default string or a missing data object throws here or below; the
            // exception is caught and the method ends in onFailed.
            JSONObject object = new JSONObject(cachedGifts);
            if (object.optInt("code") == 0) {
                JSONObject data = object.optJSONObject("data");
                String batchSign = data.optString("batch_sign");
                JSONArray giftList = data.optJSONArray(getGiftListKey(tag));
                if (giftList != null) {
                    List<GiftEntity> gifts = new ArrayList<>();
                    for (int i = 0; i < giftList.length(); i++) {
                        JSONObject obj = giftList.optJSONObject(i);
                        GiftEntity gift = GiftHelper.parseGift(obj);
                        gifts.add(gift);
                    }

                    // Returning after onLoaded keeps the listener from also getting onFailed;
                    // every path that does not reach this point falls through to onFailed.
                    if (listener != null) {
                        listener.onLoaded(gifts, batchSign);
                    }
                    return;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (listener != null) {
            listener.onFailed();
        }
    }

    /**
     * 根据标签获取对应的礼物列表JSON key
     *
     * @param tag 标签
     * @return 礼物列表的JSON key
     */
    private static String getGiftListKey(String tag) {
        // Only _cp_gift reads the cp_gift array; every other tag, including _backpack_gift, reads
        // gifts.
        if (TextUtils.equals(tag, "_cp_gift")) {
            return "cp_gift";
        }
        return "gifts";
    }

    /**
     * 根据标签获取对应的资源URL
     *
     * @param tag 标签
     * @return 资源URL
     */
    private static String getResourceUrl(String tag) {
        // _gift and _diamond_gift share one URL and are told apart only by the tab_id from
        // getTabId.
        if (TextUtils.equals(tag, "_backpack_gift")) {
            return ApiUrls.BACKPACK_GIFT_LIST_URL;
        } else if (TextUtils.equals(tag, "_cp_gift")) {
            return ApiUrls.CP_GIFT_LIST_URL;
        } else if (TextUtils.equals(tag, "_gift")) {
            return ApiUrls.GIFT_LIST_URL;
        } else if (TextUtils.equals(tag, "_diamond_gift")) {
            return ApiUrls.GIFT_LIST_URL;
        }
        return null;
    }

    /**
     * 获取礼物数据时的tabId
     *
     * @param tag 标签
     * @return tabId
     */
    private static String getTabId(String tag) {
        // Tags other than _gift (1) and _diamond_gift (2) send an empty tab_id.
        String tabId = "";
        if (TextUtils.equals(tag, "_gift")) {
            tabId = "1";
        } else if (TextUtils.equals(tag, "_diamond_gift")) {
            tabId = "2";
        }
        return tabId;
    }

    /**
     * 从服务器获取礼物列表，成功后写入缓存
     *
     * @param originId 来源ID
     * @param tag      标签
     * @param listener 加载监听器
     */
    private static void fetchGiftTab(int originId, String tag, GiftLoadListener listener) {
        // An unknown tag returns silently, and the listener is not notified.
        String url = getResourceUrl(tag);
        if (StringUtils.isEmpty(url)) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("lt", UserSession.getLoginType());
        params.put("origin_id", String.valueOf(originId));
        params.put("tab_id", getTabId(tag));
        HttpClient.get(url, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.optInt("code") == 0) {
                        JSONObject jsonObject = object.optJSONObject("data");
                        String batchSign = jsonObject.optString("batch_sign");
                        JSONArray giftList = jsonObject.optJSONArray(getGiftListKey(tag));
                        if (giftList != null) {
                            List<GiftEntity> giftEntities = new ArrayList<>();
                            for (int i = 0; i < giftList.length(); i++) {
                                JSONObject giftJsonObject = giftList.optJSONObject(i);
                                GiftEntity gift = GiftHelper.parseGift(giftJsonObject);
                                giftEntities.add(gift);
                            }

                            // The raw response is stored only after the whole list parsed without
                            // throwing, and it is written before the listener runs.
                            GiftConfigPrefs.getInstance().putStringCommit(getPanelCacheKey(tag), response);
                            if (listener != null) {
                                listener.onLoaded(giftEntities, batchSign);
                            }
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached on a non-zero code, a missing list array or any exception; the message
                // is the same whatever the cause.
                reportLoadError(response, "接口数据解析异常");
            }

            // Notifies the listener first, then reports a stat event tagged with the origin id.
            private void reportLoadError(String response, String errMsg) {
                if (listener != null) {
                    listener.onFailed();
                }
                //礼物集合刷新失败统计
                StatEvent evt = new StatEvent();
                evt.setType(6);
                evt.setEventName("gift_list_load_error");
                evt.setResponse(response);
                evt.setOriginId(String.valueOf(originId));
                evt.setMessage(errMsg);
                AnalyticsReporter.report(evt);
            }
        });
    }

    /**
     * 在有全量资源集合时，刷新特效礼物缓存
     */
    public static void refreshCachedGifts() {
        // The five-minute window is measured from when the last check finished, because
        // lastCheckTime is updated at the end of the background task, not when the task is queued.
        if (System.currentTimeMillis() - lastCheckTime >= 300000L) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // 检查已缓存礼物集合
                    ConcurrentHashMap<String, GiftEntity> gifts = GiftCache.getInstance().getAllGifts();
                    // With nothing cached there is nothing to check, so the full resource set is
                    // requested directly, bypassing the refreshAllGifts throttle.
                    if (gifts == null || gifts.size() == 0) {
                        loadAllGifts();
                    } else {
                        for (Map.Entry<String, GiftEntity> entry : gifts.entrySet()) {
                            GiftEntity gift = entry.getValue();
                            //已缓存icon图片资源
                            if (GiftCache.getInstance().isIconCached(gift.getSpecialIcon())) {
                                continue;
                            }
                            if (!gift.isBigGift()) {
                                continue;
                            }
                            if (GiftCache.getInstance().isResourceCached(gift)) {
                                continue;
                            }
                            GiftCache.getInstance().downloadBigGift(gift);
                        }
                        // After the per-gift checks the full set is refreshed as well, but
                        // refreshAllGifts(false) skips that if a full load succeeded within the
                        // last five minutes.
                        refreshAllGifts(false);
                    }

                    //更新上次检查时间
                    lastCheckTime = System.currentTimeMillis();
                }
            });
        }
    }

    /**
     * 刷新全量礼物集合及资源
     */
    public static void refreshAllGifts(boolean forceLoad) {
        //刷新频繁校验
        if (!forceLoad) {
            // forceLoad skips this window. lastAllLoadTime moves only when requestGifts gets at
            // least one gift, so a failed load does not block the next attempt.
            long curTime = System.currentTimeMillis();
            if (curTime - lastAllLoadTime < 300000L) {
                return;
            }
        }
        loadAllGifts();
    }

    /**
     * 判断某个列表是否过期，需要预加载
     */
    private static boolean isListExpired(String key) {
        // Read under the same lock that preloadBigGifts uses for writes, since a plain HashMap is
        // shared between threads here.
        Long value;
        synchronized (preloadTimes) {
            value = preloadTimes.get(key);
        }
        // A key that was never preloaded counts as expired. A key stamped 200000 ms ago is still
        // fresh; one stamped 300000 ms ago is expired.
        if (value == null || value == 0L) {
            return true;
        }

        return System.currentTimeMillis() - value >= 300000L;
    }

    /**
     * 判断是否有新礼物
     */
    public static void checkNewGiftTip(int originId, ResultCallback<Boolean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("lt", UserSession.getLoginType());
        params.put("origin_id", String.valueOf(originId));
        // Compares the server's current list of new gift ids with the list saved from the previous
        // call for the same origin.
        HttpClient.get(ApiUrls.NEW_GIFT_TIP_URL, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.optInt("code") == 0) {
                        //最新新礼物集合
                        obj = obj.optJSONObject("data");
                        String latestData = obj.optString("is_new_ids");
                        List<String> latestList = JsonUtils.parseStringList(latestData);

                        //获取上一次本地保存的新礼物集合
                        List<String> oldList = JsonUtils.parseStringList(WocPrefs.getString("key_new_gift" + originId, ""));

                        //用最新的集合去掉本地存在的礼物ID，剩下新增的礼物ID，用于判断是否需要提示"new"
                        List<String> values = new ArrayList<>(latestList);
                        // For example, latest [a,b] with saved [a] leaves [b], so the tip flag is
                        // stored as true and the tip shows. Latest [a] with saved [a,b] leaves
                        // nothing, so the result falls back to the stored flag.
                        values.removeAll(oldList);

                        //确定是否有NEW
                        boolean showTips = false;
                        if (!values.isEmpty()) {
                            //有新增礼物，允许提示
                            WocPrefs.putBoolean("key_show_new_gift_tip" + originId, true);
                            showTips = true;
                        } else {
                            //没有新增礼物，判断是否允许提示"NEW"和最新的集合中是否存在需要"NEW"的礼物
                            boolean visibleTip = WocPrefs.getBoolean("key_show_new_gift_tip" + originId, true);
                            // With no additions, the tip shows only if the stored flag (true by
                            // default) allows it and the latest list is non-empty; this method
                            // only ever stores true in that flag.
                            showTips = visibleTip && !latestList.isEmpty();
                        }

                        //本地缓存最新的集合记录
                        WocPrefs.putString("key_new_gift" + originId, latestData);

                        //输出结果
                        if (callback != null) {
                            // With a null callback the saved list is still updated, and control
                            // falls through to the error branch, which also does nothing without a
                            // callback.
                            callback.onSuccess(showTips);
                            return;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Non-zero codes and parse failures both end here.
                if (callback != null) {
                    callback.onError(-1, "");
                }
            }
        });
    }

    /**
     * 预加载礼物列表中的大动画资源
     */
    public static void preloadBigGifts(final String key, final List<GiftEntity> gifts) {
        // The expiry check runs on the caller's thread, while the timestamp is written at the end
        // of the background pass.
        if (isListExpired(key)) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (gifts != null && !gifts.isEmpty()) {
                        // Iterates over a copy, so later changes to the caller's list do not
                        // affect this pass.
                        List<GiftEntity> values = new ArrayList<>(gifts);
                        int count = values.size();
                        for (int i = 0; i < count; i++) {
                            GiftEntity gift = values.get(i);
                            // Gifts without a special icon are skipped here; refreshCachedGifts
                            // has no such check.
                            if (StringUtils.isEmpty(gift.getSpecialIcon())) {
                                continue;
                            }
                            //已缓存icon图片资源
                            if (GiftCache.getInstance().isIconCached(gift.getSpecialIcon())) {
                                continue;
                            }
                            if (!gift.isBigGift()) {
                                continue;
                            }
                            if (GiftCache.getInstance().isResourceCached(gift)) {
                                continue;
                            }
                            //缓存可以继续下载的大礼物信息
                            GiftCache.getInstance().putGift(gift);
                            //下载大礼物资源
                            GiftCache.getInstance().downloadBigGift(gift);
                        }

                        //设置列表预加载时间
                        synchronized (preloadTimes) {
                            // A null or empty list never stamps the key, so the key stays expired
                            // and is queued again on the next call.
                            preloadTimes.put(key, System.currentTimeMillis());
                        }
                    }
                }
            });
        }
    }

    /**
     * 加载全量礼物资源
     */
    public static void loadAllGifts() {
        // Uses the non-panel branch of requestGifts, with an encrypted request to the full
        // resource URL.
        requestGifts(ApiUrls.ALL_GIFT_RESOURCES_URL, false);
    }

    /**
     * 获取面板最新礼物列表
     */
    public static void loadPanelGifts(String url) {
        // A panel load uses the given URL, but a non-empty reply still replaces the whole
        // GiftCache and resets lastAllLoadTime, just like a full load.
        requestGifts(url, true);
    }

    /**
     * 请求礼物资源集合
     *
     * @param isCommon 是否是集合面板调用，true：是，false：主动调用全量礼物集合
     */
    private static void requestGifts(String url, final boolean isCommon) {
        // The cache is cleared and saveGifts is called only when the response yields at least
        // one gift.
        HttpRequest request;
        // The panel request is signed and not cached; the full request sends an empty parameter
        // map, is encrypted and carries the e_p header. Both use method 2 and tag e_p.
        if (isCommon) {
            request = new HttpRequest.Builder()
                    .url(url)
                    .cache(false)
                    .method(2)
                    .sign()
                    .tag("e_p")
                    .build();

        } else {
            HashMap<String, String> params = new HashMap<>();
            request = new HttpRequest.Builder()
                    .url(url)
                    .params(params)
                    .method(2)
                    .encrypt().header("e_p")
                    .tag("e_p")
                    .build();
        }
        HttpClient.execute(request, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                List<GiftEntity> gifts = new ArrayList<>();
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.optInt("code") == 0) {
                        JSONObject jsonObject = object.optJSONObject("data");
                        if (jsonObject != null) {
                            JSONArray giftArray = jsonObject.optJSONArray("resources");
                            // A missing resources array throws here and is caught. A failure
                            // partway keeps the gifts parsed before it, and those still replace
                            // the cache below.
                            for (int i = 0; i < giftArray.length(); i++) {
                                JSONObject giftJsonObject = giftArray.optJSONObject(i);
                                GiftEntity gift = GiftHelper.parseGiftDetail(giftJsonObject);
                                gifts.add(gift);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (gifts.size() > 0) {
                    // Clearing before saving leaves the cache holding exactly this reply's gifts.
                    // The config copy and the resource downloads then use the same list.
                    GiftCache.getInstance().clearCache();
                    GiftCache.getInstance().saveGifts(gifts);
                    // 保存礼物配置信息到GiftConfigPrefs
                    GiftConfigPrefs.getInstance().saveGiftConfig(JsonUtils.toJsonString(gifts));
                    GiftCache.getInstance().downloadResources(gifts);
                    // This is the only place lastAllLoadTime is set, after a non-empty reply.
                    lastAllLoadTime = System.currentTimeMillis();
                } else {
                    // 礼物集合为空报警
                    StatEvent evt = new StatEvent();
                    evt.setType(6);
                    evt.setEventName("gift_load_all_resources_error");
                    // The report always uses origin id "1" and puts the requested URL into the
                    // message.
                    evt.setOriginId("1");
                    evt.setMessage("礼物集合数据为空,url = " + url);
                    evt.setResponse(response);
                    AnalyticsReporter.report(evt);
                }
            }
        });
    }
}
