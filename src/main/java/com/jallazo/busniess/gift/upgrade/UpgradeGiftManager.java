/*
 * Keeps one static map of UpgradeGiftBean, filled by fetchUpgradeGifts and read by all the other
 * methods. A successful fetch replaces the map's contents and posts event 211 on EventBus.
 * findSkinGift builds a GiftEntity from the first matching skin. updateUpgradeGift merges a newer
 * level and progress counts into the cached bean. applyUpgradeSkin and applyUpgradeSkins rewrite
 * gift entities with their bean's skin. Until a fetch succeeds the map is empty, so lookups return
 * null or false.
 */
package com.jallazo.busniess.gift.upgrade;

import android.text.TextUtils;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.busniess.gift.entity.GiftEntity;
import com.jallazo.busniess.gift.upgrade.bean.SkinGiftEntity;
import com.jallazo.busniess.gift.upgrade.bean.UpgradeGiftBean;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UpgradeGiftManager {

    /**
     * Keyed by the names under the reply's "data" object; the lookups below use gift ids, or a
     * parent id, as keys.
     */
    private static final HashMap<String, UpgradeGiftBean> upgradeGifts = new HashMap<>();

    public static void fetchUpgradeGifts() {
        Map<String, String> params = new HashMap<>();
        params.put("lt", AccountManager.getToken());
        HttpClient.request(ApiUrls.UPGRADE_GIFT_LIST_URL, params, new HttpCallback() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.optInt("code");
                    // A non-zero code leaves the existing cache untouched.
                    if (code == 0) {
                        JSONObject data = object.optJSONObject("data");
                        if (data != null) {
                            Iterator<String> keys = data.keys();
                            // The map is cleared only once a data object is present, so entries
                            // missing from the new reply are dropped. An exception thrown partway
                            // through leaves the map partly filled, and no event is posted.
                            upgradeGifts.clear();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                JSONObject jo = data.optJSONObject(key);
                                if (jo != null) {
                                    upgradeGifts.put(key, UpgradeGiftBean.parse(jo));
                                }
                            }
                            // Posted even when data had no usable entries and the map is now
                            // empty.
                            EventBus.getInstance().postEvent(211);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Scans the skins of every cached bean; if an id appears under more than one bean, the first
     * found in HashMap order wins. The result is a new GiftEntity filled by transform.
     */
    public static GiftEntity findSkinGift(String giftId) {
        if (upgradeGifts.isEmpty()) {
            return null;
        }
        for (UpgradeGiftBean upgradeGiftBean : upgradeGifts.values()) {
            List<SkinGiftEntity> values = upgradeGiftBean.getSkin();
            if (values == null || values.isEmpty()) {
                continue;
            }
            for (SkinGiftEntity entity : values) {
                if (TextUtils.equals(entity.getGiftId(), giftId)) {
                    GiftEntity giftEntity = new GiftEntity();
                    entity.transform(giftEntity);
                    return giftEntity;
                }
            }
        }
        return null;
    }

    /**
     * Returns true only when the level rose. For example, a cached nowLevel of 2 and a new one of
     * 3 copies the levels, re-evaluates the skin locks and returns true; a new level of 2 copies
     * only the counts and returns false. An id with no cached bean changes nothing.
     */
    public static boolean updateUpgradeGift(UpgradeGiftBean bean) {
        if (bean == null) return false;
        boolean upgradeChanged = false;
        UpgradeGiftBean oldBean = upgradeGifts.get(bean.getGiftId());
        if (oldBean != null) {
            int newLevel = bean.getNowLevel();
            int oldLevel = oldBean.getNowLevel();
            if (newLevel > oldLevel) {
                upgradeChanged = true;
                oldBean.setMaxLevel(bean.getMaxLevel());
                oldBean.setNowLevel(bean.getNowLevel());
                oldBean.setNextLevel(bean.getNextLevel());
                List<SkinGiftEntity> entities = oldBean.getSkin();
                if (entities != null) {
                    for (int i = 0; i < entities.size(); i++) {
                        SkinGiftEntity entity = entities.get(i);
                        // A skin is unlocked when its grade is at most the new current level, e.g.
                        // grades 1 to 3 at level 3.
                        entity.setUnLock(oldBean.getNowLevel() >= entity.getGrade());
                    }
                }
            }
            // The progress counts are copied whenever a cached bean exists, whether or not the
            // level changed.
            oldBean.setNowNum(bean.getNowNum());
            oldBean.setNeedNum(bean.getNeedNum());
        }
        return upgradeChanged;
    }

    /**
     * Returns true only if the gift is an upgrade gift and a cached bean is found and applied; any
     * other case leaves the entity unchanged.
     */
    public static boolean applyUpgradeSkin(GiftEntity giftEntity) {
        boolean isApplyUpgrade = false;
        if (giftEntity != null && !upgradeGifts.isEmpty()) {
            if (giftEntity.isUpgradeGift()) {
                // skins are looked up by their parent gift id, falling back to the gift's own id
                String giftId = giftEntity.getPid();
                if (StringUtils.isEmpty(giftId)) {
                    giftId = giftEntity.getGiftId();
                }
                // For example, an empty pid and a gift id "g7" look up "g7".
                UpgradeGiftBean bean = upgradeGifts.get(giftId);
                if (bean != null) {
                    bean.transformSkin(giftEntity);
                    isApplyUpgrade = true;
                }
            }
        }
        return isApplyUpgrade;
    }

    public static UpgradeGiftBean getUpgradeGift(String id) {
        return upgradeGifts.get(id);
    }

    public static void applyUpgradeSkins(List<GiftEntity> giftEntities) {
        if (giftEntities != null && !giftEntities.isEmpty()) {
            if (!upgradeGifts.isEmpty()) {
                for (GiftEntity entity : giftEntities) {
                    // The per-item results are discarded; gifts without a matching bean are left
                    // as they were.
                    applyUpgradeSkin(entity);
                }
            }
        }
    }
}
