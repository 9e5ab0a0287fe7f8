/*
 * Turns server gift JSON into GiftEntity objects and builds local storage paths for gift effect
 * files. parseGift serves the gift list endpoints and reuses the entity already held in GiftCache,
 * so parsing updates that shared object in place. parseGiftDetail serves the full resource
 * endpoint and always builds a fresh entity. getGiftFilePath builds on getGiftDir, which picks the
 * external app gift folder when it is present and otherwise the internal files folder.
 */
package com.jallazo.busniess.gift.resource;

import com.jallazo.business.AppContext;
import com.jallazo.busniess.gift.entity.GiftComponent;
import com.jallazo.busniess.gift.entity.GiftEntity;
import com.jallazo.busniess.gift.entity.GiftTagInfo;
import com.jallazo.busniess.gift.entity.Privilege;
import com.jallazo.busniess.gift.suit.bean.SuitInfo;
import com.jallazo.lib.common.util.StorageUtil;
import com.jallazo.lib.common.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 礼物相关工具方法
 */
public class GiftHelper {
    /**
     * 解析礼物列表接口返回的礼物数据，优先复用缓存中的礼物对象
     *
     * @param object 服务端返回的单个礼物JSON对象
     * @return GiftEntity 解析后的礼物对象
     */
    public static GiftEntity parseGift(JSONObject object) {
    	// optString yields an empty string for a missing gift_id, and that empty id is still used
    	// for the cache lookup and for a new entity.
    	String giftId = object.optString("gift_id");
        // A cached entity is changed in place rather than copied, so every holder of that object
        // sees the new values. On a miss a new entity is created, and it is not put into the cache
        // here.
        GiftEntity giftEntity = getCachedGift(giftId);
        if (giftEntity == null) {
            giftEntity = new GiftEntity();
            giftEntity.setGiftId(giftId);
        }
        giftEntity.setGiftName(object.optString("item_name"));
        giftEntity.setGiftLevel(object.optString("gift_level"));
        giftEntity.setStaticIcon(object.optString("static_icon"));
        giftEntity.setSpecialIcon(object.optString("special_icon"));
        giftEntity.setIsAnimation(object.optString("is_animation"));
        giftEntity.setIsNew(object.optString("is_new"));
        giftEntity.setTextPrice(object.optString("text_price"));
        giftEntity.setTextRemark(object.optString("text_remark"));
        giftEntity.setPayType(object.optInt("pay_type"));
        giftEntity.setPkd(object.optString("pkd"));
        giftEntity.setPrivilegeOption(object.optInt("privilege_option"));
        //麦位光环动画标识
        giftEntity.setMikeAnimation(object.optInt("mike_animation"));

        //背包礼物
        JSONObject pkgObj = object.optJSONObject("package");
        // Package and CP fields are reset to empty or zero when their blocks are absent; otherwise
        // a reused cached entity would keep values from an earlier response.
        if (pkgObj != null) {
            giftEntity.setIsPackage(pkgObj.optInt("is_package"));
            giftEntity.setPackageNum(pkgObj.optInt("num"));
            giftEntity.setPackageExpireValue(pkgObj.optString("expire_value"));
        } else {
            giftEntity.setIsPackage(0);
            giftEntity.setPackageNum(0);
            giftEntity.setPackageExpireValue("");
        }
        //CP送礼
        JSONObject cpGiftObj = object.optJSONObject("cp_gift");
        if (cpGiftObj != null) {
            giftEntity.setCpText(cpGiftObj.optString("text"));
            giftEntity.setCpPer(cpGiftObj.optString("per"));
            giftEntity.setCpProgress(cpGiftObj.optString("progress"));
            giftEntity.setCpReserve(cpGiftObj.optString("reserve"));
            giftEntity.setCpNum(cpGiftObj.optInt("num"));
        } else {
            giftEntity.setCpText("");
            giftEntity.setCpPer("");
            giftEntity.setCpProgress("");
            giftEntity.setCpReserve("");
            giftEntity.setCpNum(0);
        }

        // GiftTagInfo.parse and Privilege.parse receive null when the key is absent or is not a
        // JSON object.
        JSONObject tagJsonObj = object.optJSONObject("gift_tag");
        GiftTagInfo tagInfo = GiftTagInfo.parse(tagJsonObj);
        giftEntity.setGiftTagInfo(tagInfo);

        JSONObject tagJsonObj2 = object.optJSONObject("gift_tag2");
        GiftTagInfo tagInfo2 = GiftTagInfo.parse(tagJsonObj2);
        giftEntity.setGiftTagInfo2(tagInfo2);

        giftEntity.setPrivilege(Privilege.parse(object.optJSONObject("privilege")));

        JSONObject suitJsonObject = object.optJSONObject("add_suit");
        // Unlike the package and CP blocks, a missing add_suit block leaves the suit config
        // untouched, so a reused cached entity keeps whatever suit config it had.
        if (suitJsonObject != null) {
            giftEntity.setSuitGiftConf(SuitInfo.parse(suitJsonObject));
        }
        return giftEntity;
    }

    /**
     * 解析资源接口返回的礼物数据
     *
     * @param object 服务端返回的单个礼物JSON对象
     * @return GiftEntity 解析后的礼物对象
     */
    public static GiftEntity parseGiftDetail(JSONObject object) {
        // This parser never looks in the cache, so fields missing from the JSON keep GiftEntity's
        // defaults. requestGifts sends its results into GiftCache.saveGifts.
        GiftEntity giftEntity = new GiftEntity();

        giftEntity.setGiftId(object.optString("gift_id"));
        giftEntity.setGiftName(object.optString("item_name"));
        giftEntity.setGiftLevel(object.optString("gift_level"));
        giftEntity.setStaticIcon(object.optString("static_icon"));
        giftEntity.setSpecialIcon(object.optString("special_icon"));
        giftEntity.setAnimationBgm(object.optString("animation_bgm"));
        giftEntity.setIsAnimation(object.optString("is_animation"));
        giftEntity.setIsNew(object.optString("is_new"));
        giftEntity.setIsNewExpire(object.optString("is_new_expire"));
        giftEntity.setTextPrice(object.optString("text_price"));
        giftEntity.setTextRemark(object.optString("text_remark"));
        giftEntity.setPayType(object.optInt("pay_type"));
        giftEntity.setPkd(object.optString("pkd"));
        giftEntity.setPrivilegeOption(object.optInt("privilege_option"));
        //麦位光环动画标识
        giftEntity.setMikeAnimation(object.optInt("mike_animation"));

        // The components list is always set to a non-null list here. It is empty when
        // gift_components or component_arr is absent.
        JSONObject giftComponents = object.optJSONObject("gift_components");
        List<GiftComponent> componentArr = new ArrayList<>();
        if (giftComponents != null) {
            giftEntity.setIsComponent(giftComponents.optString("is_component"));
            giftEntity.setIndexComponents(giftComponents.optInt("index_components"));
            JSONArray componentArray = giftComponents.optJSONArray("component_arr");
            if (componentArray != null) {
                for (int i = 0; i < componentArray.length(); i++) {
                    JSONObject componentObject = componentArray.optJSONObject(i);
                    if (componentObject != null) {
                        GiftComponent component = new GiftComponent();
                        String id = componentObject.optString("id");
                        String name = componentObject.optString("name");
                        String num = componentObject.optString("num");
                        // Entries with an empty name or count are dropped, while an empty id is
                        // accepted; for example {"id":"7","name":"","num":"3"} is skipped.
                        if (!StringUtils.isEmpty(name) && !StringUtils.isEmpty(num)) {
                            component.setId(id);
                            component.setName(name);
                            component.setNum(num);
                            componentArr.add(component);
                        }
                    }
                }
            }
        }
        giftEntity.setGiftComponents(componentArr);

        JSONObject tagJsonObj = object.optJSONObject("gift_tag");
        GiftTagInfo tagInfo = GiftTagInfo.parse(tagJsonObj);
        giftEntity.setGiftTagInfo(tagInfo);

        JSONObject tagJsonObj2 = object.optJSONObject("gift_tag2");
        GiftTagInfo tagInfo2 = GiftTagInfo.parse(tagJsonObj2);
        giftEntity.setGiftTagInfo2(tagInfo2);

        giftEntity.setPrivilege(Privilege.parse(object.optJSONObject("privilege")));

        JSONObject giftBannerObject = object.optJSONObject("gift_banner");
        // Banner fields are written only when the block exists, and version_timestamp reads as 0
        // when it is missing.
        if (giftBannerObject != null) {
            giftEntity.setGiftBannerPic(giftBannerObject.optString("gift_banner_pic"));
            giftEntity.setGiftBannerUrl(giftBannerObject.optString("gift_banner_url"));
        }
        giftEntity.setVersionTimestamp(object.optLong("version_timestamp"));
        //背包礼物
        JSONObject pkgObj = object.optJSONObject("package");
        // Package and CP values are written only when present; on a fresh entity the absent case
        // already holds the defaults, so no reset branch is needed.
        if (pkgObj != null) {
            giftEntity.setIsPackage(pkgObj.optInt("is_package"));
            giftEntity.setPackageNum(pkgObj.optInt("num"));
            giftEntity.setPackageExpireValue(pkgObj.optString("expire_value"));
        }
        //CP送礼
        JSONObject cpGiftObj = object.optJSONObject("cp_gift");
        if (cpGiftObj != null) {
            giftEntity.setCpText(cpGiftObj.optString("text"));
            giftEntity.setCpPer(cpGiftObj.optString("per"));
            giftEntity.setCpProgress(cpGiftObj.optString("progress"));
            giftEntity.setCpReserve(cpGiftObj.optString("reserve"));
            giftEntity.setCpNum(cpGiftObj.optInt("num"));
        }
        //礼物套装
        JSONObject suitJsonObject = object.optJSONObject("add_suit");
        if (suitJsonObject != null) {
            giftEntity.setSuitGiftConf(SuitInfo.parse(suitJsonObject));
        }

        return giftEntity;
    }

    /**
     * 获取缓存对象
     */
    public static GiftEntity getCachedGift(String giftId) {
        return GiftCache.getInstance().getGift(giftId);
    }

    /**
     * 获取特效礼物文件存储目录
     */
    public static String getGiftDir() {
        // External storage is used only when StorageUtil reports it available and the gift folder
        // from getExternalFilesDir is non-null and already exists. Otherwise the path falls back
        // to <filesDir>/gift, which is created if needed.
        if (StorageUtil.isExternalStorageAvailable()) {
            File externalSvgDir = AppContext.getInstance().getExternalFilesDir("gift");
            if (externalSvgDir != null && externalSvgDir.exists()) {
                return externalSvgDir.getAbsolutePath();
            }
        }

        File file = new File(AppContext.getInstance().getFilesDir() + File.separator + "gift");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * 获取缓存中该礼物的静态图标
     */
    public static String getStaticIconOf(GiftEntity gift) {
        // The icon comes from the cached entity with the same id, not from the gift passed in; an
        // id that is not cached gives an empty string.
        GiftEntity entity = getCachedGift(gift.getGiftId());
        return entity != null ? entity.getStaticIcon() : "";
    }

    /**
     * 获取礼物资源文件路径
     */
    public static String getGiftFilePath(GiftEntity giftEntity) {
        String giftId = giftEntity.getGiftId();
        // The extension follows isMP4, so a gift with id 123 maps to <giftDir>/gift_123.mp4, or to
        // gift_123.svga otherwise. getGiftDir is resolved again on each call.
        String fileExt = giftEntity.isMP4() ? ".mp4" : ".svga";
        return getGiftDir() + File.separator + "gift_" + giftId + fileExt;
    }
}
