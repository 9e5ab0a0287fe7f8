/*
 * Decides whether the user's balance covers a gift, deducts the cost locally, and builds the send
 * request for a live room. Diamond gifts are priced by pkd and paid from the pkd balance. Other
 * gifts are priced by text price and paid from gift coin when canUseGiftCoin allows it, otherwise
 * from gold. getLiveSourceType maps a room's live type to a resource type code.
 */
package com.jallazo.busniess.gift.resource;

import android.text.TextUtils;

import com.jallazo.business.common.cache.prefs.AppPrefs;
import com.jallazo.business.common.manager.UserBalance;
import com.jallazo.busniess.chatroom.bean.FamilyBossData;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.SeatUser;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.gift.entity.GiftEntity;
import com.jallazo.busniess.gift.entity.GiftSendInfo;
import com.jallazo.busniess.gift.entity.GiftTextInfo;
import com.jallazo.lib.common.utils.StringUtils;

/**
 * 送礼相关工具方法
 */
public class GiftSendHelper {

    /**
     * 余额是否不足以送出礼物
     */
    public static boolean isGiftUnaffordable(GiftEntity gift, int comboNum, int sendCount) {
        // A non-positive combo count is treated as one, and sendCount is used as given; price 10,
        // combo 3 and sendCount 2 give 60.
        if (comboNum <= 0) {
            comboNum = 1;
        }

        // The price string is parsed with StringUtils.parseInt, using pkd for diamond gifts and
        // text_price for the others.
        int price = StringUtils.parseInt(gift.isDiamondGift() ? gift.getPkd() : gift.getTextPrice());
        if (gift.isDiamondGift()) {
            return isDiamondInsufficient(comboNum * sendCount * price);
        }

        return isCoinShortForGift(gift, comboNum * sendCount * price);
    }

    /**
     * 钻石是否不足
     */
    private static boolean isDiamondInsufficient(int money) {
        int pkd = UserBalance.getInstance().getPkd();
        // A zero or negative balance is always insufficient, even when the cost is 0.
        return pkd <= 0 || pkd < money;
    }

    /**
     * 金币是否不足，可用礼物金币支付时视为充足
     */
    private static boolean isCoinShortForGift(GiftEntity gift, int money) {
        // When gift coin can cover the amount, the gift counts as affordable without checking
        // gold.
        if (usesGiftCoin(money, gift)) {
            return false;
        }
        return isCoinInsufficient(money);
    }

    /**
     * 金币是否不足
     */
    public static boolean isCoinInsufficient(int money) {
        int gold = UserBalance.getInstance().getGold();
        return gold <= 0 || gold < money;
    }

    /**
     * 礼物金币是否可用
     */
    public static boolean canUseGiftCoin(int money) {
        int giftCoin = UserBalance.getInstance().getGiftCoin();
        String show = AppPrefs.getString("key_gift_coin_first", "");
        // Both prefs must hold "1" and the gift coin balance must cover the amount; 50 gift coins
        // cover 50 but not 60.
        return TextUtils.equals("1", AppPrefs.getString("key_gift_coin_use", "")) &&
                TextUtils.equals("1", show) &&
                giftCoin >= money;
    }

    /**
     * 礼物是否可以使用礼物金币
     */
    public static boolean usesGiftCoin(int comboNum, GiftEntity giftEntity) {
        if (giftEntity.isDiamondGift()) {
            return false;
        }
        // Diamond gifts never use gift coin; otherwise the first argument is checked as an amount
        // against the gift coin balance.
        return canUseGiftCoin(comboNum);
    }

    /**
     * 扣除余额，返回当前剩余的余额
     */
    public static int deductBalance(GiftEntity gift, int money) {
        int value;
        // Funds are chosen in the same order as the affordability check: gift coin first, then pkd
        // for diamond gifts, then gold. The new balance is clamped at 0, so gold 50 minus 80
        // stores 0.
        if (usesGiftCoin(money, gift)) {
            value = Math.max(UserBalance.getInstance().getGiftCoin() - money, 0);
            UserBalance.getInstance().setGiftCoin(value);
        } else if (gift.isDiamondGift()) {
            value = Math.max(UserBalance.getInstance().getPkd() - money, 0);
            UserBalance.getInstance().setPkd(value);
        } else {
            value = Math.max(UserBalance.getInstance().getGold() - money, 0);
            UserBalance.getInstance().setGold(value);
        }
        return value;
    }

    /**
     * 构造礼物发送请求，礼物为空时返回空请求
     */
    public static GiftSendInfo buildSendRequest(GiftTextInfo textInfo,
                                                GiftEntity gift,
                                                int comboDuration,
                                                String sendIndex,
                                                String liveSubType) {
        GiftSendInfo info = new GiftSendInfo();
        // A null gift yields an unfilled GiftSendInfo rather than null.
        if (gift != null) {
            info.setTextInfo(textInfo);
            info.setGiftEntity(gift);
            info.setCount(1);
            info.setSendIndex(comboDuration);
            info.setExtra(sendIndex);

            LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(liveSubType);
            String skillId = "";
            String bossId = "";
            // Skill and boss ids stay empty strings when the room has no family boss data or
            // either part is missing.
            FamilyBossData familyBossData = liveInfo.getFamilyBossData();
            if (familyBossData != null) {
                FamilyBossData.SkillData skillData = familyBossData.getSkillData();
                if (skillData != null) {
                    skillId = String.valueOf(skillData.getId());
                }
                FamilyBossData.BossData bossData = familyBossData.getBossData();
                if (bossData != null) {
                    bossId = bossData.getBossId();
                }
            }

            SeatUser mic1CompereUser = LiveRoomManager.getInstance().getCompereUser(liveSubType);

            info.setRoomId(liveSubType);
            info.setAnchorId(liveInfo.getChannelId());
            info.setLiveType(liveInfo.getEnterLiveType());
            info.setSubLiveType(liveInfo.getEnterSubLiveType());
            info.setComboLevel(liveInfo.getSubLiveType());
            info.setComboDuration(comboDuration);
            info.setLotteryId(liveInfo.getAccid());
            // The send tag is the accid of the compere seat user, or null when there is none.
            info.setSendTag(mic1CompereUser == null ? null : mic1CompereUser.getAccid());
            info.setSkillId(skillId);
            info.setBossId(bossId);
        }
        return info;
    }

    /**
     * 获取直播间的礼物资源类型
     */
    public static int getLiveSourceType(LiveInfo liveInfo) {
        // A null room and any unlisted live type both give 2. Live type "3" gives 6, and live type
        // "1" gives 12 only with sub live type 8. Every value returned here satisfies
        // GiftTypes.isTypeTwo.
        if (liveInfo == null) {
            return 2;
        }
        int liveSourceType = 2;
        if (TextUtils.equals("2", liveInfo.getLiveType())) {
            liveSourceType = 5;
        } else if (TextUtils.equals("3", liveInfo.getLiveType())) {
            liveSourceType = 6;
        } else if (TextUtils.equals("4", liveInfo.getLiveType())) {
            liveSourceType = 7;
        } else if (TextUtils.equals("5", liveInfo.getLiveType())) {
            liveSourceType = 9;
        } else if (TextUtils.equals("1", liveInfo.getLiveType()) && liveInfo.getSubLiveType() == 8) {
            liveSourceType = 12;
        }
        return liveSourceType;
    }

}
