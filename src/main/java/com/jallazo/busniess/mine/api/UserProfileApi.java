/*
 * Wraps the app's profile-related HTTP endpoints. Each request method builds a parameter map,
 * sends it through HttpClient to an ApiUrls endpoint, reads the JSON envelope's code, and reports
 * to its callback either a parsed bean or an error. In this class every POST handler counts code
 * "200" as success and every GET handler counts "0". Parsing errors are caught and sent down the
 * same path as a failed code. parseUserProfile and updateAccountInfo do no network work: they turn
 * profile JSON into a UserProfileBean and merge its non-empty fields into the stored AccountInfo.
 * The only shared state is the lazily created singleton; the static methods do not use it.
 */
package com.jallazo.busniess.mine.api;

import android.text.TextUtils;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.app.account.manager.AccountUtils;
import com.jallazo.business.app.account.bean.AccountInfo;
import com.jallazo.business.app.account.bean.PropBubbleFrame;
import com.jallazo.business.app.account.bean.PropHeadFrame;
import com.jallazo.business.app.account.bean.PropNamePendant;
import com.jallazo.business.app.account.bean.PropSkill;
import com.jallazo.business.app.account.bean.PropTitle;
import com.jallazo.business.app.account.bean.WealthLevelModel;
import com.jallazo.business.app.account.storage.AccountStorage;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.common.cache.WocPrefs;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.callback.ResultWithMessageCallback;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.common.callback.StringResultCallback;
import com.jallazo.busniess.im.bean.CpInfo;
import com.jallazo.busniess.im.bean.CpIntimacyInfo;
import com.jallazo.busniess.im.bean.UserProfile;
import com.jallazo.busniess.login.bean.UserFamilyInfo;
import com.jallazo.busniess.main.bean.MainCPRoomBean;
import com.jallazo.busniess.mine.GiftWallCallback;
import com.jallazo.busniess.mine.bean.GiftWallInfo;
import com.jallazo.busniess.mine.bean.MilestoneInfo;
import com.jallazo.busniess.mine.bean.SearchUserAndRoomBean;
import com.jallazo.busniess.mine.bean.SkillBean;
import com.jallazo.busniess.mine.userprofile.UserProfileBean;
import com.jallazo.lib.common.utils.JsonUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UserProfileApi {
    /**
     * Marked volatile so the double-checked locking in getInstance publishes a fully constructed
     * object to threads that read it without taking the lock.
     */
    private static volatile UserProfileApi instance;

    /**
     * Private so getInstance is the only way to obtain the instance.
     */
    private UserProfileApi() {

    }

    /**
     * The first null check avoids locking once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static UserProfileApi getInstance() {
        if (instance == null) {
            synchronized (UserProfileApi.class) {
                if (instance == null) {
                    instance = new UserProfileApi();
                }
            }
        }
        return instance;
    }

    /**
     * The POST handler goes down the error path whenever the code is not "200", "data" is empty,
     * or the bean parses to null. For example, code "200" with a body that parses to null still
     * ends in onError carrying toInt("200"). A null callback is checked inside the success
     * condition, so such a call runs the request and reports nothing.
     */
    public void getUserProfile(String accid, final ResultCallback<UserProfileBean> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("targetAccid", accid);
        HttpClient.post(ApiUrls.USER_PROFILE, map, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                // Declared outside the try so that a body which fails to parse still reaches
                // onError with whatever code and msg were read before the exception.
                String code = "";
                String message = "";
                try {
                    JSONObject json = new JSONObject(response);
                    code = json.optString("code");
                    message = json.optString("msg");
                    String data = json.optString("data");
                    // The callback null test sits in this condition, not around the call, so a
                    // null callback falls through to the error block. That block checks for null
                    // again.
                    if ("200".equals(code) && callback != null && !StringUtils.isEmpty(data)) {
                        UserProfileBean userInfo = JsonUtils.parseObject(data, UserProfileBean.class);
                        if (userInfo != null) {
                            callback.onSuccess(userInfo);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    // The numeric code comes from StringUtils.toInt on the raw string. If the
                    // response was not valid JSON, code is still its initial value here.
                    callback.onError(StringUtils.toInt(code), message);
                }
            }
        });
    }

    /**
     * A GET handler that hands back the raw "data" string without parsing it. Success is code "0",
     * and the message key here is "message", not "msg".
     */
    public void requestWithParams(HashMap<String, String> map, final ResultCallback<String> callback) {
        HttpClient.get(ApiUrls.PARAMS_REQUEST, map, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String msg = "";
                // Starts at "-1" so that a response which is not JSON reports toInt("-1"). If the
                // JSON has no "code" key, optString replaces this with the empty string.
                String code = "-1";
                try {
                    JSONObject json = new JSONObject(response);
                    msg = json.optString("message");
                    code = json.optString("code");
                    if (TextUtils.equals("0", code)) {
                        if (callback != null) {
                            callback.onSuccess(json.optString("data"));
                        }
                        // Returns even when the callback is null, so a success is never also
                        // reported as an error.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onError(StringUtils.toInt(code), msg);
                }
            }
        });
    }

    /**
     * Builds CpInfo by hand from the "data" object instead of using JsonUtils. Only the cp
     * sub-object is null-checked. A missing data, gift, self or other object throws inside the
     * try, and the catch leads to onError(-1, "").
     */
    public void getCpInfo(String otherAccid, final ResultCallback<CpInfo> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("otherAccid", otherAccid);
        HttpClient.post(ApiUrls.CP_INFO, map, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Only code "200" is handled; any other code falls through to the generic
                    // onError(-1, "") at the end. The server's message is not passed on.
                    if ("200".equals(json.optString("code"))) {
                        CpInfo cpInfo = new CpInfo();
                        CpInfo.CpBean cp = new CpInfo.CpBean();
                        CpInfo.GiftBean gift = new CpInfo.GiftBean();
                        CpInfo.CpUserBean self = new CpInfo.CpUserBean();
                        CpInfo.CpUserBean other = new CpInfo.CpUserBean();
                        // 解析数据
                        JSONObject jsonObject = json.optJSONObject("data");
                        JSONObject cpObj = jsonObject.optJSONObject("");
                        JSONObject giftObj = jsonObject.optJSONObject("gift");
                        JSONObject selfObj = jsonObject.optJSONObject("self");
                        JSONObject otherObj = jsonObject.optJSONObject("other");
                        // 解析
                        cpInfo.setIntimacy(jsonObject.optInt("intimacy"));
                        cpInfo.setToNextLevelIntimacy(jsonObject.optInt("toNextLevelIntimacy"));
                        cpInfo.setHeartNum(jsonObject.optInt("heartNum"));
                        // Unlike the other optInt calls, this one falls back to 7 instead of 0
                        // when "totalHeartNum" is absent or not numeric.
                        cpInfo.setTotalHeartNum(jsonObject.optInt("totalHeartNum", 7));
                        // The server key "costGold" is stored as the current coin count, and
                        // "needGold" below as the target.
                        cpInfo.setCurCoin(jsonObject.optInt("costGold"));
                        cpInfo.setTargetCoin(jsonObject.optInt("needGold"));
                        // 解析cp
                        if (cpObj != null) {
                            cp.setBuildTime(cpObj.optLong("buildTime"));
                            cp.setCpType(cpObj.optString("cpType"));
                            cp.setStatus(cpObj.optString("status"));
                            cp.setHighestLevel(cpObj.optString("highestLevel"));
                        }
                        cpInfo.setCp(cp);
                        // 解析gift
                        gift.setGiftId(giftObj.optString("giftId"));
                        gift.setGiftIcon(giftObj.optString("giftIcon"));
                        gift.setGiftName(giftObj.optString("giftName"));
                        gift.setPrice(giftObj.optInt("price"));
                        cpInfo.setGift(gift);
                        // 解析self
                        self.setInviteCode(selfObj.optString("inviteCode"));
                        self.setAccid(selfObj.optString("accid"));
                        self.setNickName(selfObj.optString("nickName"));
                        self.setHeadImage(selfObj.optString("headImage"));
                        self.setPromise(selfObj.optString("promise"));
                        self.setSex(selfObj.optInt(""));
                        cpInfo.setSelf(self);
                        // 解析other
                        other.setInviteCode(otherObj.optString("inviteCode"));
                        other.setAccid(otherObj.optString("accid"));
                        other.setNickName(otherObj.optString("nickName"));
                        other.setHeadImage(otherObj.optString("headImage"));
                        other.setPromise(otherObj.optString("promise"));
                        other.setSex(otherObj.optInt(""));
                        cpInfo.setOther(other);
                        // The return is inside the callback check, so with a null callback control
                        // falls to the error block. That block skips the call because of the same
                        // null test.
                        if (callback != null) {
                            callback.onSuccess(cpInfo);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    // Every failure, parse or code, reports -1 and an empty message, whatever the
                    // server said.
                    callback.onError(-1, "");
                }
            }

        });
    }

    /* 解析用户信息 */
    public UserProfileBean parseUserProfile(String userOptions) {

        // Stays null for empty input, and also when the text is not valid JSON, because the
        // JSONObject constructor throws before the bean is created. An exception in a later step
        // returns the bean filled up to that point.
        UserProfileBean myUserInfo = null;
        if (!StringUtils.isEmpty(userOptions)) {
            try {
                JSONObject json = new JSONObject(userOptions);
                myUserInfo = new UserProfileBean();
                // Each of avatar, nickname and signature comes as three keys: the review value,
                // its status, and the current value. updateAccountInfo chooses between them by
                // status.
                myUserInfo.setHeadImageExamine(json.optString("headImageExamine"));
                myUserInfo.setHeadImageStatus(json.optString("headImageStatus"));
                myUserInfo.setHeadImage(json.optString("headImage"));

                myUserInfo.setNickNameExamine(json.optString("nickNameExamine"));
                myUserInfo.setNickNameStatus(json.optString("nickNameStatus"));
                myUserInfo.setNickName(json.optString("nickName"));

                myUserInfo.setSignatureExamine(json.optString("signatureExamine"));
                myUserInfo.setSignatureStatus(json.optString("signatureStatus"));
                myUserInfo.setSignature(json.optString("signature"));
                myUserInfo.setUserType(json.optString("userType"));
                myUserInfo.setCuteSisterLabel(json.optString("cuteSisterLabel"));

                // Set only when non-empty, so an absent key leaves the bean's default rather than
                // writing an empty string.
                String superAdmin = json.optString("superAdmin");
                if (!TextUtils.isEmpty(superAdmin)) {
                    myUserInfo.setSuperAdmin(superAdmin);
                }

                // Each nested object is optional, and its bean field stays null when the key is
                // missing. updateAccountInfo relies on this to skip fields the payload did not
                // carry.
                JSONObject userFamily = json.optJSONObject("userFamily");
                if (userFamily != null) {
                    UserFamilyInfo info = new UserFamilyInfo();
                    info.setRole(userFamily.optInt("role"));
                    info.setFamilyId(userFamily.optString("familyId"));
                    info.setGroupId(userFamily.optString("groupId"));
                    myUserInfo.setUserFamily(info);
                }
                JSONObject wealthObj = json.optJSONObject("wealthLevelModel");
                if (wealthObj != null) {
                    WealthLevelModel wealth = new WealthLevelModel();
                    wealth.setLevel(wealthObj.optString("level"));
                    wealth.setIcon(wealthObj.optString("icon"));
                    wealth.setExp(wealthObj.optString("exp"));
                    wealth.setNextLevelExp(wealthObj.optString("nextLevelExp"));
                    myUserInfo.setWealthLevelModel(wealth);
                }
                //设置通用道具
                JSONObject frameHeadObj = json.optJSONObject("propHeadFrame");
                if (frameHeadObj != null) {
                    myUserInfo.setPropHeadFrame(PropHeadFrame.parse(frameHeadObj));
                }
                JSONObject bubbleFrameObj = json.optJSONObject("propBubbleFrame");
                if (bubbleFrameObj != null) {
                    myUserInfo.setPropBubbleFrame(PropBubbleFrame.parse(bubbleFrameObj));
                }
                JSONObject propTitle = json.optJSONObject("propTitle");
                if (propTitle != null) {
                    myUserInfo.setPropTitle(PropTitle.parse(propTitle));
                }
                JSONObject propNamePendant = json.optJSONObject("propNamePendant");
                if (propNamePendant != null) {
                    myUserInfo.setPropNamePendant(PropNamePendant.parse(propNamePendant));
                }
                // The punishment title uses the same PropTitle parser as the normal title but goes
                // into a separate field.
                JSONObject propPunishTitle = json.optJSONObject("propPunishTitle");
                if (propPunishTitle != null) {
                    myUserInfo.setPunishmentTitle(PropTitle.parse(propPunishTitle));
                }
                JSONObject propSkill = json.optJSONObject("propSkill");
                if (propSkill != null) {
                    myUserInfo.setPropSkill(PropSkill.parse(propSkill));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return myUserInfo;
    }

    /**
     * Merges a profile payload into the logged-in account, then persists it and posts an event.
     * Only fields that are present and non-empty overwrite the stored values, so a partial payload
     * leaves the rest of the account as it was. Nothing is saved or posted if the payload does not
     * parse or no account is loaded.
     */
    public void updateAccountInfo(JSONObject obj) {
        if (obj == null) return;
        try {
            // Serialises the object back to text so the string-based parser above can be reused.
            UserProfileBean userInfo = parseUserProfile(obj.toString());
            if (userInfo != null) {
                AccountInfo accountInfo = AccountManager.getInstance(AppContext.getContext()).getAccountInfo(); //登录用户的信息
                if (accountInfo != null) {
                    // The review URL and status are copied whenever a status is present. The
                    // displayed image changes only for status "2", where the review URL is used
                    // and saved through AccountUtils, or "0", where headImage is used. Any other
                    // status leaves the head image as it was.
                    if (!TextUtils.isEmpty(userInfo.getHeadImageStatus())) {
                        accountInfo.setAvatarReview(userInfo.getHeadImageExamine());  //头像审核地址
                        accountInfo.setAvatarStatus(userInfo.getHeadImageStatus());   //头像审核状态
                        if ("2".equals(userInfo.getHeadImageStatus())) {
                            if (!StringUtils.isEmpty(userInfo.getHeadImageExamine())) {
                                accountInfo.setHeadImg(userInfo.getHeadImageExamine());
                                AccountUtils.saveHeadImage(accountInfo.getHeadImg());
                            }
                        } else if ("0".equals(userInfo.getHeadImageStatus())) {
                            if (!StringUtils.isEmpty(userInfo.getHeadImage())) {
                                accountInfo.setHeadImg(userInfo.getHeadImage());
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(userInfo.getNickNameStatus())) {              //昵称
                        accountInfo.setNicknameReview(userInfo.getNickNameExamine());    //审核地址
                        accountInfo.setNicknameStatus(userInfo.getNickNameStatus());     //审核状态
                        // Same rule as the avatar: with status "2" the review nickname becomes the
                        // nickname and AccountUtils.refreshNickname runs. With status "0" the
                        // approved nickname is copied, but no refresh is called.
                        if ("2".equals(userInfo.getNickNameStatus())) {
                            if (!StringUtils.isEmpty(userInfo.getNickNameExamine())) {
                                accountInfo.setNickName(userInfo.getNickNameExamine());
                                AccountUtils.refreshNickname();
                            }
                        } else if ("0".equals(userInfo.getNickNameStatus())) {
                            if (!StringUtils.isEmpty(userInfo.getNickName())) {
                                accountInfo.setNickName(userInfo.getNickName());
                            }
                        }
                    }

                    if (!TextUtils.isEmpty(userInfo.getUserType())) {
                        accountInfo.setUserType(userInfo.getUserType());
                    }

                    // A non-empty label sets the flag to true only for the exact string "1". For
                    // example, "0" or "2" both set it false.
                    if (!TextUtils.isEmpty(userInfo.getCuteSisterLabel())) {
                        accountInfo.setNewSister(TextUtils.equals(userInfo.getCuteSisterLabel(), "1"));
                    }

                    if (!TextUtils.isEmpty(userInfo.getSuperAdmin())) {
                        accountInfo.setSuperAdmin(userInfo.getSuperAdmin());
                    }

                    // A role of 0 is skipped, so this merge can never lower a stored family role
                    // back to 0.
                    if (userInfo.getUserFamily() != null && userInfo.getUserFamily().getRole() != 0) {
                        accountInfo.setFamilyRole(userInfo.getUserFamily().getRole());
                    }

                    if (userInfo.getWealthLevelModel() != null) {
                        accountInfo.setWealthLevelModel(userInfo.getWealthLevelModel());
                    }
                    if (userInfo.getPropHeadFrame() != null) {
                        accountInfo.setPropHeadFrame(userInfo.getPropHeadFrame());
                    }
                    if (userInfo.getPropBubbleFrame() != null) {
                        accountInfo.setPropBubbleFrame(userInfo.getPropBubbleFrame());
                    }
                    if (userInfo.getPropTitle() != null) {
                        accountInfo.setPropTitle(userInfo.getPropTitle());
                    }
                    if (userInfo.getPropNamePendant() != null) {
                        accountInfo.setPropNamePendant(userInfo.getPropNamePendant());
                    }
                    if (userInfo.getPunishmentTitle() != null) {
                        accountInfo.setPunishmentTitle(userInfo.getPunishmentTitle());
                    }
                    // Requires both the wrapper and its inner space object before replacing the
                    // account's value.
                    if (userInfo.getCpSpace() != null && userInfo.getCpSpace().getSpace() != null) {
                        accountInfo.setCpSpace(userInfo.getCpSpace());
                    }
                    if (userInfo.getPropSkill() != null) {
                        accountInfo.setPropSkill(userInfo.getPropSkill());
                    }
                    // Persisting comes before posting the event, so listeners that reload the
                    // account read the merged values.
                    AccountStorage.saveAccount(AppContext.getContext(), accountInfo);
                    EventBus.getInstance().postEvent(35);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* 同步接入标识 */
    public void syncAccessFlag() {
        // Fire-and-forget: no callback. On success with a "data" object, it stores whether
        // "access" equals "1" as a boolean pref keyed by the current accid. On any failure the
        // stored pref is left untouched.
        HttpClient.get(ApiUrls.ACCESS_FLAG, new HashMap(), new HttpCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if ("0".equals(json.optString("code"))) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            // Appending the empty string turns whatever getAccid returns into the
                            // String key the prefs call needs. A null accid becomes the key
                            // "null".
                            WocPrefs.putBoolean2(UserSession.getAccid() + "", TextUtils.equals("1", data.optString("access")));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /* CP空间检查CP关系 */
    public void checkCpRelation(String otherAccid, final ResultCallback<Boolean> callback) {
        // Success is reported as onSuccess(true) only; a non-"200" code goes to onError, so
        // callers never receive false.
        Map<String, String> params = new HashMap<>();
        params.put("otherAccid", otherAccid);
        HttpClient.post(ApiUrls.CHECK_CP_RELATION, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String code = "";
                String message = "";
                try {
                    JSONObject json = new JSONObject(response);
                    code = json.optString("code");
                    message = json.optString("msg");
                    if ("200".equals(code)) {
                        if (callback != null) {
                            callback.onSuccess(true);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onError(StringUtils.toInt(code), message);
                }
            }
        });
    }
    //获取当前CP信息
    public void getCurrentCpInfo(final ResultCallback<CpInfo> callback) {
        // Sends an empty parameter map and maps "data" straight onto CpInfo with JsonUtils. A code
        // "200" reply with no "data" object throws on toString and is reported through onError(-1,
        // msg).
        HashMap<String, String> params = new HashMap<>();
        HttpClient.post(ApiUrls.CURRENT_CP_INFO, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String message = "";
                try {
                    JSONObject json = new JSONObject(response);
                    String code = json.optString("code");
                    message = json.optString("msg");
                    if ("200".equals(code)) {
                        JSONObject data = json.optJSONObject("data");
                        CpInfo cpInfo = JsonUtils.parseObject(data.toString(), CpInfo.class);
                        if (callback != null) {
                            callback.onSuccess(cpInfo);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    // Always reports -1 rather than the server's code, with the "msg" read so far,
                    // or empty if parsing failed first.
                    callback.onError(-1, message);
                }
            }
        });
    }

    /**
     * 读取配置内容
     */
    public void getSettingValue(final ResultCallback<String> callback) {
        // The same envelope handling as requestWithParams, with no parameters: "data" is returned
        // as a raw string when code is "0", and otherwise the code and "message" go to onError.
        HashMap<String, String> params = new HashMap<>();
        HttpClient.get(ApiUrls.SETTING_VALUE, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String code = "";
                String message = "";
                try {
                    JSONObject json = new JSONObject(response);
                    code = json.optString("code");
                    message = json.optString("message");

                    if ("0".equals(code)) {
                        if (callback != null) {
                            callback.onSuccess(json.optString("data"));
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onError(StringUtils.toInt(code), message);
                }
            }
        });
    }

    /**
     * 获取CP亲密度信息
     */
    public void getCpIntimacy(String toAccid, final ResultCallback<CpIntimacyInfo> callback) {
        // The parameter key uses snake_case ("to_accid"), unlike the camelCase keys of the POST
        // endpoints. A missing "data" object throws on toString and ends in onError(-1, msg).
        Map<String, String> params = new HashMap<>();
        params.put("to_accid", toAccid);
        HttpClient.get(ApiUrls.CP_INTIMACY, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String message = "";
                try {
                    JSONObject json = new JSONObject(response);
                    String code = json.optString("code");
                    message = json.optString("msg");
                    if ("0".equals(code)) {
                        CpIntimacyInfo intimacyInfo = JsonUtils.parseObject(json.optJSONObject("data").toString(), CpIntimacyInfo.class);
                        // With a null callback the return is skipped, but the error block checks
                        // for null too, so nothing is reported.
                        if (callback != null) {
                            callback.onSuccess(intimacyInfo);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onError(-1, message);
                }
            }
        });
    }


    /**
     * 获取勋章墙
     */
    public void getMilestone(String targetAccid, final ResultCallback<MilestoneInfo> callback) {
        // Failure is not sent to an error method: any bad code, missing data or parse error ends
        // in onSuccess(null). Callers must therefore treat a null result as failure.
        Map<String, String> params = new HashMap<>();
        params.put("target_accid", targetAccid);
        HttpClient.get(ApiUrls.MILESTONE, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    String code = json.optString("code");
                    if ("0".equals(code)) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            MilestoneInfo milestoneInfo = new MilestoneInfo();
                            milestoneInfo.setTotal(data.optInt("total"));
                            milestoneInfo.setLighted(data.optInt("lighted"));
                            // The medals array is taken back out as text and parsed into a list by
                            // JsonUtils; what an absent key yields depends on that parser.
                            List<MilestoneInfo.MedalBean> medalList = JsonUtils.parseList(data.optString("medals"), MilestoneInfo.MedalBean.class);
                            milestoneInfo.setMedals(medalList);
                            if (callback != null) {
                                callback.onSuccess(milestoneInfo);
                            }
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        });
    }

    /**
     * GiftWallCallback receives the totals as the server's strings plus the parsed "brief_wall"
     * list. The failure case is the same call with two empty strings and a null list, so there is
     * no separate error method.
     */
    public void getGiftWall(String toAccid, final GiftWallCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("to_accid", toAccid);
        HttpClient.get(ApiUrls.GIFT_WALL, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    String code = json.optString("code");
                    json.optString("msg");
                    if ("0".equals(code)) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            String total = data.optString("total");
                            String lighted = data.optString("lighted");
                            List<GiftWallInfo> giftWallList = JsonUtils.parseList(data.optString("brief_wall"), GiftWallInfo.class);
                            if (callback != null) {
                                callback.onGiftWallLoaded(total, lighted, giftWallList);
                            }
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onGiftWallLoaded("", "", null);
                }
            }
        });
    }


    /**
     * Success passes the parsed "skill_info" list together with "top_level" as the string
     * argument. Failure passes a null list and an empty string.
     */
    public void getSkillList(final StringResultCallback<List<SkillBean>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("", UserSession.getToken());
        HttpClient.get(ApiUrls.SKILL_LIST, params, new HttpCallback() {
            @Override
            public void onResponse(String responseString) {
                try {
                    JSONObject json = new JSONObject(responseString);
                    String code = json.optString("code");
                    if ("0".equals(code)) {
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            String level = data.optString("top_level");
                            List<SkillBean> list = JsonUtils.parseList(data.optString("skill_info"), SkillBean.class);
                            if (callback != null) {
                                callback.onCallback(list, level);
                            }
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onCallback(null, "");
                }
            }
        });
    }

    /**
     * On success, UserProfile.fromJson builds the result from the "data" object, and "0" is passed
     * as the string argument. Every failure passes null and "". Callers can tell the two apart by
     * either argument.
     */
    public void getImUserInfo(String targetAccid, final StringResultCallback<UserProfile> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("targetAccid", targetAccid);
        HttpClient.post(ApiUrls.IM_USER_INFO, map, new HttpCallback() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject userJsonObj = new JSONObject(s);
                    if ("200".equals(userJsonObj.optString("code"))) {
                        JSONObject jsonObject = userJsonObj.optJSONObject("data");
                        if (jsonObject != null) {
                            UserProfile userProfile = UserProfile.fromJson(jsonObject);
                            if (callback != null) {
                                callback.onCallback(userProfile, "0");
                            }
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onCallback(null, "");
                }
            }
        });
    }


    /**
     * 获取用户信息
     */
    public void fetchUserProfile(String accid, String fields, final ResultCallback<UserProfileBean> callback) {
        // Pure delegation with the same arguments; it behaves the same as getUserProfileFields.
        getUserProfileFields(accid, fields, callback);
    }

    /**
     * Same handling as getUserProfile, with the extra "fields" parameter forwarded to a different
     * endpoint. The error path uses the server's code when it was read.
     */
    public void getUserProfileFields(String accid, String fields, final ResultCallback<UserProfileBean> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("targetAccid", accid);
        map.put("fields", fields);
        HttpClient.post(ApiUrls.USER_PROFILE_FIELDS, map, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String code = "";
                String message = "";
                try {
                    JSONObject json = new JSONObject(response);
                    code = json.optString("code");
                    message = json.optString("msg");
                    String data = json.optString("data");

                    if ("200".equals(code) && callback != null && !StringUtils.isEmpty(data)) {
                        UserProfileBean userInfo = JsonUtils.parseObject(data, UserProfileBean.class);
                        if (userInfo != null) {
                            callback.onSuccess(userInfo);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onError(StringUtils.toInt(code), message);
                }
            }
        });
    }

    /**
     * 获取用户信息
     */
    public static void getUserProfileJson(String targetAccid, final SingleCallback<JSONObject> callback) {
        // The callback is invoked exactly once per response: with the "data" object on code "200",
        // otherwise with null. This includes the case where the body is not JSON.
        Map<String, String> params = new HashMap<>();
        params.put("targetAccid", targetAccid);
        HttpClient.post(ApiUrls.USER_PROFILE_JSON, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject = null;
                try {
                    JSONObject json = new JSONObject(response);
                    if (TextUtils.equals("200", json.optString("code"))) {
                        jsonObject = json.optJSONObject("data");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onCallback(jsonObject);
                }
            }
        });
    }

    /**
     * 搜索用户和房间
     *
     * @param content    搜索内容
     * @param pageParams 分页参数
     */
    public static void searchUsersAndRooms(String content, String pageParams, final ResultWithMessageCallback<List<SearchUserAndRoomBean>> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("content", content);
        map.put("pageParams", pageParams);
        HttpClient.post(ApiUrls.SEARCH_USER_AND_ROOM, map, new HttpCallback() {
            @Override
            public void onResponse(String responseString) {
                // Start empty so a failed request reports an empty page token and, when no lists
                // were built, onError(-1, msg) with whatever msg was read.
                String pageStr = "";
                String msg = "";
                List<SearchUserAndRoomBean> list = null;
                try {
                    JSONObject json = new JSONObject(responseString);
                    if ("200".equals(json.optString("code"))) {
                        JSONObject data = json.optJSONObject("data");
                        pageStr = data.optString("pageParams");
                        // The message here comes from inside "data", not from the envelope.
                        msg = data.optString("msg");
                        List<MainCPRoomBean> liveRoomList = JsonUtils.parseList(data.optString("liveRoomDtos"), MainCPRoomBean.class);
                        List<UserProfileBean> userInfoList = JsonUtils.parseList(data.optString("userBaseInfos"), UserProfileBean.class);

                        //房间列表
                        if (liveRoomList != null && liveRoomList.size() > 0) {
                            list = new ArrayList<>();
                            for (int i = 0; i < liveRoomList.size(); i++) {
                                SearchUserAndRoomBean roomBean = new SearchUserAndRoomBean();
                                roomBean.setTag("");
                                roomBean.setRoomId(liveRoomList.get(i).getId());
                                roomBean.setAccid(liveRoomList.get(i).getAccid());
                                roomBean.setHeadImage(liveRoomList.get(i).getCover());
                                roomBean.setStatus(liveRoomList.get(i).getStatus());
                                // The room's display name depends on the logged-in account's sex:
                                // "1" selects getBoyRoomName, and any other value selects getName.
                                if ("1".equals(AccountManager.getInstance(AppContext.getContext()).getSex())) {
                                    roomBean.setNickName(liveRoomList.get(i).getBoyRoomName());
                                } else {
                                    roomBean.setNickName(liveRoomList.get(i).getName());
                                }
                                list.add(roomBean);
                            }
                        }

                        //搜索用户
                        if (userInfoList != null && userInfoList.size() > 0) {
                            // Created here only if no rooms were found, so users are appended to
                            // the room entries rather than replacing them.
                            if (list == null) {
                                list = new ArrayList<>();
                            }
                            for (int i = 0; i < userInfoList.size(); i++) {
                                SearchUserAndRoomBean userBean = new SearchUserAndRoomBean();
                                // Rooms carry the tag "" (SearchUserAdapter tests for it); users carry none.
                                userBean.setTag(null);
                                userBean.setInviteCode(userInfoList.get(i).getInviteCode());
                                userBean.setAccid(userInfoList.get(i).getAccid());
                                userBean.setHeadImage(userInfoList.get(i).getHeadImage());
                                userBean.setNickName(userInfoList.get(i).getNickName());
                                userBean.setSex(userInfoList.get(i).getSex());
                                userBean.setAge(userInfoList.get(i).getAge());
                                //inRoom 为 1 时状态设为 2
                                if (userInfoList.get(i).getUserRoomStatus() != null) {
                                    if (1 == (userInfoList.get(i).getUserRoomStatus().getInRoom())) {
                                        userBean.setStatus("2");
                                    }
                                    userBean.setRoomId(userInfoList.get(i).getUserRoomStatus().getRoomId());
                                }

                                list.add(userBean);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    // A non-null list always has at least one entry, because it is created only
                    // for a non-empty room or user list. When both lists are empty, or parsing
                    // failed, onError runs instead.
                    if (list != null) {
                        callback.onSuccess(list, pageStr);
                    } else {
                        callback.onError(-1, msg);
                    }
                }
            }
        });
    }

}
