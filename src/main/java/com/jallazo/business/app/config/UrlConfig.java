/*
 * Fills a large set of public static URL fields from Android string resources and routes each
 * value through HostMapper's replaceByMapping, so the stored URLs reflect its host mapping. apply
 * is the single public entry point: it runs loadUrls, loadCommonLinks and loadApiUrls for
 * production values. When useTest is set, loadTestUrls then overwrites them with test values, and
 * finally ApiUrls.init is called with the same flag. Page-link resources go to the mapper as they
 * are. API resources are first given a scheme by httpsUrl or testUrl, then mapped and stripped of
 * one trailing slash, and those two helpers share one StringBuffer as scratch space.
 */
package com.jallazo.business.app.config;

import android.content.Context;
import android.content.res.Resources;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.R;
import com.jallazo.business.app.activity.HostMapper;

/**
 * URL 集中配置与解析
 */
public class UrlConfig {

    /**
     * Scratch buffer reused by httpsUrl and testUrl: each call clears it, appends a scheme prefix
     * and the raw value, and takes toString before the next call reuses it, so no text carries
     * over between URLs. It is a single static instance, so two calls must not overlap; apply
     * makes them one after another on the calling thread.
     */
    private static StringBuffer buffer = new StringBuffer();

    /* ===================== 公共 H5 链接 ===================== */
    public static String serviceAgreementH5Url;      // 用户服务协议
    /**
     * Fields in this group start as null, the Java default, and hold no URL until apply has run,
     * so code reading them earlier gets null.
     */
    public static String privacyPolicyH5Url;         // 隐私政策
    /**
     * Set only by loadUrls; loadTestUrls never assigns it, so it keeps the production value even
     * when apply is called with useTest true.
     */
    public static String serviceAndPrivacyH5Url;     // 用户协议&隐私政策
    public static String aboutUsH5Url;               // 关于我们
    public static String accountCancellationH5Url;   // 注销账号
    public static String accountIncomeH5Url;         // 我的收益
    public static String accountPayH5Url;
    public static String accountHelpH5Url;           // 帮助中心
    /**
     * Filled by loadCommonLinks and loadTestUrls, not by loadUrls, although it is declared in this
     * first group.
     */
    public static String childUrl;                   // 青少年模式
    public static String collectionUrl;
    public static String sdkUrl;
    public static String appUrl;
    public static String h5TaskUrl;
    public static String h5CpUrl;
    public static String reportUrl;
    public static String payH5Url;
    public static String inviteFriendH5Url;
    public static String giftGoldH5Url;
    public static String giftEggsH5Url;
    public static String dataCenterUrl;
    public static String dataDecorateUrl;
    public static String myMilestoneUrl;
    public static String cpListUrl;
    public static String gameListUrl;
    public static String transmitRankUrl;
    public static String familyPkListUrl;
    public static String familyPkUrl;
    public static String intimacyH5Url;
    public static String giftWallH5Url;
    public static String wealthH5Url;
    public static String ktvRulesH5Url;
    public static String ktvGrabSongRulesH5Url;
    public static String weddingRulesH5Url;
    public static String weddingRewardH5Url;
    public static String bossRulesH5Url;
    public static String bossRankH5Url;
    public static String airdropsRuleH5Url;
    public static String cpInterestH5Url;
    public static String securityH5Url;
    public static String rocketH5Url;
    public static String securityTabH5Url;
    public static String securityViolationH5Url;
    public static String publicViolationHomeUrl;
    public static String familyRulesH5Url;
    public static String skillH5Url;
    public static String skillPkH5Url;
    public static String fleetQuestionH5Url;
    public static String weddingHallH5Url;
    public static String weddingHallReservationH5Url;
    public static String weddingApplyH5Url;
    public static String myWeddingH5Url;
    public static String receivedWeddingInviteH5Url;
    public static String weddingRankH5Url;
    public static String familyPropsH5Url;
    public static String douDiZhuAudienceH5Url;
    public static String familyLevelH5Url;
    public static String familyTaskH5Url;
    public static String familyRankH5Url;
    public static String familyShopH5Url;
    public static String opposeFraudH5Url;
    public static String announceCpH5Url;
    public static String zhaoMuH5Url;
    public static String partnerMatchingRuleH5Url;
    public static String beckoningMatchingRuleH5Url;
    public static String familyRulesH5NewUrl;
    public static String baoGuangKaH5NewUrl;
    public static String smallChatRedPackH5Url;
    public static String smallGroupLevelH5Url;
    public static String smallGroupTaskH5Url;
    public static String smallGroupRankH5Url;
    public static String smallGroupShopH5Url;
    public static String smallChatRedPack2H5Url;
    public static String smallGroupPkOneOverH5Url;
    public static String smallGroupPkOverH5Url;
    public static String smallGroupPkRulesH5Url;

    /* ===================== API 域名链接 ===================== */
    public static String applistLogUrl;
    /**
     * Fields in this group, down to dynamicUrl, are built from resource values by httpsUrl in
     * production or testUrl in test mode, so each carries the scheme that helper adds.
     */
    public static String loginUrl;
    public static String txUrl;
    public static String typeUpVersionUrl;
    public static String pollingUrl;
    public static String javaUserUrl;
    public static String socketUrl;
    public static String cdnUploadUrl;
    public static String javaLogUrl;
    public static String pushUrl;
    public static String shumeiCheckUrl;
    public static String srcGiftUrl;
    public static String liveRoomUrl;
    public static String cloudIcUrl;
    public static String indexUrl;
    public static String cpUrl;
    public static String familyUrl;
    public static String roomRecommendUrl;
    public static String indexTaskUrl;
    public static String randomHostUrl;
    public static String roomStyleUrl;
    public static String roomGameUrl;
    public static String dynamicUrl;
    /**
     * From here on, these page links are declared among the API fields but are loaded by
     * loadCommonLinks and loadTestUrls through resolveUrl alone, with no scheme prefix added.
     */
    public static String dynamicReportH5Url;
    public static String drawLotsH5Url;
    public static String douDiZhuH5Url;
    public static String douDiZhuRulesH5Url;
    public static String douDiZhuTimesH5Url;
    public static String douDiZhuPayH5Url;
    public static String douDiZhuMainH5Url;
    public static String upgradeH5Url;

    /**
     * Loads the first group of page links: each resource string goes to resolveUrl unchanged, so
     * whatever scheme and path the resource holds are kept and only the host mapping is applied.
     */
    private static void loadUrls(Resources r) {
        serviceAgreementH5Url = resolveUrl(r.getString(R.string.service_agreement_h5_url));
        privacyPolicyH5Url = resolveUrl(r.getString(R.string.privacy_policy_h5_url));
        serviceAndPrivacyH5Url = resolveUrl(r.getString(R.string.service_and_privacy_h5_url));
        aboutUsH5Url = resolveUrl(r.getString(R.string.about_us_h5_url));
        accountCancellationH5Url = resolveUrl(r.getString(R.string.account_cancellation_h5_url));
        accountIncomeH5Url = resolveUrl(r.getString(R.string.account_income_h5_url));
        accountPayH5Url = resolveUrl(r.getString(R.string.account_pay_h5_url));
        accountHelpH5Url = resolveUrl(r.getString(R.string.account_help_h5_url));
        collectionUrl = resolveUrl(r.getString(R.string.collection_url));
        sdkUrl = resolveUrl(r.getString(R.string.sdk_url));
        appUrl = resolveUrl(r.getString(R.string.app_url));
        h5TaskUrl = resolveUrl(r.getString(R.string.h5_task_url));
        h5CpUrl = resolveUrl(r.getString(R.string.h5_cp_url));
    }

    /**
     * Loads the remaining page links, including those declared in the API group such as the
     * douDiZhu entries. Like loadUrls, it only maps each resource string and adds no prefix. The
     * order of lines does not matter because each one writes a different field.
     */
    private static void loadCommonLinks(Resources r) {
        reportUrl = resolveUrl(r.getString(R.string.report_url));
        childUrl = resolveUrl(r.getString(R.string.child_url));
        payH5Url = resolveUrl(r.getString(R.string.pay_h5_url));
        inviteFriendH5Url = resolveUrl(r.getString(R.string.invite_friend_h5_url));
        giftGoldH5Url = resolveUrl(r.getString(R.string.gift_gold_h5_url));
        giftEggsH5Url = resolveUrl(r.getString(R.string.gift_eggs_h5_url));
        dataCenterUrl = resolveUrl(r.getString(R.string.data_center_url));
        dataDecorateUrl = resolveUrl(r.getString(R.string.data_decorate_url));
        myMilestoneUrl = resolveUrl(r.getString(R.string.my_milestone_url));
        cpListUrl = resolveUrl(r.getString(R.string.cp_list_url));
        gameListUrl = resolveUrl(r.getString(R.string.game_list_url));
        transmitRankUrl = resolveUrl(r.getString(R.string.transmit_rank_url));
        familyPkListUrl = resolveUrl(r.getString(R.string.family_pk_list_url));
        familyPkUrl = resolveUrl(r.getString(R.string.family_pk_url));
        intimacyH5Url = resolveUrl(r.getString(R.string.intimacy_h5_url));
        giftWallH5Url = resolveUrl(r.getString(R.string.gift_wall_h5_url));
        wealthH5Url = resolveUrl(r.getString(R.string.wealth_h5_url));
        ktvRulesH5Url = resolveUrl(r.getString(R.string.ktv_rules_h5_url));
        ktvGrabSongRulesH5Url = resolveUrl(r.getString(R.string.ktv_grab_song_rules_h5_url));
        weddingRulesH5Url = resolveUrl(r.getString(R.string.wedding_rules_h5_url));
        weddingRewardH5Url = resolveUrl(r.getString(R.string.wedding_reward_h5_url));
        bossRulesH5Url = resolveUrl(r.getString(R.string.boss_rules_h5_url));
        bossRankH5Url = resolveUrl(r.getString(R.string.boss_rank_h5_url));
        airdropsRuleH5Url = resolveUrl(r.getString(R.string.airdrops_rule_h5_url));
        cpInterestH5Url = resolveUrl(r.getString(R.string.cp_interest_h5_url));
        securityH5Url = resolveUrl(r.getString(R.string.security_h5_url));
        rocketH5Url = resolveUrl(r.getString(R.string.rocket_h5_url));
        securityTabH5Url = resolveUrl(r.getString(R.string.security_tab_h5_url));
        securityViolationH5Url = resolveUrl(r.getString(R.string.security_violation_h5_url));
        publicViolationHomeUrl = resolveUrl(r.getString(R.string.public_violation_home));
        familyRulesH5Url = resolveUrl(r.getString(R.string.family_rules_h5_url));
        skillH5Url = resolveUrl(r.getString(R.string.skill_h5_url));
        skillPkH5Url = resolveUrl(r.getString(R.string.skill_pk_h5_url));
        fleetQuestionH5Url = resolveUrl(r.getString(R.string.fleet_question_h5_url));
        weddingApplyH5Url = resolveUrl(r.getString(R.string.wedding_apply_h5_url));
        weddingHallH5Url = resolveUrl(r.getString(R.string.wedding_hall_h5_url));
        weddingHallReservationH5Url = resolveUrl(r.getString(R.string.wedding_hall_reservation_h5_url));
        myWeddingH5Url = resolveUrl(r.getString(R.string.my_wedding_h5_url));
        receivedWeddingInviteH5Url = resolveUrl(r.getString(R.string.received_wedding_invite_h5_url));
        weddingRankH5Url = resolveUrl(r.getString(R.string.wedding_rank_h5_url));
        dynamicReportH5Url = resolveUrl(r.getString(R.string.dynamic_report_h5_url));
        drawLotsH5Url = resolveUrl(r.getString(R.string.draw_lots_h5_url));
        douDiZhuH5Url = resolveUrl(r.getString(R.string.dou_di_zhu_h5_url));
        douDiZhuRulesH5Url = resolveUrl(r.getString(R.string.dou_di_zhu_rules_h5_url));
        douDiZhuTimesH5Url = resolveUrl(r.getString(R.string.dou_di_zhu_times_h5_url));
        douDiZhuPayH5Url = resolveUrl(r.getString(R.string.dou_di_zhu_pay_h5_url));
        douDiZhuMainH5Url = resolveUrl(r.getString(R.string.dou_di_zhu_main_h5_url));
        upgradeH5Url = resolveUrl(r.getString(R.string.upgrade_h5_url_url));
        familyPropsH5Url = resolveUrl(r.getString(R.string.family_props_h5_url));
        douDiZhuAudienceH5Url = resolveUrl(r.getString(R.string.dou_di_zhu_audience_h5_url));
        familyLevelH5Url = resolveUrl(r.getString(R.string.family_level_h5_url));
        familyTaskH5Url = resolveUrl(r.getString(R.string.family_task_h5_url));
        familyRankH5Url = resolveUrl(r.getString(R.string.family_rank_h5_url));
        familyShopH5Url = resolveUrl(r.getString(R.string.family_shop_h5_url));
        opposeFraudH5Url = resolveUrl(r.getString(R.string.oppose_fraud_h5_url));
        announceCpH5Url = resolveUrl(r.getString(R.string.announce_cp_h5_url));
        zhaoMuH5Url = resolveUrl(r.getString(R.string.zhao_mu_h5_url));
        partnerMatchingRuleH5Url = resolveUrl(r.getString(R.string.partner_matching_rule_h5_url));
        beckoningMatchingRuleH5Url = resolveUrl(r.getString(R.string.beckoning_matching_rule_h5_url));
        familyRulesH5NewUrl = resolveUrl(r.getString(R.string.family_rules_h5_new_url));
        baoGuangKaH5NewUrl = resolveUrl(r.getString(R.string.bao_guang_ka_h5_new_url));
        smallChatRedPackH5Url = resolveUrl(r.getString(R.string.small_chat_red_pack_h5_url));
        smallGroupLevelH5Url = resolveUrl(r.getString(R.string.small_group_level_h5_url));
        smallGroupTaskH5Url = resolveUrl(r.getString(R.string.small_group_task_h5_url));
        smallGroupRankH5Url = resolveUrl(r.getString(R.string.small_group_rank_h5_url));
        smallGroupShopH5Url = resolveUrl(r.getString(R.string.small_group_shop_h5_url));
        smallChatRedPack2H5Url = resolveUrl(r.getString(R.string.small_chat_red_pac2k_h5_url));
        smallGroupPkOneOverH5Url = resolveUrl(r.getString(R.string.small_group_pk_one_over_h5_url));
        smallGroupPkOverH5Url = resolveUrl(r.getString(R.string.small_group_pk_over_h5_url));
        smallGroupPkRulesH5Url = resolveUrl(r.getString(R.string.small_group_pk_rules_h5_url));
    }

    private static void loadApiUrls(Resources r) {
        applistLogUrl = httpsUrl(r.getString(R.string.applist_log_url));
        loginUrl = httpsUrl(r.getString(R.string.login_url));
        typeUpVersionUrl = httpsUrl(r.getString(R.string.type_up_version_url));
        pollingUrl = httpsUrl(r.getString(R.string.polling_url));
        javaUserUrl = httpsUrl(r.getString(R.string.java_user_url));
        cdnUploadUrl = httpsUrl(r.getString(R.string.cdn_upload_url));
        shumeiCheckUrl = httpsUrl(r.getString(R.string.shumei_check_url));
        srcGiftUrl = httpsUrl(r.getString(R.string.src_gift_url));
        liveRoomUrl = httpsUrl(r.getString(R.string.live_room_url));
        javaLogUrl = httpsUrl(r.getString(R.string.java_log_url));
        cloudIcUrl = httpsUrl(r.getString(R.string.cloud_ic_url));
        pushUrl = httpsUrl(r.getString(R.string.push_url));
        txUrl = httpsUrl(r.getString(R.string.tx_url));
        indexUrl = httpsUrl(r.getString(R.string.index_url));
        cpUrl = httpsUrl(r.getString(R.string.cp_url));
        socketUrl = httpsUrl(r.getString(R.string.sokect_url));
        familyUrl = httpsUrl(r.getString(R.string.family_url));
        roomRecommendUrl = httpsUrl(r.getString(R.string.room_recommend_url));
        indexTaskUrl = httpsUrl(r.getString(R.string.index_task_url));
        randomHostUrl = httpsUrl(r.getString(R.string.random_host_url));
        roomStyleUrl = httpsUrl(r.getString(R.string.room_style_url));
        roomGameUrl = httpsUrl(r.getString(R.string.room_game_url));
        // Production reads dynamic_url1, while loadTestUrls reads dynamic_url for the same field,
        // so the two modes take this address from different resources.
        dynamicUrl = httpsUrl(r.getString(R.string.dynamic_url1));
    }

    /**
     * Needs the Context only for its Resources. It always loads the production values first, so
     * that loadTestUrls, run afterwards when useTest is true, overwrites them; reversing these
     * steps would leave production URLs in place. Calling apply again reassigns the fields from
     * resources, so a later call with a different flag switches the set, apart from
     * serviceAndPrivacyH5Url, which always holds the production value.
     */
    public static void apply(Context context, boolean useTest) {
        // Resources is fetched once and passed to each loader; nothing else is read from the
        // Context.
        Resources r = context.getResources();
        loadUrls(r);
        loadCommonLinks(r);
        loadApiUrls(r);
        // Test values are layered on top rather than loaded instead, so any field loadTestUrls
        // does not assign keeps the production value set just above.
        if (useTest) {
            loadTestUrls(r);
        }
        // Called with the same flag in both modes, and only after all URL fields have been
        // assigned.
        ApiUrls.init(useTest);
    }

    /**
     * Replaces page links with their _test resource variants, still mapped through resolveUrl. It
     * then rebuilds the API addresses from the same resource ids that loadApiUrls reads, but
     * through testUrl, so for those fields only the scheme and the test- prefix differ.
     */
    private static void loadTestUrls(Resources r) {
        // Each _test resource replaces the value that loadUrls or loadCommonLinks set from the
        // matching production id, and is mapped the same way.
        serviceAgreementH5Url = resolveUrl(r.getString(R.string.service_agreement_h5_url_test));
        privacyPolicyH5Url = resolveUrl(r.getString(R.string.privacy_policy_h5_url_test));
        aboutUsH5Url = resolveUrl(r.getString(R.string.about_us_h5_url_test));
        accountCancellationH5Url = resolveUrl(r.getString(R.string.account_cancellation_h5_url_test));
        accountIncomeH5Url = resolveUrl(r.getString(R.string.account_income_h5_url_test));
        accountPayH5Url = resolveUrl(r.getString(R.string.account_pay_h5_url_test));
        accountHelpH5Url = resolveUrl(r.getString(R.string.account_help_h5_url_test));
        collectionUrl = resolveUrl(r.getString(R.string.collection_url_test));
        sdkUrl = resolveUrl(r.getString(R.string.sdk_url_test));
        appUrl = resolveUrl(r.getString(R.string.app_url_test));
        h5TaskUrl = resolveUrl(r.getString(R.string.h5_task_url_test));
        h5CpUrl = resolveUrl(r.getString(R.string.h5_cp_url_test));
        reportUrl = resolveUrl(r.getString(R.string.report_url_test));
        childUrl = resolveUrl(r.getString(R.string.child_url_test));
        payH5Url = resolveUrl(r.getString(R.string.pay_h5_url_test));
        inviteFriendH5Url = resolveUrl(r.getString(R.string.invite_friend_h5_url_test));
        giftGoldH5Url = resolveUrl(r.getString(R.string.gift_gold_h5_url_test));
        giftEggsH5Url = resolveUrl(r.getString(R.string.gift_eggs_h5_url_test));
        dataCenterUrl = resolveUrl(r.getString(R.string.data_center_url_test));
        dataDecorateUrl = resolveUrl(r.getString(R.string.data_decorate_url_test));
        myMilestoneUrl = resolveUrl(r.getString(R.string.my_milestone_url_test));
        cpListUrl = resolveUrl(r.getString(R.string.cp_list_url_test));
        gameListUrl = resolveUrl(r.getString(R.string.game_list_url_test));
        transmitRankUrl = resolveUrl(r.getString(R.string.transmit_rank_url_test));
        familyPkListUrl = resolveUrl(r.getString(R.string.family_pk_list_url_test));
        familyPkUrl = resolveUrl(r.getString(R.string.family_pk_url_test));
        intimacyH5Url = resolveUrl(r.getString(R.string.intimacy_h5_url_test));
        giftWallH5Url = resolveUrl(r.getString(R.string.gift_wall_h5_url_test));
        wealthH5Url = resolveUrl(r.getString(R.string.wealth_h5_url_test));
        ktvRulesH5Url = resolveUrl(r.getString(R.string.ktv_rules_h5_url_test));
        ktvGrabSongRulesH5Url = resolveUrl(r.getString(R.string.ktv_grab_song_rules_h5_url_test));
        weddingRulesH5Url = resolveUrl(r.getString(R.string.wedding_rules_h5_url_test));
        weddingRewardH5Url = resolveUrl(r.getString(R.string.wedding_reward_h5_url_test));
        bossRulesH5Url = resolveUrl(r.getString(R.string.boss_rules_h5_url_test));
        bossRankH5Url = resolveUrl(r.getString(R.string.boss_rank_h5_url_test));
        airdropsRuleH5Url = resolveUrl(r.getString(R.string.airdrops_rule_h5_url_test));
        cpInterestH5Url = resolveUrl(r.getString(R.string.cp_interest_h5_url_test));
        securityH5Url = resolveUrl(r.getString(R.string.security_h5_url_test));
        rocketH5Url = resolveUrl(r.getString(R.string.rocket_h5_url_test));
        securityTabH5Url = resolveUrl(r.getString(R.string.security_tab_h5_url_test));
        securityViolationH5Url = resolveUrl(r.getString(R.string.security_violation_h5_url_test));
        publicViolationHomeUrl = resolveUrl(r.getString(R.string.public_violation_home_test));
        familyRulesH5Url = resolveUrl(r.getString(R.string.family_rules_h5_url_test));
        skillH5Url = resolveUrl(r.getString(R.string.skill_h5_url_test));
        skillPkH5Url = resolveUrl(r.getString(R.string.skill_pk_h5_url_test));
        fleetQuestionH5Url = resolveUrl(r.getString(R.string.fleet_question_h5_url_test));
        weddingApplyH5Url = resolveUrl(r.getString(R.string.wedding_apply_h5_url_test));
        weddingHallH5Url = resolveUrl(r.getString(R.string.wedding_hall_h5_url_test));
        weddingHallReservationH5Url = resolveUrl(r.getString(R.string.wedding_hall_reservation_h5_url_test));
        myWeddingH5Url = resolveUrl(r.getString(R.string.my_wedding_h5_url_test));
        receivedWeddingInviteH5Url = resolveUrl(r.getString(R.string.received_wedding_invite_h5_url_test));
        weddingRankH5Url = resolveUrl(r.getString(R.string.wedding_rank_h5_url_test));
        dynamicReportH5Url = resolveUrl(r.getString(R.string.dynamic_report_h5_url_test));
        drawLotsH5Url = resolveUrl(r.getString(R.string.draw_lots_h5_url_test));
        douDiZhuH5Url = resolveUrl(r.getString(R.string.dou_di_zhu_h5_url_test));
        douDiZhuRulesH5Url = resolveUrl(r.getString(R.string.dou_di_zhu_rules_h5_url_test));
        douDiZhuTimesH5Url = resolveUrl(r.getString(R.string.dou_di_zhu_times_h5_url_test));
        douDiZhuPayH5Url = resolveUrl(r.getString(R.string.dou_di_zhu_pay_h5_url_test));
        douDiZhuMainH5Url = resolveUrl(r.getString(R.string.dou_di_zhu_main_h5_url_test));
        upgradeH5Url = resolveUrl(r.getString(R.string.upgrade_h5_url_test));
        familyPropsH5Url = resolveUrl(r.getString(R.string.family_props_h5_url_test));
        douDiZhuAudienceH5Url = resolveUrl(r.getString(R.string.dou_di_zhu_audience_h5_url_test));
        familyLevelH5Url = resolveUrl(r.getString(R.string.family_level_h5_url_test));
        familyTaskH5Url = resolveUrl(r.getString(R.string.family_task_h5_url_test));
        familyRankH5Url = resolveUrl(r.getString(R.string.family_rank_h5_url_test));
        familyShopH5Url = resolveUrl(r.getString(R.string.family_shop_h5_url_test));
        opposeFraudH5Url = resolveUrl(r.getString(R.string.oppose_fraud_h5_url_test));
        announceCpH5Url = resolveUrl(r.getString(R.string.announce_cp_h5_url_test));
        zhaoMuH5Url = resolveUrl(r.getString(R.string.zhao_mu_h5_url_test));
        partnerMatchingRuleH5Url = resolveUrl(r.getString(R.string.partner_matching_rule_h5_url_test));
        beckoningMatchingRuleH5Url = resolveUrl(r.getString(R.string.beckoning_matching_rule_h5_url_test));
        familyRulesH5NewUrl = resolveUrl(r.getString(R.string.family_rules_h5_new_url_test));
        baoGuangKaH5NewUrl = resolveUrl(r.getString(R.string.bao_guang_ka_h5_new_url_test));
        smallChatRedPackH5Url = resolveUrl(r.getString(R.string.small_chat_red_pack_h5_url_test));
        smallGroupLevelH5Url = resolveUrl(r.getString(R.string.small_group_level_h5_url_test));
        smallGroupTaskH5Url = resolveUrl(r.getString(R.string.small_group_task_h5_url_test));
        smallGroupRankH5Url = resolveUrl(r.getString(R.string.small_group_rank_h5_url_test));
        smallGroupShopH5Url = resolveUrl(r.getString(R.string.small_group_shop_h5_url_test));
        smallChatRedPack2H5Url = resolveUrl(r.getString(R.string.small_chat_red_pack2_h5_url_test));
        smallGroupPkOneOverH5Url = resolveUrl(r.getString(R.string.small_group_pk_one_over_h5_url_test));
        smallGroupPkOverH5Url = resolveUrl(r.getString(R.string.small_group_pk_over_h5_url_test));
        smallGroupPkRulesH5Url = resolveUrl(r.getString(R.string.small_group_pk_rules_h5_url_test));
        applistLogUrl = testUrl(r.getString(R.string.applist_log_url));
        loginUrl = testUrl(r.getString(R.string.login_url));
        typeUpVersionUrl = testUrl(r.getString(R.string.type_up_version_url));
        pollingUrl = testUrl(r.getString(R.string.polling_url));
        javaUserUrl = testUrl(r.getString(R.string.java_user_url));
        cdnUploadUrl = testUrl(r.getString(R.string.cdn_upload_url));
        shumeiCheckUrl = testUrl(r.getString(R.string.shumei_check_url));
        srcGiftUrl = testUrl(r.getString(R.string.src_gift_url));
        liveRoomUrl = testUrl(r.getString(R.string.live_room_url));
        javaLogUrl = testUrl(r.getString(R.string.java_log_url));
        cloudIcUrl = testUrl(r.getString(R.string.cloud_ic_url));
        pushUrl = testUrl(r.getString(R.string.push_url));
        txUrl = testUrl(r.getString(R.string.tx_url));
        indexUrl = testUrl(r.getString(R.string.index_url));
        cpUrl = testUrl(r.getString(R.string.cp_url));
        socketUrl = testUrl(r.getString(R.string.sokect_url));
        familyUrl = testUrl(r.getString(R.string.family_url));
        roomRecommendUrl = testUrl(r.getString(R.string.room_recommend_url));
        indexTaskUrl = testUrl(r.getString(R.string.index_task_url));
        randomHostUrl = testUrl(r.getString(R.string.random_host_url));
        roomStyleUrl = testUrl(r.getString(R.string.room_style_url));
        roomGameUrl = testUrl(r.getString(R.string.room_game_url));
        // Reads dynamic_url, while loadApiUrls reads dynamic_url1 for the same field.
        dynamicUrl = testUrl(r.getString(R.string.dynamic_url));
    }

    /**
     * 通过 HostMapper 转换 URL
     */
    private static String resolveUrl(String url) {
        // Every stored URL passes through this one call to HostMapper's shared instance, so a
        // change in how it maps hosts changes all fields on the next apply. Whatever
        // replaceByMapping returns is stored unchanged.
        return HostMapper.getInstance().replaceByMapping(url);
    }

    /**
     * 带末尾 "/" 转换，返回前再去掉末尾的 "/"
     */
    private static String resolveUrlNoSlash(String url) {
        String processed = resolveUrl(url + "/");
        // The null check lets a null result from the mapper pass through as null instead of
        // failing on endsWith. A result without a trailing slash is returned untouched.
        if (processed != null && processed.endsWith("/")) {
            return processed.substring(0, processed.length() - 1);
        }
        return processed;
    }

    /**
     * 拼装测试服 URL: http://test-xxx
     */
    private static String testUrl(String rawUrl) {
        // Clears the shared buffer first; without this, the previous URL's text would stay in
        // front of this one.
        buffer.delete(0, buffer.length());
        buffer.append("http://test-");
        buffer.append(rawUrl);
        // toString copies the text before resolveUrlNoSlash runs, so the result no longer depends
        // on the buffer once it is reused.
        return resolveUrlNoSlash(buffer.toString());
    }

    /**
     * 拼装 HTTPS URL: https://xxx
     */
    private static String httpsUrl(String rawUrl) {
        // Same clearing step as in testUrl, needed because both helpers write into the one buffer.
        buffer.delete(0, buffer.length());
        buffer.append("https://");
        buffer.append(rawUrl);
        return resolveUrlNoSlash(buffer.toString());
    }
}
