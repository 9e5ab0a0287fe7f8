/*
 * Turns a server login response into an AccountInfo and hands it to AccountManager together with
 * an AppEvent. saveLoginInfo picks the event type from how the login happened, then calls
 * saveAccountInfo. saveAccountInfo copies fields from the data block, its userinfo with
 * per-platform entries, and user_info_arr with the profile. getCommonParams gives subclasses the
 * session's user and device parameters for their requests.
 */
package com.jallazo.busniess.login.request;

import android.text.TextUtils;

import com.xm.xmcommon.XMCommonManager;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.app.account.bean.AccountInfo;
import com.jallazo.business.app.account.bean.LoginInfo;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.login.bean.LoginOptions;
import com.jallazo.busniess.login.bean.LoginResponseInfo;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginInfoSaver {
    /**
     * Returns if either argument is null; args is checked but not otherwise read. loginType 0
     * gives event type 8 whatever isLtLogin is, otherwise an lt login gives 3 and any other gives
     * 2. For example, TokenLoginRequest passes 1 and false, giving 2.
     */
    protected void saveLoginInfo(LoginResponseInfo loginInfo, int loginType, boolean isLtLogin,
            LoginOptions args) {
        if (loginInfo == null || args == null) {
            return;
        }
        AppEvent event = new AppEvent();
        if (loginType == 0) {
            event.setType(8);
        } else if (isLtLogin) {
            event.setType(3);
        } else {
            event.setType(2);
        }
        saveAccountInfo(loginInfo, loginType, event);
    }

    /**
     * Returns without saving if data, userinfo or user_info_arr is missing, so a partial response
     * stores nothing.
     */
    public void saveAccountInfo(LoginResponseInfo loginInfo, int loginType, AppEvent event) {
        LoginResponseInfo.DataBean data = loginInfo.getData();
        if (data == null) return;
        LoginResponseInfo.DataBean.UserinfoBean userInfo = data.getUserinfo();
        if (userInfo == null) return;
        LoginResponseInfo.DataBean.UserInfoArrBean userInfoArr = data.getUser_info_arr();
        if (userInfoArr == null) return;
        List<LoginResponseInfo.DataBean.UserinfoBean.InfoBean> info = userInfo.getInfo();
        // Keyed by each entry's numeric usertype, so two entries with the same usertype keep only
        // the later one.
        Map<Integer, LoginInfo> thirdInfo = new HashMap<>();
        if (info != null) {
            for (LoginResponseInfo.DataBean.UserinfoBean.InfoBean infoBean : info) {
                int sex = StringUtils.toInt(infoBean.getSex());
                int platform = StringUtils.toInt(infoBean.getUsertype());
                LoginInfo loginInfo2 = new LoginInfo();
                loginInfo2.setNickname(infoBean.getNickname());
                loginInfo2.setFigureurl(infoBean.getFigureurl());
                loginInfo2.setAccount(infoBean.getAccountname());
                loginInfo2.setSex(sex);
                loginInfo2.setPlatform(platform);
                loginInfo2.setRegDate(infoBean.getCreatetime());
                thirdInfo.put(platform, loginInfo2);
            }
        }
        AccountInfo account = new AccountInfo(thirdInfo, loginType);
        account.setLoginToken(data.getLogin_token());
        account.setTsid(data.getTsid());
        account.setInviteCode(data.getInvite_code());
        account.setAccid(userInfo.getAccid());
        account.setMid(userInfo.getMid());
        account.setMobile(userInfo.getMobile());
        account.setJuvenile_status(data.getJuvenile_status());
        account.setRegisterTime(data.getReg_time());
        account.setSan_lian_jump_time(data.getSan_lian_jump_time());
        account.setOther_invitecode(data.getOther_invitecode());
        // Only the exact string "1" counts as invited; any other value, null included, sets false.
        if ("1".equals(data.getHave_invited())) {
            account.setHaveInvited(true);
            //如果是邀请注册的账号，清除邀请信息
            XMCommonManager.getInstance().clearInviteInfoAfterLogin();
        } else {
            account.setHaveInvited(false);
        }
        account.setNew_user_status(data.getNew_user_status());
        account.setPopover_style(data.getPopover_style());
        account.setSex(userInfoArr.getSex());
        account.setNickName(userInfoArr.getNickName());
        account.setBirthDay(userInfoArr.getBirthDay());
        account.setHeadImg(userInfoArr.getHeadImage());
        account.setPlace(userInfoArr.getPlace());
        account.setPeerlevel(userInfoArr.getPeerlevel());
        account.setSuperRGrade(userInfoArr.getSuperRGrade());
        account.setBeautnum(userInfoArr.getBeautnum());
        account.setAvatarReview(userInfoArr.getHeadImageExamine());
        account.setAvatarStatus(userInfoArr.getHeadImageStatus());
        account.setNicknameStatus(userInfoArr.getNickNameStatus());
        account.setNicknameReview(userInfoArr.getNickNameExamine());
        account.setVerifiedStatus(userInfoArr.getVerifiedStatus());
        account.setNewSister(userInfoArr.isSisterLabel());
        account.setHasCp(userInfoArr.isHasCp());
        account.setCpTag(userInfoArr.getCpTag());
        account.setCpNick(userInfoArr.getCpNick());
        account.setCpLevel(userInfoArr.getCpLevel());
        account.setCpOtherAccId(userInfoArr.getCpOtherAccId());
        account.setCpOtherHeadImg(userInfoArr.getCpOtherHeadImage());
        account.setCpWhiteList(userInfoArr.isCpWhiteList());
        account.setUserType(userInfoArr.getUserType());
        account.setSuperAdmin(userInfoArr.getSuperAdmin());
        account.setPropHeadFrame(userInfoArr.getPropHeadFrame());
        account.setPropBubbleFrame(userInfoArr.getPropBubbleFrame());
        account.setOnLine(true);
        account.setFreeStage(userInfoArr.getFreeStage());
        account.setPropTitle(userInfoArr.getPropTitle());
        account.setPropNamePendant(userInfoArr.getPropNamePendant());
        account.setPunishmentTitle(userInfoArr.getPunishmentTitle());
        // Only the string "1" sets the tag.
        account.setCuteSisterTag(TextUtils.equals("1", userInfoArr.getCuteSisterTag()));
        if (userInfoArr.getUserFamily() != null) {
            account.setFamilyRole(userInfoArr.getUserFamily().getRole());
        }
        account.setCpSpace(userInfoArr.getCpSpace());

        // Fills an empty profile nickname from the defaults: sex "0" takes the woman nickname and
        // any other sex takes the man nickname. Both default head images are stored whether or not
        // the nickname was empty.
        LoginResponseInfo.DataBean.MoreUserInfo userInfo1 = data.getMoren_nickname();
        if (userInfo1 != null) {
            if (TextUtils.isEmpty(account.getNickName())) {
                if (TextUtils.equals("0", account.getSex())) {
                    account.setNickName(userInfo1.getWoman_nickname());
                } else {
                    account.setNickName(userInfo1.getMan_nickname());
                }
            }
            account.setManHeadImg(userInfo1.getMan_headimg());
            account.setWoman_headimg(userInfo1.getWoman_headimg());
        }
        account.setWealthLevelModel(userInfoArr.getWealthLevelModel());

        AccountManager.getInstance(AppContext.getContext()).saveAccount(account, event);
    }

    /**
     * Device parameters are added after user parameters, so a key in both takes the device value.
     * A caller's own keys win only if put after this map is merged.
     */
    protected Map<String, String> getCommonParams() {
        Map<String, String> param = new HashMap<>();
        param.putAll(UserSession.getUserParams());
        param.putAll(UserSession.getDeviceParams());
        return param;
    }
}
