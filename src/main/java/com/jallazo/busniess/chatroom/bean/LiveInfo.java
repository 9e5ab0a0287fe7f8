/*
 * Holds the state of one chat room as the client sees it, and builds it from the server's JSON
 * through the static parse method, the only code here with logic beyond field access. parse reads
 * top-level keys directly. It copies some nested objects (liveRoomInfo, ktvInfoVo, userInfo,
 * smallGroupPkCountDown, cp3flowInfo) field by field and hands the others to the parse methods of
 * their own bean types. A nested object that is absent leaves its field null. Parsing also touches
 * shared account state, because it can clear the account's cute-sister flag. Getters and setters
 * run no checks, except getPkRankVoInfo, which returns an empty object in place of null.
 */
package com.jallazo.busniess.chatroom.bean;

import android.text.TextUtils;

import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.app.account.bean.PropHeadFrame;
import com.jallazo.busniess.chatroom.grab_song.data.GrabSongData;
import com.jallazo.busniess.chatroom.seatmap.SeatMapper;

import java.io.Serializable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements Serializable, so writing an instance with Java serialization also needs the type of
 * every non-null field, such as Seat and the nested info beans, to be serializable.
 */
public class LiveInfo implements Serializable {

    /**
     * Filled from liveRoomInfo.id; stays null when the response has no liveRoomInfo object, as do
     * the other room fields below that come from that object.
     */
    private String id;
    private String accid;
    private String inviteCode;
    private String nickName;
    private String headImage;
    private String channelId;//频道id
    private String cover;//房间封面
    private String liveType;//房间类型
    private String name;    //房间名称
    private String boyRoomName;    //男生在线房间名称
    private String recruitStatus;
    private String rtcType;//RTC类型
    /**
     * Read with optInt, so a missing or non-numeric status becomes 0; subLiveType follows the same
     * rule.
     */
    private int status;//房间状态
    private int subLiveType;//房间子类型
    private String role;//创建人 房主 管理员
    private String rtcToken;//RTC token
    private String familyGroupId;//家族聊天ID
    /**
     * True only when needSoundCheck is the string "1"; any other value, including a missing key,
     * gives false.
     */
    private boolean needCheckVoice;//开播之前的声音检测
    private String password;//密码
    /**
     * Set from liveRoomInfo.publicRoom by the same "1" rule; its accessors are isPublicRoom and
     * setPublicRoom.
     */
    private boolean isPublicRoom;//是否是公屏房间
    private String roomBg;
    private String ownerAccid;//房主的accid
    private String hadCountDown;
    /**
     * totalTime and remainTime are top-level longs read with optLong, so each is 0 when missing.
     */
    private long totalTime;
    private long remainTime;
    private long triggerInviteLength;
    private long upMikeGuardTime;//上麦守护时长
    private int upMikeGoldNum;//上麦金币数
    private long upMikeCardNum;//上麦卡数量
    private int cp3Tag;//三人CP标签

    public String getSmallGroupId() {
        return smallGroupId;
    }

    public void setSmallGroupId(String smallGroupId) {
        this.smallGroupId = smallGroupId;
    }

    private String smallGroupId;
    private String cp3TagSmallIcon;//三人CP标签小图标
    private String cp3TagName;//三人CP标签名

    public String getRecruitStatus() {
        return recruitStatus;
    }

    public void setRecruitStatus(String recruitStatus) {
        this.recruitStatus = recruitStatus;
    }

    private int playStatus;          //玩家开玩状态，取自hostStatus

    public int getPlayStatus() {
        return playStatus;
    }

    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }

    /**
     * Seats in response order. Null when liveMikes is absent, but an empty list when the array is
     * present and empty. As a CopyOnWriteArrayList it can be iterated while another thread changes
     * it, each iteration seeing a snapshot; the getter hands out this same list, not a copy.
     */
    private CopyOnWriteArrayList<Seat> liveMikes;

    public String getRedPackageStatus() {
        return redPackageStatus;
    }

    public void setRedPackageStatus(String redPackageStatus) {
        this.redPackageStatus = redPackageStatus;
    }

    private String redPackageStatus;    //红包状态
    private String iconNotify;      //房间公告
    private String iconText;

    private SeatBackgroundStyle seatBackgroundStyle;//座位背景样式

    public ThreeCpTagStage getThreeCpTagStage() {
        return threeCpTagStage;
    }

    public void setThreeCpTagStage(ThreeCpTagStage threeCpTagStage) {
        this.threeCpTagStage = threeCpTagStage;
    }

    private ThreeCpTagStage threeCpTagStage;

    public int getCp3Tag() {
        return cp3Tag;
    }

    public void setCp3Tag(int cp3Tag) {
        this.cp3Tag = cp3Tag;
    }

    public String getCp3TagSmallIcon() {
        return cp3TagSmallIcon;
    }

    public void setCp3TagSmallIcon(String cp3TagSmallIcon) {
        this.cp3TagSmallIcon = cp3TagSmallIcon;
    }

    public String getCp3TagName() {
        return cp3TagName;
    }

    public void setCp3TagName(String cp3TagName) {
        this.cp3TagName = cp3TagName;
    }

    public int getGameLevel() {
        return gameLevel;
    }

    public void setGameLevel(int gameLevel) {
        this.gameLevel = gameLevel;
    }

    /**
     * Defaults to 1 when liveRoomInfo lacks gameLevel, but stays at the field default 0 when
     * liveRoomInfo itself is missing.
     */
    private int gameLevel;          //游戏等级

    public int getGameStatus() {
        return gameStatus;
    }

    public void setGameStatus(int gameStatus) {
        this.gameStatus = gameStatus;
    }

    private int gameStatus;

    public String getIconNotify() {
        return iconNotify;
    }

    public void setIconNotify(String iconNotify) {
        this.iconNotify = iconNotify;
    }

    public String getIconText() {
        return iconText;
    }

    public void setIconText(String iconText) {
        this.iconText = iconText;
    }

    public int getUpMikeGoldNum() {
        return upMikeGoldNum;
    }

    public void setUpMikeGoldNum(int upMikeGoldNum) {
        this.upMikeGoldNum = upMikeGoldNum;
    }

    public long getUpMikeCardNum() {
        return upMikeCardNum;
    }

    public void setUpMikeCardNum(long upMikeCardNum) {
        this.upMikeCardNum = upMikeCardNum;
    }

    public CopyOnWriteArrayList<Seat> getLiveMikes() {
        return liveMikes;
    }

    public void setLiveMikes(CopyOnWriteArrayList<Seat> liveMikes) {
        this.liveMikes = liveMikes;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getLiveType() {
        return liveType;
    }

    public void setLiveType(String liveType) {
        this.liveType = liveType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBoyRoomName() {
        return boyRoomName;
    }

    public void setBoyRoomName(String boyRoomName) {
        this.boyRoomName = boyRoomName;
    }

    public String getRtcType() {
        return rtcType;
    }

    public void setRtcType(String rtcType) {
        this.rtcType = rtcType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSubLiveType() {
        return subLiveType;
    }

    public void setSubLiveType(int subLiveType) {
        this.subLiveType = subLiveType;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getRtcToken() {
        return rtcToken;
    }

    public void setRtcToken(String rtcToken) {
        this.rtcToken = rtcToken;
    }

    public String getFamilyGroupId() {
        return familyGroupId;
    }

    public void setFamilyGroupId(String familyGroupId) {
        this.familyGroupId = familyGroupId;
    }

    public boolean isNeedCheckVoice() {
        return needCheckVoice;
    }

    public void setNeedCheckVoice(boolean needCheckVoice) {
        this.needCheckVoice = needCheckVoice;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRoomBg() {
        return roomBg;
    }

    public void setRoomBg(String roomBg) {
        this.roomBg = roomBg;
    }

    public String getOwnerAccid() {
        return ownerAccid;
    }

    public void setOwnerAccid(String ownerAccid) {
        this.ownerAccid = ownerAccid;
    }

    public SeatBackgroundStyle getSeatBackgroundStyle() {
        return seatBackgroundStyle;
    }

    public void setSeatBackgroundStyle(SeatBackgroundStyle seatBackgroundStyle) {
        this.seatBackgroundStyle = seatBackgroundStyle;
    }

    public boolean isPublicRoom() {
        return isPublicRoom;
    }

    public void setPublicRoom(boolean publicRoom) {
        isPublicRoom = publicRoom;
    }

    /**
     * Parsed from the nested ufcr object, while ufcrTask is built by CompereTask.parse2 from the
     * whole response.
     */
    private CompereTask compereTask;            // 播主任务

    /**
     * May stay null after parsing; getPkRankVoInfo keeps that null from reaching callers.
     */
    private PkRankVoInfo pkRankVoInfo;//pk排行榜数据
    //ktv
    private int songStatus;     //歌曲状态
    private int songOrderedCount;//这个房间已点歌的总数量
    private KtvSongInfo songInfo;
    private AudienceUser userInfo;//个人信息
    private RoomGameInfo roomGameInfo;
    private CarTeamInfo carTeamInfo;//车队信息

    private int sendWeddingBlessing; //是否可发送婚礼祝福
    private WeddingRoomInfo weddingInfo;//婚礼房间信息
    private FamilyBossData familyBossData;
    private int currentHeart;//当前心愿值
    private int totalHeart;//总心愿值

    public GrabSongData getKtvGrabSongData() {
        return ktvGrabSongData;
    }

    public void setKtvGrabSongData(GrabSongData ktvGrabSongData) {
        this.ktvGrabSongData = ktvGrabSongData;
    }

    /**
     * Set from ktvRobData when present; otherwise set to a fresh empty GrabSongData only when
     * SeatMapper maps the room to position 12, and left null in every other case.
     */
    private GrabSongData ktvGrabSongData;//抢唱

    public FamilyBossData getFamilyBossData() {
        return familyBossData;
    }

    public void setFamilyBossData(FamilyBossData familyBossData) {
        this.familyBossData = familyBossData;
    }

    /**
     * String codes for liveType; parse stores liveType exactly as received and does not check it
     * against these values.
     */
    public static final String AUDIO_NORMAL_TYPE = "1";//普通房
    public static final String AUDIO_SMALL_DARK_ROOM_TYPE = "2";
    public static final String AUDIO_SMALL_DARK_CP_ROOM_TYPE = "3";
    public static final String AUDIO_ROOM_FAMILY_PK = "4";//家族pk
    public static final String AUDIO_ROOM_WEDDING = "5";//婚礼房间

    /**
     * Copied from liveType once, in parse; setLiveType does not update it, so it keeps the parsed
     * value even after the live type changes.
     */
    private String enterLiveType;       //入场时的房间类型

    public String getEnterLiveType() {
        return enterLiveType;
    }

    public void setEnterLiveType(String enterLiveType) {
        this.enterLiveType = enterLiveType;
    }

    public String getEnterSubLiveType() {
        return enterSubLiveType;
    }

    public void setEnterSubLiveType(String enterSubLiveType) {
        this.enterSubLiveType = enterSubLiveType;
    }

    /**
     * Stored as a string because parse converts the int subLiveType, so 3 becomes "3" and a
     * missing key becomes "0"; null when liveRoomInfo is absent.
     */
    private String enterSubLiveType; //入场时的子类型


    public int getSongStatus() {
        return songStatus;
    }

    public void setSongStatus(int songStatus) {
        this.songStatus = songStatus;
    }

    public int getSongOrderedCount() {
        return songOrderedCount;
    }

    public void setSongOrderedCount(int songOrderedCount) {
        this.songOrderedCount = songOrderedCount;
    }

    public KtvSongInfo getSongInfo() {
        return songInfo;
    }

    public void setSongInfo(KtvSongInfo songInfo) {
        this.songInfo = songInfo;
    }

    public String getHadCountDown() {
        return hadCountDown;
    }

    public void setHadCountDown(String hadCountDown) {
        this.hadCountDown = hadCountDown;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public long getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(long remainTime) {
        this.remainTime = remainTime;
    }

    public AudienceUser getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(AudienceUser userInfo) {
        this.userInfo = userInfo;
    }

    public RoomGameInfo getRoomGameInfo() {
        return roomGameInfo;
    }

    public void setRoomGameInfo(RoomGameInfo roomGameInfo) {
        this.roomGameInfo = roomGameInfo;
    }

    public RoomGameInfo getNewRoomGameInfo() {
        return newRoomGameInfo;
    }

    public void setNewRoomGameInfo(RoomGameInfo newRoomGameInfo) {
        this.newRoomGameInfo = newRoomGameInfo;
    }

    /**
     * Parsed from gameInfoV2 by the same RoomGameInfo.parse that fills roomGameInfo from gameInfo;
     * both are kept side by side.
     */
    private RoomGameInfo newRoomGameInfo;

    public CarTeamInfo getCarTeamInfo() {
        return carTeamInfo;
    }

    public void setCarTeamInfo(CarTeamInfo carTeamInfo) {
        this.carTeamInfo = carTeamInfo;
    }

    public PkRankVoInfo getPkRankVoInfo() {
        // Never returns null. When no pkRankVo was parsed, it builds a new empty PkRankVoInfo on
        // every call without storing it, so changes made to the returned object are not kept.
        return pkRankVoInfo == null ? new PkRankVoInfo() : pkRankVoInfo;
    }

    public void setPkRankVoInfo(PkRankVoInfo pkRankVoInfo) {
        this.pkRankVoInfo = pkRankVoInfo;
    }

    public long getTriggerInviteLength() {
        return triggerInviteLength;
    }

    public void setTriggerInviteLength(long triggerInviteLength) {
        this.triggerInviteLength = triggerInviteLength;
    }

    public long getUpMikeGuardTime() {
        return upMikeGuardTime;
    }

    public void setUpMikeGuardTime(long upMikeGuardTime) {
        this.upMikeGuardTime = upMikeGuardTime;
    }

    public CompereTask getCompereTask() {
        return compereTask;
    }

    public void setCompereTask(CompereTask compereTask) {
        this.compereTask = compereTask;
    }

    public long getTempCpGiftDelay() {
        return tempCpGiftDelay;
    }

    public void setTempCpGiftDelay(long tempCpGiftDelay) {
        this.tempCpGiftDelay = tempCpGiftDelay;
    }

    /**
     * Filled from the delayJumpScreen key rather than a key of its own name.
     */
    private long tempCpGiftDelay;       //临时CP守护礼物等待时长

    public WeddingRoomInfo getWeddingInfo() {
        return weddingInfo;
    }

    public void setWeddingInfo(WeddingRoomInfo weddingInfo) {
        this.weddingInfo = weddingInfo;
    }

    public int getSendWeddingBlessing() {
        return sendWeddingBlessing;
    }

    public void setSendWeddingBlessing(int sendWeddingBlessing) {
        this.sendWeddingBlessing = sendWeddingBlessing;
    }

    public TimedItemInfo getSmallGroupPkCountDownInfo() {
        return smallGroupPkCountDownInfo;
    }

    public void setSmallGroupPkCountDownInfo(TimedItemInfo smallGroupPkCountDownInfo) {
        this.smallGroupPkCountDownInfo = smallGroupPkCountDownInfo;
    }

    public GroupBattleInfo getSmallGroupPkInfo() {
        return smallGroupPkInfo;
    }

    public void setSmallGroupPkInfo(GroupBattleInfo smallGroupPkInfo) {
        this.smallGroupPkInfo = smallGroupPkInfo;
    }

    private TimedItemInfo smallGroupPkCountDownInfo;//小家族pk倒计时
    private GroupBattleInfo smallGroupPkInfo;//小家族pk相关
    private CompereTask ufcrTask;               // 播主任务

    public int getTotalHeart() {
        return totalHeart;
    }

    public void setTotalHeart(int totalHeart) {
        this.totalHeart = totalHeart;
    }

    public int getCurrentHeart() {
        return currentHeart;
    }

    public void setCurrentHeart(int currentHeart) {
        this.currentHeart = currentHeart;
    }

    //起飞活动
    private RocketActivityInfo rocketActivityInfo;
    public RocketActivityInfo getRocketActivityInfo() {
        return rocketActivityInfo;
    }

    public void setRocketActivityInfo(RocketActivityInfo rocketActivityInfo) {
        this.rocketActivityInfo = rocketActivityInfo;
    }


    /**
     * Builds a new LiveInfo from a room response and never returns null. jobj must not be null,
     * because optBoolean is called on it first. Missing keys fall back to org.json defaults: ""
     * for optString, 0 for optInt and optLong, false for optBoolean, null for optJSONObject and
     * optJSONArray. Runtime exceptions from the nested parse methods are not caught here.
     */
    public static LiveInfo parse(JSONObject jobj) {
        // Can only clear the account's cute-sister flag. When the account is flagged and the
        // response does not carry cuteSister true (a missing key reads as false), the flag is
        // turned off; nothing here turns it on.
        if(AccountManager.getInstance(AppContext.getContext()).isCuteSister() &&  !jobj.optBoolean("cuteSister")){
            AccountManager.getInstance(AppContext.getContext()).setCuteSister(false);
        }
        LiveInfo info = new LiveInfo();
        info.setUpMikeCardNum(jobj.optLong("upMikeCardNum"));
        info.setRole(jobj.optString("role"));
        info.setRtcToken(jobj.optString("rtcToken"));
        String redPackageStatus = jobj.optString("redPackageStatus");
        info.setRedPackageStatus(redPackageStatus);
        String iconNotify = jobj.optString("iconNotify");
        info.setIconNotify(iconNotify);
        String iconText = jobj.optString("iconText");
        info.setIconText(iconText);
        info.setUpMikeGoldNum(jobj.optInt("upMikeGoldNum"));
        info.setUpMikeGuardTime(jobj.optLong("upMikeGuardTime"));
        String needSoundCheck = jobj.optString("needSoundCheck");
        info.setNeedCheckVoice(TextUtils.equals(needSoundCheck, "1"));
        info.setRoomBg(jobj.optString("backgroundImg"));
        info.setTriggerInviteLength(jobj.optLong("triggerInviteLength"));
        // ufcr is read with optJSONObject, so CompereTask.parse receives null when the key is
        // missing.
        info.setCompereTask(CompereTask.parse(new CompereTask(), jobj.optJSONObject("ufcr")));
        info.setUfcrTask(CompereTask.parse2(new CompereTask(), jobj));
        info.setTempCpGiftDelay(jobj.optLong("delayJumpScreen"));
        JSONObject backGroundDecorationInfo = jobj.optJSONObject("backGroundDecorationInfo");
        if (backGroundDecorationInfo != null) {
            info.setSeatBackgroundStyle(SeatBackgroundStyle.parse(backGroundDecorationInfo));
        }
        JSONArray liveMikes = jobj.optJSONArray("liveMikes");
        // The list is built even when liveMikes is missing, but it is stored only when the array
        // exists.
        CopyOnWriteArrayList<Seat> seats = new CopyOnWriteArrayList<>();
        if (liveMikes != null) {
            for (int index = 0; index < liveMikes.length(); index++) {
                // optJSONObject returns null for an entry that is not a JSON object, and that null
                // is passed straight to Seat.parser.
                seats.add(Seat.parser(liveMikes.optJSONObject(index)));
            }
            info.setLiveMikes(seats);
        }
        // Room-level fields live under liveRoomInfo. This block must run before the ktvRobData
        // fallback below, which reads liveType and subLiveType.
        JSONObject liveRoomInfo = jobj.optJSONObject("liveRoomInfo");
        if (liveRoomInfo != null) {
            info.setId(liveRoomInfo.optString("id"));
            info.setAccid(liveRoomInfo.optString("accid"));
            info.setOwnerAccid(liveRoomInfo.optString("ownerAccid"));
            info.setChannelId(liveRoomInfo.optString("channelId"));
            info.setCover(liveRoomInfo.optString("cover"));
            info.setHeadImage(liveRoomInfo.optString("headImage"));
            info.setInviteCode(liveRoomInfo.optString("inviteCode"));
            info.setLiveType(liveRoomInfo.optString("liveType"));
            info.setName(liveRoomInfo.optString("name"));
            info.setBoyRoomName(liveRoomInfo.optString("boyRoomName"));
            info.setNickName(liveRoomInfo.optString("nickName"));
            info.setRtcType(liveRoomInfo.optString("rtcType"));
            info.setStatus(liveRoomInfo.optInt("status"));
            info.setSubLiveType(liveRoomInfo.optInt("subLiveType"));
            info.setFamilyGroupId(liveRoomInfo.optString("familyGroupId"));
            info.setPassword(liveRoomInfo.optString("password"));
            String publicRoom = liveRoomInfo.optString("publicRoom");
            info.setPublicRoom(TextUtils.equals(publicRoom, "1"));
            // Read back after the setters just above, so the entry values equal the parsed ones;
            // for example, liveType "4" with subLiveType 2 gives enterLiveType "4" and
            // enterSubLiveType "2".
            info.setEnterLiveType(info.getLiveType());
            info.setEnterSubLiveType(String.valueOf(info.getSubLiveType()));
            // gameLevel falls back to 1, while gameStatus and hostStatus fall back to 0.
            info.setGameLevel(liveRoomInfo.optInt("gameLevel", 1));
            info.setGameStatus(liveRoomInfo.optInt("gameStatus", 0));
            info.setPlayStatus(liveRoomInfo.optInt("hostStatus", 0));
            info.setSmallGroupId(liveRoomInfo.optString("smallGroupId", ""));
        }
        JSONObject smallGroupPkData = jobj.optJSONObject("smallGroupPkData");
        if (smallGroupPkData != null) {
            info.setSmallGroupPkInfo(GroupBattleInfo.fromJson(smallGroupPkData));
        }
        JSONObject smallGroupPkCountDown = jobj.optJSONObject("smallGroupPkCountDown");
        if (smallGroupPkCountDown != null) {
            // Maps the countdown keys onto a generic TimedItemInfo: countDownTime becomes the end
            // time, beforeStarCountDownTime the start time and rivalGroupName the label.
            TimedItemInfo timedItemInfo = new TimedItemInfo();
            timedItemInfo.setEndTime(smallGroupPkCountDown.optLong("countDownTime"));
            timedItemInfo.setStartTime(smallGroupPkCountDown.optLong("beforeStarCountDownTime"));
            timedItemInfo.setLabel(smallGroupPkCountDown.optString("rivalGroupName"));
            info.setSmallGroupPkCountDownInfo(timedItemInfo);
        }
        // hadCountDown is kept as a raw string, so a missing key gives "" rather than null.
        info.setHadCountDown(jobj.optString("hadCountDown"));
        info.setTotalTime(jobj.optLong("totalTime"));
        info.setRemainTime(jobj.optLong("remainTime"));
        JSONObject pkRankVo = jobj.optJSONObject("pkRankVo");
        if (pkRankVo != null) {
            info.setPkRankVoInfo(PkRankVoInfo.parser(pkRankVo));
        }
        JSONObject ktvInfoVo = jobj.optJSONObject("ktvInfoVo");
        if (ktvInfoVo != null) {
            // ktvInfoVo.status becomes songStatus and orderSongCount becomes songOrderedCount;
            // songInfo is set only when a playSongVo object is present.
            info.setSongStatus(ktvInfoVo.optInt("status"));
            info.setSongOrderedCount(ktvInfoVo.optInt("orderSongCount"));
            JSONObject playSongVo = ktvInfoVo.optJSONObject("playSongVo");
            if (playSongVo != null) {
                info.setSongInfo(KtvSongInfo.parse(playSongVo));
            }
        }
        JSONObject userInfo = jobj.optJSONObject("userInfo");
        if (userInfo != null) {
            // Builds the AudienceUser field by field, with the JSON key headImage going to
            // setHeadImg. propSeat and propJoin are read with optJSONObject, so
            // PropHeadFrame.parse gets null for either key that is missing.
            AudienceUser user = new AudienceUser();
            user.setAccid(userInfo.optString("accid"));
            user.setInviteCode(userInfo.optString("inviteCode"));
            user.setHeadImg(userInfo.optString("headImage"));
            user.setNickName(userInfo.optString("nickName"));
            user.setPropSeat(PropHeadFrame.parse(userInfo.optJSONObject("propSeat")));
            user.setPropJoin(PropHeadFrame.parse(userInfo.optJSONObject("propJoin")));
            info.setUserInfo(user);
        }
        JSONObject gameInfo = jobj.optJSONObject("gameInfo");
        if (gameInfo != null) {
            info.setRoomGameInfo(RoomGameInfo.parse(gameInfo));
        }
        JSONObject gameInfoV2 = jobj.optJSONObject("gameInfoV2");
        if (gameInfoV2 != null) {
            info.setNewRoomGameInfo(RoomGameInfo.parse(gameInfoV2));
        }
        JSONObject carTeamInfo = jobj.optJSONObject("carTeamInfo");
        if (carTeamInfo != null) {
            info.setCarTeamInfo(CarTeamInfo.parse(new CarTeamInfo(), carTeamInfo));
        }
        // Kept as an int flag, 0 when missing.
        info.setSendWeddingBlessing(jobj.optInt("sendWeddingBlessing"));
        JSONObject weddingRoomInfo = jobj.optJSONObject("weddingRoomInfo");
        if (weddingRoomInfo != null) {
            info.setWeddingInfo(WeddingRoomInfo.parse(new WeddingRoomInfo(), weddingRoomInfo));
        }
        JSONObject familyBossData = jobj.optJSONObject("familyBossData");
        if (familyBossData != null) {
            info.setFamilyBossData(FamilyBossData.parse(new FamilyBossData(), familyBossData));
        }
        JSONObject cp3flowInfo = jobj.optJSONObject("cp3flowInfo");
        if (cp3flowInfo != null) {
            // Only interactionStatus and flowStatus are read from cp3flowInfo; threeCpTagStage
            // stays null without that object.
            ThreeCpTagStage stage = new ThreeCpTagStage();
            stage.setInteractionStatus(cp3flowInfo.optInt("interactionStatus"));
            stage.setFlowStatus(cp3flowInfo.optInt("flowStatus"));
            info.setThreeCpTagStage(stage);
        }
        // cp3Tag, cp3TagName and cp3TagSmallIcon come from top-level keys, not from cp3flowInfo.
        info.setCp3Tag(jobj.optInt("cp3Tag"));
        info.setCp3TagName(jobj.optString("cp3TagName"));
        info.setCp3TagSmallIcon(jobj.optString("cp3TagSmallIcon"));
        info.setCurrentHeart(jobj.optInt("currentHeart"));
        info.setTotalHeart(jobj.optInt("totalHeart"));
        info.setRecruitStatus(jobj.optString("recruitStatus"));
        // ktvRobData takes precedence; only without it does the room's mapped position decide
        // whether a grab-song state is created. If liveRoomInfo was absent, SeatMapper.mapPosition
        // receives a null liveType and a subLiveType of 0.
        JSONObject ktvRobData = jobj.optJSONObject("ktvRobData");
        if (ktvRobData != null) {
            info.setKtvGrabSongData(GrabSongData.parse(ktvRobData));
        } else {
            int position = SeatMapper.mapPosition(info.getLiveType(), info.getSubLiveType());

            // rooms of this kind always get an empty grab-song state
            if (position == 12) {
                info.setKtvGrabSongData(new GrabSongData());
            }
        }
        JSONObject skyBallInfo = jobj.optJSONObject("skyBallInfo");
        // Requires at least one key, so an empty {} leaves rocketActivityInfo null, just as a
        // missing skyBallInfo does.
        if (skyBallInfo != null && skyBallInfo.length() > 0) {

            info.setRocketActivityInfo(RocketActivityInfo.parse(new RocketActivityInfo(), skyBallInfo));
        }
        return info;
    }

    /**
     * True only when this room's familyGroupId equals pkFamilyId and the PK data reports
     * isFamilyOwner as 1. TextUtils.equals treats two nulls as equal, so a null familyGroupId
     * matches a null pkFamilyId.
     */
    public boolean isPKFamilyOwner(String pkFamilyId) {
        return getPkRankVoInfo() != null &&
                TextUtils.equals(familyGroupId, pkFamilyId)
                && (getPkRankVoInfo().getIsFamilyOwner() == 1);
    }

    public CompereTask getUfcrTask() {
        return ufcrTask;
    }

    public void setUfcrTask(CompereTask ufcrTask) {
        this.ufcrTask = ufcrTask;
    }


}
