/*
 * Fills the info tab of a profile, which has two entry points. bindProfile(bean) fills the
 * signature, tag line and CP line from a profile bean. bindProfile(bean, accid) also stores the
 * accid and calls refresh(), which asks UserProfileApi for the gift wall and milestone summaries
 * of that accid. refreshProfile fills the skills line on its own, so skills can be updated without
 * rebinding the rest. Each line is hidden when its data is missing, except the signature, which
 * falls back to a placeholder string.
 */
package com.jallazo.busniess.mine.view.pager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.busniess.main.view.pager.BasePager;
import com.jallazo.busniess.mine.GiftWallCallback;
import com.jallazo.busniess.mine.api.UserProfileApi;
import com.jallazo.busniess.mine.bean.GiftWallInfo;
import com.jallazo.busniess.mine.bean.MilestoneInfo;
import com.jallazo.busniess.mine.bean.SkillBean;
import com.jallazo.busniess.mine.bean.UserTagBean;
import com.jallazo.busniess.mine.userprofile.UserProfileBean;
import com.jallazo.wockaihei.R;

import java.util.List;

/**
 * The profile's "info" tab: signature, tags, skills, CP, gift wall and milestone medals. The gift
 * wall and milestones are loaded for the profile's accid and again on refresh.
 */
public class UserDetailInfoPager extends BasePager {
    /**
     * Used only to decide whether the pending signature is shown in place of the published one.
     */
    private final boolean isSelf;
    private final TextView signatureText;
    private final TextView tagsText;
    private final TextView skillsText;
    private final TextView cpText;
    private final TextView giftWallText;
    private final TextView milestoneText;
    /**
     * Set by bindProfile(bean, accid); refresh() does nothing until it holds a non-empty value.
     */
    private String accid;

    public UserDetailInfoPager(Activity activity, boolean isSelf) {
        super(activity);
        this.isSelf = isSelf;
        inflate(activity, R.layout.user_detail_info_pager, this);
        signatureText = findViewById(R.id.tv_info_signature);
        tagsText = findViewById(R.id.tv_info_tags);
        skillsText = findViewById(R.id.tv_info_skills);
        cpText = findViewById(R.id.tv_info_cp);
        giftWallText = findViewById(R.id.tv_info_gift_wall);
        milestoneText = findViewById(R.id.tv_info_milestone);
    }

    /**
     * Signature (the pending one on one's own profile while it is reviewed), tags and CP.
     */
    public void bindProfile(UserProfileBean bean) {
        if (bean == null) {
            return;
        }
        String signature = bean.getSignature();
        // All three conditions must hold: own profile, status "1" and non-empty pending text.
        // Otherwise the published signature is shown, and on another user's profile the pending
        // text is never shown.
        if (isSelf && "1".equals(bean.getSignatureStatus()) && !TextUtils.isEmpty(bean.getSignatureExamine())) {
            signature = bean.getSignatureExamine();
        }
        signatureText.setText(TextUtils.isEmpty(signature) ? getContext().getString(R.string.mine_info_no_signature) : signature);
        StringBuilder tags = new StringBuilder();
        List<UserTagBean> tagList = bean.getTags();
        if (tagList != null) {
            for (UserTagBean tag : tagList) {
                // Two spaces go before every tag but the first; for example, tags a and b become
                // "#a  #b".
                if (tags.length() > 0) {
                    tags.append("  ");
                }
                tags.append('#').append(tag.getTag());
            }
        }
        tagsText.setText(tags);
        tagsText.setVisibility(tags.length() > 0 ? VISIBLE : GONE);
        UserProfileBean.CPInfo cpInfo = bean.getCpInfo();
        // The CP line needs only the other side; cpLevel is passed into the format string as
        // returned.
        if (cpInfo != null && cpInfo.getOther() != null) {
            cpText.setVisibility(VISIBLE);
            cpText.setText(getContext().getString(R.string.mine_info_cp, cpInfo.getOther().getNickName(), cpInfo.getCpLevel()));
        } else {
            cpText.setVisibility(GONE);
        }
    }

    /**
     * Binds the profile and loads the parts fetched per user.
     */
    public void bindProfile(UserProfileBean bean, String accid) {
        this.accid = accid;
        // The fields are bound first, then refresh() starts the two requests for the new accid.
        bindProfile(bean);
        refresh();
    }

    /**
     * The skills, which may change after the profile loads.
     */
    public void refreshProfile(UserProfileBean bean) {
        // A missing skill block hides the line. A block with a null or empty skill list also ends
        // up hidden, through the length check below.
        if (bean == null || bean.getUserSkill() == null) {
            skillsText.setVisibility(GONE);
            return;
        }
        List<SkillBean> skills = bean.getUserSkill().getSkillInfo();
        StringBuilder text = new StringBuilder();
        if (skills != null) {
            for (SkillBean skill : skills) {
                if (text.length() > 0) {
                    text.append("\n");
                }
                // Each skill gets its own line; for example, a skill named X at level 3 becomes "X
                // Lv.3".
                text.append(skill.getSkillName()).append("  Lv.").append(skill.getLevel());
            }
        }
        skillsText.setText(text);
        skillsText.setVisibility(text.length() > 0 ? VISIBLE : GONE);
    }

    public void refresh() {
        if (TextUtils.isEmpty(accid)) {
            return;
        }
        UserProfileApi.getInstance().getGiftWall(accid, new GiftWallCallback() {
            @Override
            public void onGiftWallLoaded(String total, String lighted, List<GiftWallInfo> list) {
                // An empty total is read as no gift wall, and the line is hidden.
                if (TextUtils.isEmpty(total)) {
                    giftWallText.setVisibility(GONE);
                } else {
                    giftWallText.setVisibility(VISIBLE);
                    giftWallText.setText(getContext().getString(R.string.mine_info_gift_wall, lighted, total));
                }
            }
        });
        UserProfileApi.getInstance().getMilestone(accid, new ResultCallback<MilestoneInfo>() {
            @Override
            public void onSuccess(MilestoneInfo info) {
                if (info == null) {
                    milestoneText.setVisibility(GONE);
                } else {
                    milestoneText.setVisibility(VISIBLE);
                    // Both numbers are turned into strings for the format, e.g. 3 lit out of 10.
                    milestoneText.setText(getContext().getString(R.string.mine_info_milestone,
                            String.valueOf(info.getLighted()), String.valueOf(info.getTotal())));
                }
            }

            @Override
            public void onError(int code, String msg) {
                // A failed milestone request hides the line instead of keeping the old text.
                milestoneText.setVisibility(View.GONE);
            }
        });
    }
}
