/*
 * Keeps the logged-in account as a process-wide singleton. The first call to getAccountInfo loads
 * it from AccountStorage, later calls return the cached object, and saveAccount or clearAccount
 * replace both the cache and the stored copy. Most getters go through info(), which substitutes an
 * empty AccountInfo when no account is cached, so they return that object's values instead of
 * throwing. Setters change the cached object and then call save, which writes only when a real
 * account is cached. Many methods are plain aliases of one another.
 */
package com.jallazo.business.app.account.manager;

import android.content.Context;
import android.text.TextUtils;

import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.bean.AccountInfo;
import com.jallazo.business.app.account.bean.LoginInfo;
import com.jallazo.business.app.account.bean.PropBubbleFrame;
import com.jallazo.business.app.account.bean.PropHeadFrame;
import com.jallazo.business.app.account.bean.PropNamePendant;
import com.jallazo.business.app.account.bean.PropSkill;
import com.jallazo.business.app.account.bean.PropTitle;
import com.jallazo.business.app.account.bean.WealthLevelModel;
import com.jallazo.business.app.account.storage.AccountStorage;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.event.AppEvent;

/**
 * The logged-in account. Holds the AccountInfo that AccountStorage keeps in prefs; callers that
 * change the returned AccountInfo save it again through AccountStorage or saveAccount.
 */
public class AccountManager {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static AccountManager instance;

    /**
     * Uses the application context when one exists, so the static singleton does not hold on to an
     * Activity.
     */
    private final Context context;
    private AccountInfo account;
    /**
     * Tracks whether storage has been read, separately from account, because a null account after
     * loading means logged out and must not cause a reload on every call.
     */
    private boolean loaded;

    private AccountManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. A null context falls
     * back to AppContext, and the context passed on any later call is ignored.
     */
    public static synchronized AccountManager getInstance(Context context) {
        if (instance == null) {
            instance = new AccountManager(context != null ? context : AppContext.getContext());
        }
        return instance;
    }

    /** The login token ("lt") of the logged-in account, "" when logged out. */
    public static String getToken() {
        // Being static, it reaches the singleton through AppContext, which also triggers the first
        // load if nothing has been read yet.
        AccountInfo info = getInstance(AppContext.getContext()).getAccountInfo();
        return info == null || info.getLoginToken() == null ? "" : info.getLoginToken();
    }

    public static AccountManager getUser(Context context) {
        return getInstance(context);
    }

    public static AccountInfo getUserInfo(Context context) {
        return getInstance(context).getAccountInfo();
    }

    /**
     * Shares its monitor with saveAccount and clearAccount, so a first load cannot interleave with
     * a replace. Once loaded is true, nothing sets it back, so storage is read at most once per
     * instance.
     */
    public synchronized AccountInfo getAccountInfo() {
        if (!loaded) {
            account = AccountStorage.loadAccount(context);
            loaded = true;
        }
        return account;
    }

    public AccountInfo getUserInfo() {
        return getAccountInfo();
    }

    public AccountInfo getUserProfile() {
        return getAccountInfo();
    }

    public AccountInfo getUserConfig() {
        return getAccountInfo();
    }

    /**
     * Never returns null. Without an account it hands back a new, uncached AccountInfo, so getters
     * read its defaults and setters change an object that is then dropped.
     */
    private AccountInfo info() {
        AccountInfo info = getAccountInfo();
        return info != null ? info : new AccountInfo();
    }

    /** Stores the account, then posts the event that tells how it was obtained. */
    public void saveAccount(AccountInfo accountInfo, AppEvent event) {
        // Only the cache swap is under the lock. The storage write and then the event follow it,
        // so listeners that call getAccountInfo already see the new account.
        synchronized (this) {
            account = accountInfo;
            loaded = true;
        }
        AccountStorage.saveAccount(context, accountInfo);
        // A null event stores the account with no dispatch.
        if (event != null) {
            EventBus.getInstance().dispatch(event);
        }
    }

    /**
     * Persists only a cached account. When there is none, the setter's change went to the
     * throwaway object from info() and nothing is written.
     */
    private void save() {
        AccountInfo info = getAccountInfo();
        if (info != null) {
            AccountStorage.saveAccount(context, info);
        }
    }

    public void clearAccount() {
        synchronized (this) {
            account = null;
            loaded = true;
        }
        // Wipes every key in that preferences file; commit writes synchronously on the calling
        // thread. loaded stays true, so the old account is not read back.
        context.getSharedPreferences("zouduoduo_account", Context.MODE_PRIVATE).edit().clear().commit();
    }

    public void logout() {
        // Same as logOff: only the local cache and the stored prefs are cleared, and no event is
        // dispatched.
        clearAccount();
    }

    /** Account cancellation: the local account goes exactly as on logout. */
    public void logOff() {
        clearAccount();
    }

    public boolean isLogin() {
        AccountInfo info = getAccountInfo();
        // Logged in means a cached account with a non-empty accid; an account object without an
        // accid does not count.
        return info != null && !TextUtils.isEmpty(info.getAccid());
    }

    public String getAccid() {
        return info().getAccid();
    }

    public String getAccId() {
        return getAccid();
    }

    public String getImAccount() {
        return getAccid();
    }

    /** The IM user id: the user's invite code (chat peers and message senders go by it). */
    public String getUid() {
        return getInviteCode();
    }

    /** The same id as getUid: the invite code. */
    public String getUserId() {
        return getInviteCode();
    }

    public String getAccountId() {
        return getUserId();
    }

    /** The server's numeric user id (mid). */
    public String getMuid() {
        return info().getMid();
    }

    public String getSex() {
        return info().getSex();
    }

    public String getGender() {
        return getSex();
    }

    public String getNickName() {
        return info().getNickName();
    }

    public String getNickname() {
        return getNickName();
    }

    public String getUserName() {
        return getNickName();
    }

    public String getHeadImg() {
        return info().getHeadImg();
    }

    public String getHeadImage() {
        return getHeadImg();
    }

    public String getAvatar() {
        return getHeadImg();
    }

    public String getAvatarUrl() {
        return getHeadImg();
    }

    public String getHeadUrl() {
        return getHeadImg();
    }

    public void setHeadImg(String headImg) {
        info().setHeadImg(headImg);
        // Changes the cached account in place and then persists it; the other setters here follow
        // the same two steps.
        save();
    }

    public String getBirthday() {
        return info().getBirthDay();
    }

    public void setBirthday(String birthday) {
        info().setBirthDay(birthday);
        save();
    }

    public String getInviteCode() {
        return info().getInviteCode();
    }

    public String getMobile() {
        return info().getMobile();
    }

    public void setMobile(String mobile) {
        info().setMobile(mobile);
        save();
    }

    public boolean hasBindPhone() {
        // A null or empty mobile means no phone is bound.
        return !TextUtils.isEmpty(info().getMobile());
    }

    public String getRegisterTime() {
        return info().getRegisterTime();
    }

    public String getSignature() {
        return info().getSignature();
    }

    public String getLoginToken() {
        return info().getLoginToken();
    }

    public String getAccessToken() {
        return info().getAccessToken();
    }

    public int getUserType() {
        String type = info().getUserType();
        try {
            // Trims before parsing, so " 2 " gives 2; null, empty or non-numeric text such as "x"
            // gives 0.
            return TextUtils.isEmpty(type) ? 0 : Integer.parseInt(type.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean isNewUser() {
        // Only the exact string "1" marks a new user; null or any other value means not new.
        return "1".equals(info().getNew_user_status());
    }

    /** A visitor login is login type 0. */
    public boolean isVisitor() {
        AccountInfo info = getAccountInfo();
        // Unlike isLogin, having no cached account at all also counts as a visitor.
        return info == null || info.getLoginType() == 0;
    }

    public boolean isAdmin() {
        // Only the exact string "1" in superAdmin grants admin.
        return "1".equals(info().getSuperAdmin());
    }

    public boolean hasManagePermission() {
        return isAdmin();
    }

    public int getFamilyRole() {
        return info().getFamilyRole();
    }

    public int getRole() {
        return getFamilyRole();
    }

    public boolean hasFamily() {
        // Any role above 0 counts as family membership; 0 or a negative role means none.
        return getFamilyRole() > 0;
    }

    public boolean isVip() {
        return info().isVip();
    }

    public boolean isOfficial() {
        return info().isOfficial();
    }

    public boolean isCuteSister() {
        return info().isNewSister();
    }

    public void setCuteSister(boolean cuteSister) {
        info().setNewSister(cuteSister);
        save();
    }

    public boolean isCuteSisterTag() {
        return info().isCuteSisterTag();
    }

    public boolean isCpFlag() {
        return info().isCpFlag();
    }

    public void setCpFlag(boolean cpFlag) {
        info().setCpFlag(cpFlag);
        save();
    }

    public void setHasCp(boolean hasCp) {
        info().setHasCp(hasCp);
        save();
    }

    /** "1" when the account has a CP, else "0". */
    public String getCpStatus() {
        return info().isHasCp() ? "1" : "0";
    }

    /** The CP partner's account id; empty when the user has no CP. */
    public String getCpId() {
        return info().getCpOtherAccId();
    }

    public String getCpType() {
        return info().getCpType();
    }

    public String getCpNick() {
        return info().getCpNick();
    }

    public void setCpNickname(String nickname) {
        info().setCpNick(nickname);
        save();
    }

    /** The CP level as a number (stored as text); 0 without one. */
    public int getCpLevel() {
        try {
            // Any failure gives 0: a null level throws on trim and "x" fails to parse, and both
            // are caught here. " 3" gives 3.
            return Integer.parseInt(info().getCpLevel().trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public void setCpLevel(String level) {
        info().setCpLevel(level);
        save();
    }

    public String getCpOtherHeadImg() {
        return info().getCpOtherHeadImg();
    }

    public void setCpHeadImage(String headImage) {
        info().setCpOtherHeadImg(headImage);
        save();
    }

    public void setCpAccid(String accid) {
        info().setCpOtherAccId(accid);
        save();
    }

    public void updateInviteStatus(boolean invited) {
        info().setHaveInvited(invited);
        save();
    }

    public PropHeadFrame getHeadFrame() {
        return info().getPropHeadFrame();
    }

    public PropBubbleFrame getBubbleFrame() {
        return info().getPropBubbleFrame();
    }

    public PropTitle getPropTitle() {
        return info().getPropTitle();
    }

    public PropSkill getPropSkill() {
        return info().getPropSkill();
    }

    public PropNamePendant getPropNamePendant() {
        return info().getPropNamePendant();
    }

    public PropNamePendant getNamePendant() {
        return getPropNamePendant();
    }

    public WealthLevelModel getWealthLevel() {
        return info().getWealthLevelModel();
    }

    /** The third-party login record of one platform, null when that platform was never bound. */
    public LoginInfo getAuthInfo(int platform) {
        AccountInfo info = getAccountInfo();
        // A missing account and a missing third-party map both give null before the lookup.
        if (info == null || info.getThirdInfo() == null) {
            return null;
        }
        return info.getThirdInfo().get(platform);
    }

    public String getFlag() {
        return info().getFlag();
    }

    public String getMikeMode() {
        return info().getMikeMode();
    }

    public String getDispatchPopupSwitch() {
        return info().getDispatchPopupSwitch();
    }

    public String getUploadStatus() {
        return info().getUploadStatus();
    }

    public String getStatusFlag() {
        return info().getStatusFlag();
    }

    public String getStatus() {
        return info().getStatus();
    }

    public String getInnerAuth() {
        return info().getInnerAuth();
    }

    public String getDynamicFilterFlag() {
        return info().getDynamicFilterFlag();
    }

    public String getUserKey() {
        return info().getUserKey();
    }

    /** The punishment title. */
    public PropTitle getPunishTitle() {
        return info().getPunishmentTitle();
    }

    public PropTitle getPropPunishTitle() {
        return getPunishTitle();
    }

    public LoginInfo getLoginInfo(int platform) {
        return getAuthInfo(platform);
    }

    public String getNick() {
        return getNickName();
    }

    public String getBeautNum() {
        return info().getBeautnum();
    }

    /** The id shown to users: the invite code. */
    public String getShowId() {
        return getInviteCode();
    }

    /** The family tag shows for members of a family. */
    public boolean isFamilyTagEnabled() {
        return hasFamily();
    }
}
