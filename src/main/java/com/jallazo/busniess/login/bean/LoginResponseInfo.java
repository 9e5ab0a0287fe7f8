/*
 * Models a login reply as a tree of plain classes whose getters and setters store and return
 * values unchanged. The top level holds a status, a message and one DataBean, which holds tokens
 * and flags as text plus three nested objects. UserInfoArrBean in turn refers to other beans for
 * props, titles, the CP space, the wealth level and the family. Nothing here checks or converts,
 * so any unset object is null and any unset boolean is false. A reader must null-check each level
 * before descending.
 */
package com.jallazo.busniess.login.bean;

import com.jallazo.business.app.account.bean.CpSpace;
import com.jallazo.business.app.account.bean.PropBubbleFrame;
import com.jallazo.business.app.account.bean.PropHeadFrame;
import com.jallazo.business.app.account.bean.PropNamePendant;
import com.jallazo.business.app.account.bean.PropTitle;
import com.jallazo.business.app.account.bean.WealthLevelModel;

import java.io.Serializable;
import java.util.List;

/**
 * The server's answer to a login (one-click, lt or third-party): code "0" is success, data holds
 * the tokens, the account and its profile, and the default nicknames and head images.
 */
public class LoginResponseInfo {
    /**
     * Status as text. Compare with "0".equals(code), which also handles a null code without
     * throwing.
     */
    private String code;
    /**
     * Server text returned unchanged; null when nothing set it.
     */
    private String message;
    /**
     * Null until set, so check it before reading tokens or profile through it.
     */
    private DataBean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Second level: ten text fields and three nested objects. Fields and accessors keep the
     * underscored spelling, so renaming a field changes the property name any name-based mapping
     * sees, and its accessors must be renamed with it.
     */
    public static class DataBean {
        /**
         * Token text kept exactly as received; this class knows no expiry or format for it.
         */
        private String login_token;
        private String tsid;
        /**
         * invite_code and other_invitecode are separate values; nothing here links or compares
         * them.
         */
        private String invite_code;
        /**
         * Status and flag fields in this block are text, not booleans or numbers, so callers
         * compare strings and must allow for null.
         */
        private String juvenile_status;
        /**
         * Times are kept as text with no parsing or unit attached, so comparing or formatting them
         * needs the caller to parse and to handle null or empty input.
         */
        private String reg_time;
        private String san_lian_jump_time;
        private String other_invitecode;
        private String have_invited;
        private String new_user_status;
        /**
         * Text selector stored as given; any choice made from it happens outside this class.
         */
        private String popover_style;
        /**
         * userinfo and user_info_arr are independent. Both carry a sex and a nickname
         * (InfoBean.nickname, UserInfoArrBean.nickName), and nothing keeps them equal, so code
         * must read the one it means.
         */
        private UserinfoBean userinfo;
        private UserInfoArrBean user_info_arr;
        /**
         * Holds four text values split by man and woman; null until set.
         */
        private MoreUserInfo moren_nickname;

        public String getLogin_token() {
            return login_token;
        }

        public void setLogin_token(String login_token) {
            this.login_token = login_token;
        }

        public String getTsid() {
            return tsid;
        }

        public void setTsid(String tsid) {
            this.tsid = tsid;
        }

        public String getInvite_code() {
            return invite_code;
        }

        public void setInvite_code(String invite_code) {
            this.invite_code = invite_code;
        }

        public String getJuvenile_status() {
            return juvenile_status;
        }

        public void setJuvenile_status(String juvenile_status) {
            this.juvenile_status = juvenile_status;
        }

        public String getReg_time() {
            return reg_time;
        }

        public void setReg_time(String reg_time) {
            this.reg_time = reg_time;
        }

        public String getSan_lian_jump_time() {
            return san_lian_jump_time;
        }

        public void setSan_lian_jump_time(String san_lian_jump_time) {
            this.san_lian_jump_time = san_lian_jump_time;
        }

        public String getOther_invitecode() {
            return other_invitecode;
        }

        public void setOther_invitecode(String other_invitecode) {
            this.other_invitecode = other_invitecode;
        }

        public String getHave_invited() {
            return have_invited;
        }

        public void setHave_invited(String have_invited) {
            this.have_invited = have_invited;
        }

        public String getNew_user_status() {
            return new_user_status;
        }

        public void setNew_user_status(String new_user_status) {
            this.new_user_status = new_user_status;
        }

        public String getPopover_style() {
            return popover_style;
        }

        public void setPopover_style(String popover_style) {
            this.popover_style = popover_style;
        }

        public UserinfoBean getUserinfo() {
            return userinfo;
        }

        public void setUserinfo(UserinfoBean userinfo) {
            this.userinfo = userinfo;
        }

        public UserInfoArrBean getUser_info_arr() {
            return user_info_arr;
        }

        public void setUser_info_arr(UserInfoArrBean user_info_arr) {
            this.user_info_arr = user_info_arr;
        }

        public MoreUserInfo getMoren_nickname() {
            return moren_nickname;
        }

        public void setMoren_nickname(MoreUserInfo moren_nickname) {
            this.moren_nickname = moren_nickname;
        }

        /**
         * Identity block: three text fields and a list of InfoBean entries, with no logic of its
         * own.
         */
        public static class UserinfoBean {
            /**
             * accid and mid are separate text values; this class does not relate them.
             */
            private String accid;
            private String mid;
            /**
             * Holds the number from this reply only. BindPhonePresenter writes a newly bound
             * number to AccountManager, not here, so this field does not follow later binds.
             */
            private String mobile;
            /**
             * The list as received: it may be null or empty, and its order is whatever was set. A
             * caller taking the first entry must check the size first.
             */
            private List<InfoBean> info;

            public String getAccid() {
                return accid;
            }

            public void setAccid(String accid) {
                this.accid = accid;
            }

            public String getMid() {
                return mid;
            }

            public void setMid(String mid) {
                this.mid = mid;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            /**
             * Returns the stored list itself, not a copy, so adding to or clearing the result
             * changes this bean.
             */
            public List<InfoBean> getInfo() {
                return info;
            }

            /**
             * Stores the caller's list reference, so later changes to that list show through
             * getInfo.
             */
            public void setInfo(List<InfoBean> info) {
                this.info = info;
            }

            /**
             * One info entry of six text fields. Its sex and nickname are separate from those in
             * UserInfoArrBean.
             */
            public static class InfoBean {
                private String sex;
                /**
                 * usertype here and userType in UserInfoArrBean differ in case and are separate
                 * fields with no link.
                 */
                private String usertype;
                private String nickname;
                private String figureurl;
                private String accountname;
                /**
                 * Text, not a parsed time.
                 */
                private String createtime;

                public String getSex() {
                    return sex;
                }

                public void setSex(String sex) {
                    this.sex = sex;
                }

                public String getUsertype() {
                    return usertype;
                }

                public void setUsertype(String usertype) {
                    this.usertype = usertype;
                }

                public String getNickname() {
                    return nickname;
                }

                public void setNickname(String nickname) {
                    this.nickname = nickname;
                }

                public String getFigureurl() {
                    return figureurl;
                }

                public void setFigureurl(String figureurl) {
                    this.figureurl = figureurl;
                }

                public String getAccountname() {
                    return accountname;
                }

                public void setAccountname(String accountname) {
                    this.accountname = accountname;
                }

                public String getCreatetime() {
                    return createtime;
                }

                public void setCreatetime(String createtime) {
                    this.createtime = createtime;
                }

            }
        }

        /**
         * Profile block of thirty-three fields: display data, review states, CP data, prop and
         * title objects and nested beans, each with a plain getter and setter.
         */
        public static class UserInfoArrBean {
            private String sex;
            private String nickName;
            /**
             * Birthday as text. No age is derived here, so callers parse it themselves.
             */
            private String birthDay;
            private String headImage;
            private String place;
            /**
             * peerlevel, superRGrade and beautnum are text even when numeric. Parse them before
             * comparing, since "10" sorts before "9" as a string.
             */
            private String peerlevel;
            private String superRGrade;
            private String beautnum;
            /**
             * Each image and nickname has its own examine and status text, and nothing here keeps
             * headImage or nickName in step with them. A change to one must set the others
             * explicitly.
             */
            private String headImageExamine;
            private String headImageStatus;
            private String nickNameStatus;
            private String nickNameExamine;
            private String verifiedStatus;
            /**
             * Booleans here default to false, so an unset value reads the same as an explicit
             * false.
             */
            private boolean sisterLabel;
            /**
             * hasCp is independent of the cp text fields and of cpSpace. A false hasCp can coexist
             * with a non-null cpNick, so code that shows CP data must choose which one to go by.
             */
            private boolean hasCp;
            private String cpTag;
            private String cpNick;
            private String cpLevel;
            private String cpOtherAccId;
            private String cpOtherHeadImage;
            private boolean cpWhiteList;
            /**
             * userType and superAdmin are text flags; compare them as strings and allow for null.
             */
            private String userType;
            private String superAdmin;
            /**
             * Prop objects are null when unset. Each getter returns the stored reference, so a
             * caller that changes the returned object changes this profile too.
             */
            private PropHeadFrame propHeadFrame;
            private PropBubbleFrame propBubbleFrame;
            private String freeStage;
            private PropTitle propTitle;
            private PropNamePendant propNamePendant;
            /**
             * Same PropTitle type as propTitle but its own field; setting one never touches the
             * other.
             */
            private PropTitle punishmentTitle;
            private String cuteSisterTag;
            /**
             * Null until set, so a caller reading the family role or ids must check it first.
             */
            private UserFamilyInfo userFamily;
            /**
             * CP space object, separate from the flat cp fields above; each may be set or null
             * independently.
             */
            private CpSpace cpSpace;
            /**
             * Null until set; read it through getWealthLevelModel only after a null check.
             */
            private WealthLevelModel wealthLevelModel;

            public String getSex() {
                return sex;
            }

            public void setSex(String sex) {
                this.sex = sex;
            }

            public String getNickName() {
                return nickName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public String getBirthDay() {
                return birthDay;
            }

            public void setBirthDay(String birthDay) {
                this.birthDay = birthDay;
            }

            public String getHeadImage() {
                return headImage;
            }

            public void setHeadImage(String headImage) {
                this.headImage = headImage;
            }

            public String getPlace() {
                return place;
            }

            public void setPlace(String place) {
                this.place = place;
            }

            public String getPeerlevel() {
                return peerlevel;
            }

            public void setPeerlevel(String peerlevel) {
                this.peerlevel = peerlevel;
            }

            public String getSuperRGrade() {
                return superRGrade;
            }

            public void setSuperRGrade(String superRGrade) {
                this.superRGrade = superRGrade;
            }

            public String getBeautnum() {
                return beautnum;
            }

            public void setBeautnum(String beautnum) {
                this.beautnum = beautnum;
            }

            public String getHeadImageExamine() {
                return headImageExamine;
            }

            public void setHeadImageExamine(String headImageExamine) {
                this.headImageExamine = headImageExamine;
            }

            public String getHeadImageStatus() {
                return headImageStatus;
            }

            public void setHeadImageStatus(String headImageStatus) {
                this.headImageStatus = headImageStatus;
            }

            public String getNickNameStatus() {
                return nickNameStatus;
            }

            public void setNickNameStatus(String nickNameStatus) {
                this.nickNameStatus = nickNameStatus;
            }

            public String getNickNameExamine() {
                return nickNameExamine;
            }

            public void setNickNameExamine(String nickNameExamine) {
                this.nickNameExamine = nickNameExamine;
            }

            public String getVerifiedStatus() {
                return verifiedStatus;
            }

            public void setVerifiedStatus(String verifiedStatus) {
                this.verifiedStatus = verifiedStatus;
            }

            public boolean isSisterLabel() {
                return sisterLabel;
            }

            public void setSisterLabel(boolean sisterLabel) {
                this.sisterLabel = sisterLabel;
            }

            public boolean isHasCp() {
                return hasCp;
            }

            public void setHasCp(boolean hasCp) {
                this.hasCp = hasCp;
            }

            public String getCpTag() {
                return cpTag;
            }

            public void setCpTag(String cpTag) {
                this.cpTag = cpTag;
            }

            public String getCpNick() {
                return cpNick;
            }

            public void setCpNick(String cpNick) {
                this.cpNick = cpNick;
            }

            public String getCpLevel() {
                return cpLevel;
            }

            public void setCpLevel(String cpLevel) {
                this.cpLevel = cpLevel;
            }

            public String getCpOtherAccId() {
                return cpOtherAccId;
            }

            public void setCpOtherAccId(String cpOtherAccId) {
                this.cpOtherAccId = cpOtherAccId;
            }

            public String getCpOtherHeadImage() {
                return cpOtherHeadImage;
            }

            public void setCpOtherHeadImage(String cpOtherHeadImage) {
                this.cpOtherHeadImage = cpOtherHeadImage;
            }

            public boolean isCpWhiteList() {
                return cpWhiteList;
            }

            public void setCpWhiteList(boolean cpWhiteList) {
                this.cpWhiteList = cpWhiteList;
            }

            public String getUserType() {
                return userType;
            }

            public void setUserType(String userType) {
                this.userType = userType;
            }

            public String getSuperAdmin() {
                return superAdmin;
            }

            public void setSuperAdmin(String superAdmin) {
                this.superAdmin = superAdmin;
            }

            public PropHeadFrame getPropHeadFrame() {
                return propHeadFrame;
            }

            public void setPropHeadFrame(PropHeadFrame propHeadFrame) {
                this.propHeadFrame = propHeadFrame;
            }

            public PropBubbleFrame getPropBubbleFrame() {
                return propBubbleFrame;
            }

            public void setPropBubbleFrame(PropBubbleFrame propBubbleFrame) {
                this.propBubbleFrame = propBubbleFrame;
            }

            public String getFreeStage() {
                return freeStage;
            }

            public void setFreeStage(String freeStage) {
                this.freeStage = freeStage;
            }

            public PropTitle getPropTitle() {
                return propTitle;
            }

            public void setPropTitle(PropTitle propTitle) {
                this.propTitle = propTitle;
            }

            public PropNamePendant getPropNamePendant() {
                return propNamePendant;
            }

            public void setPropNamePendant(PropNamePendant propNamePendant) {
                this.propNamePendant = propNamePendant;
            }

            public PropTitle getPunishmentTitle() {
                return punishmentTitle;
            }

            public void setPunishmentTitle(PropTitle punishmentTitle) {
                this.punishmentTitle = punishmentTitle;
            }

            public String getCuteSisterTag() {
                return cuteSisterTag;
            }

            public void setCuteSisterTag(String cuteSisterTag) {
                this.cuteSisterTag = cuteSisterTag;
            }

            public UserFamilyInfo getUserFamily() {
                return userFamily;
            }

            public void setUserFamily(UserFamilyInfo userFamily) {
                this.userFamily = userFamily;
            }

            public CpSpace getCpSpace() {
                return cpSpace;
            }

            public void setCpSpace(CpSpace cpSpace) {
                this.cpSpace = cpSpace;
            }

            public WealthLevelModel getWealthLevelModel() {
                return wealthLevelModel;
            }

            public void setWealthLevelModel(WealthLevelModel wealthLevelModel) {
                this.wealthLevelModel = wealthLevelModel;
            }

        }

        /**
         * Four text values split into man and woman nicknames and head images. Nothing here picks
         * one by sex, so the caller chooses.
         */
        public static class MoreUserInfo {
            private String man_nickname;
            private String woman_nickname;
            private String man_headimg;
            private String woman_headimg;

            public String getMan_nickname() {
                return man_nickname;
            }

            public void setMan_nickname(String man_nickname) {
                this.man_nickname = man_nickname;
            }

            public String getWoman_nickname() {
                return woman_nickname;
            }

            public void setWoman_nickname(String woman_nickname) {
                this.woman_nickname = woman_nickname;
            }

            public String getMan_headimg() {
                return man_headimg;
            }

            public void setMan_headimg(String man_headimg) {
                this.man_headimg = man_headimg;
            }

            public String getWoman_headimg() {
                return woman_headimg;
            }

            public void setWoman_headimg(String woman_headimg) {
                this.woman_headimg = woman_headimg;
            }

        }
    }
}
