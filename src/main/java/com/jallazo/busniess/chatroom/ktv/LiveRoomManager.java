/*
 * Keeps per-room caches keyed by live id: the LiveInfo, its seat list, and a lookup map where each
 * seat can be found by seat id, occupant accid or occupant inviteCode. putLiveInfo fills all three
 * and makes that room current. The many is…Live and is…Room predicates read the cached liveType
 * string and subLiveType int, either directly or through SeatMapper.mapPosition, and return false
 * when nothing is cached. The class also holds a small chat message buffer, the chat handler, and
 * session timing that exitRoom reports before it tears the room down. clearRoom and resetAll null
 * the static instance, so the next getInstance call starts from empty state.
 */
package com.jallazo.busniess.chatroom.ktv;

import android.text.TextUtils;

import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.cache.WocPrefs;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.Seat;
import com.jallazo.busniess.chatroom.bean.SeatUser;
import com.jallazo.busniess.chatroom.chat.ChatRoomMessageHandler;
import com.jallazo.busniess.chatroom.floatwindow.MiniChatRoomManager;
import com.jallazo.busniess.chatroom.listener.RoomEventAdapter;
import com.jallazo.busniess.chatroom.seatmap.SeatMapper;
import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.busniess.push.foreground.LocalPushNotificationService;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 直播间数据管理类（单例），缓存直播间信息、麦位列表、麦位映射、消息列表及直播会话状态，
 * 并提供直播类型判断。
 * <p>
 * 通过 {@link #getInstance()} 获取实例。
 * </p>
 */
public class LiveRoomManager {

    /** 缓存直播间信息，key 为直播间 ID */
    private final LinkedHashMap<String, LiveInfo> liveInfoMap = new LinkedHashMap<>();

    /** 缓存麦位列表，key 为直播间 ID，value 为麦位列表 */
    private final LinkedHashMap<String, CopyOnWriteArrayList<Seat>> seatListMap = new LinkedHashMap<>();

    /**
     * 缓存麦位映射，key 为直播间 ID，value 为该直播间内
     * 以麦位 ID、用户 accid、用户 inviteCode 为 key 索引的麦位映射表
     */
    private final LinkedHashMap<String, LinkedHashMap<String, Seat>> seatMapByKey = new LinkedHashMap<>();

    /** 当前直播间 ID */
    private String currentLiveId;

    /** 直播间聊天消息管理器 */
    private ChatRoomMessageHandler chatManager;

    /** 当前直播间最新消息列表 */
    private final List<ChatMessage> messageList = new ArrayList<>();

    /** 是否已加载直播间数据 */
    private boolean loaded = false;

    /** 是否已暂停 */
    private boolean paused = false;

    public boolean enabled = false;

    // ==================== 直播会话状态 ====================

    /** 本次直播入场类型 */
    private int liveMode;

    /** 本次直播入场时间戳（毫秒） */
    private long enterTime;

    /** 用户上麦的时间戳（毫秒） */
    private long resumeTime;

    /** 直播入场来源标识 */
    private String source;

    // ==================== 类级字段 ====================

    public static long sTotalDuration;

    public static long sLastJoinTime;

    public static long sLastLeaveTime;

    public static String sLastRoomId;

    /**
     * Created lazily in getInstance and set back to null by clearRoom and resetAll. It is volatile
     * so the unlocked read in getInstance sees a fully built instance.
     */
    private static volatile LiveRoomManager sInstance;

    private LiveRoomManager() {
    }

    public String getCurrentLiveId() {
        return currentLiveId;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Starts a new session's statistics. resumeTime is zeroed, so exitRoom reports on-mic time
     * only after setResumeTime or setMicStartTime records a new start.
     */
    public void setLiveSession(int liveMode, long startTime, String source) {
        this.liveMode = liveMode;
        this.enterTime = startTime;
        this.source = source;
        this.resumeTime = 0;
    }

    public long getEnterTime() {
        return enterTime;
    }

    /**
     * Returns the session entry mode set by setLiveSession. This is not the cached LiveInfo's
     * liveType string that the predicates below compare.
     */
    public int getLiveType() {
        return liveMode;
    }

    public String getSource() {
        return source;
    }

    public void setResumeTime(long resumeTime) {
        this.resumeTime = resumeTime;
    }

    /** 判断当前是否为语音直播间（等价于 {@link #isVoiceLive}） */
    public boolean isVoiceRoom(String roomId) {
        return isVoiceLive(roomId);
    }

    /** 判断当前直播是否为语音类型（liveType=1） */
    public boolean isAudioLive(String roomId) {
        // Only liveType "1" is checked here; any subLiveType passes, unlike isVoiceLive.
        LiveInfo liveInfo = getInstance().getLiveInfo(roomId);
        return liveInfo != null && TextUtils.equals(liveInfo.getLiveType(), "1");
    }

    /** 判断指定直播是否为语音房（liveType=1, subLiveType=1） */
    public boolean isVoiceLive(String liveId) {
        // liveType is compared as a string and subLiveType as an int. When no LiveInfo is cached
        // the method returns false.
        LiveInfo current = getInstance().getLiveInfo(liveId);
        return current != null && TextUtils.equals(current.getLiveType(), "1") && current.getSubLiveType() == 1;
    }

    /** 判断指定直播是否为视频房（liveType=1, subLiveType=2） */
    public boolean isVideoLive(String liveId) {
        LiveInfo current = getInstance().getLiveInfo(liveId);
        return current != null && TextUtils.equals(current.getLiveType(), "1") && current.getSubLiveType() == 2;
    }

    /** 判断指定直播是否为游戏房（liveType=1, subLiveType=5） */
    public boolean isGameLive(String liveId) {
        LiveInfo current = getInstance().getLiveInfo(liveId);
        return current != null && TextUtils.equals(current.getLiveType(), "1") && current.getSubLiveType() == 5;
    }

    /** 判断指定直播是否为个播房（liveType=5, subLiveType=1） */
    public boolean isSpecialLive(String liveId) {
        LiveInfo current = getInstance().getLiveInfo(liveId);
        return current != null && TextUtils.equals(current.getLiveType(), "5") && current.getSubLiveType() == 1;
    }

    /** 判断当前直播是否为电台房（liveType=2, subLiveType=4） */
    public boolean isRadioLive(String liveId) {
        LiveInfo current = getInstance().getLiveInfo(liveId);
        return current != null && TextUtils.equals(current.getLiveType(), "2") && current.getSubLiveType() == 4;
    }

    /** 判断指定直播是否为连麦直播（liveType=2） */
    public boolean isGroupLive(String liveId) {
        LiveInfo current = getInstance().getLiveInfo(liveId);
        // Matches every subLiveType of liveType "2", so rooms that also pass isRadioLive,
        // isGroupVoiceLive or isGroupVideoLive pass here too.
        return current != null && TextUtils.equals(current.getLiveType(), "2");
    }

    /** 判断指定直播是否为相亲直播（liveType=3） */
    public boolean isDatingLive(String liveId) {
        LiveInfo current = getInstance().getLiveInfo(liveId);
        return current != null && TextUtils.equals(current.getLiveType(), "3");
    }

    /** 判断当前缓存的直播间是否为 KTV 直播 */
    public boolean isCurrentKtvLive() {
        return isKtvLive(currentLiveId);
    }

    /** 判断指定直播是否为 KTV 直播（liveType=4, subLiveType=1） */
    public boolean isKtvLive(String liveId) {
        LiveInfo current = getInstance().getLiveInfo(liveId);
        return current != null && TextUtils.equals(current.getLiveType(), "4") && current.getSubLiveType() == 1;
    }

    /** 判断是否在左边 PK 家族 */
    public boolean isLeftPkFamily(String liveId) {
        LiveInfo current = getInstance().getLiveInfo(liveId);
        if (current == null) {
            return false;
        }
        // Compares the room's own familyGroupId with the left family id in the PK info.
        // TextUtils.equals counts two nulls as equal.
        String leftId = current.getPkRankVoInfo().getLeftFamilyGroupId();
        return TextUtils.equals(current.getFamilyGroupId(), leftId);
    }

    /** 判断是否在右边 PK 家族 */
    public boolean isRightPkFamily(String liveId) {
        LiveInfo current = getInstance().getLiveInfo(liveId);
        if (current == null) {
            return false;
        }
        String rightId = current.getPkRankVoInfo().getRightFamilyGroupId();
        return TextUtils.equals(current.getFamilyGroupId(), rightId);
    }

    /** 判断当前直播间是否为多人房（连麦/相亲/KTV/个播/14 麦/电台） */
    public boolean isCurrentMultiLive() {
        return isMultiLive(currentLiveId);
    }

    /** 判断指定直播间是否为多人房（连麦/相亲/KTV/个播/14 麦/电台） */
    public boolean isMultiLive(String liveId) {
        // Evaluated left to right with short-circuiting. For example, a liveType "2" room returns
        // true at isGroupLive, and SeatMapper is consulted only for rooms that the earlier checks
        // did not match.
        return getInstance().isGroupLive(liveId)
                || getInstance().isDatingLive(liveId)
                || getInstance().isKtvLive(liveId)
                || getInstance().isSpecialLive(liveId)
                || getInstance().isMode14Live(liveId)
                || getInstance().isRadioLive(liveId);
    }

    /** 判断指定直播是否为多人语音房（liveType=2, subLiveType=1） */
    public boolean isGroupVoiceLive(String liveId) {
        LiveInfo current = getInstance().getLiveInfo(liveId);
        return current != null && TextUtils.equals(current.getLiveType(), "2") && current.getSubLiveType() == 1;
    }

    /** 判断指定直播是否为多人视频房（liveType=2, subLiveType=2） */
    public boolean isGroupVideoLive(String liveId) {
        LiveInfo current = getInstance().getLiveInfo(liveId);
        return current != null && TextUtils.equals(current.getLiveType(), "2") && current.getSubLiveType() == 2;
    }

    /** 判断直播间类型映射结果是否为 7 */
    public boolean isMode7Live(String liveId) {
        LiveInfo current = getInstance().getLiveInfo(liveId);
        if (current == null) {
            return false;
        }
        // mapPosition turns the liveType/subLiveType pair into a template number. This method and
        // isMode12Live, isMode13Live and isMode14Live differ only in the number they compare
        // against.
        int subTypeInt = SeatMapper.mapPosition(current.getLiveType(), current.getSubLiveType());
        return subTypeInt == 7;
    }

    /** 判断直播间类型映射结果是否为 7 或 12 */
    public boolean isAnyCustomLive(String liveId) {
        return isMode7Live(liveId) || isMode12Live(liveId);
    }

    /** 判断直播间类型映射结果是否为 12 */
    public boolean isMode12Live(String liveId) {
        LiveInfo current = getInstance().getLiveInfo(liveId);
        if (current == null) {
            return false;
        }
        int subTypeInt = SeatMapper.mapPosition(current.getLiveType(), current.getSubLiveType());
        return subTypeInt == 12;
    }

    /** 判断直播间类型映射结果是否为 13 */
    public boolean isMode13Live(String liveId) {
        LiveInfo current = getInstance().getLiveInfo(liveId);
        if (current == null) {
            return false;
        }
        int subTypeInt = SeatMapper.mapPosition(current.getLiveType(), current.getSubLiveType());
        return subTypeInt == 13;
    }

    /** 判断直播间类型映射结果是否为 14 */
    public boolean isMode14Live(String liveId) {
        LiveInfo current = getInstance().getLiveInfo(liveId);
        if (current == null) {
            return false;
        }
        int subTypeInt = SeatMapper.mapPosition(current.getLiveType(), current.getSubLiveType());
        return subTypeInt == 14;
    }

    /** 判断是否为 liveType=1, subLiveType=6 的直播间 */
    public boolean isType1Sub6Live(String liveId) {
        LiveInfo current = getInstance().getLiveInfo(liveId);
        return current != null && TextUtils.equals(current.getLiveType(), "1") && current.getSubLiveType() == 6;
    }

    // ==================== 消息列表管理 ====================

    /** 重新设置消息列表 */
    public void setMessages(List<ChatMessage> list) {
        // Replaces the contents in place instead of swapping the list, so a reference taken
        // earlier from getMessages keeps seeing the current messages.
        messageList.clear();
        messageList.addAll(list);
    }

    /** 获取消息列表 */
    public List<ChatMessage> getMessages() {
        // Returns the backing list itself, so callers see later additions and trims.
        return messageList;
    }

    /** 添加一条消息到列表，超过 30 条时先移除最早的消息 */
    public void addMessage(ChatMessage message) {
        if (message == null) return;
        // Trimming runs before the add and only when the list holds more than 30. At 31 messages
        // one is removed and the new one added, so the list settles at 31.
        if (messageList.size() > 30) {
            trimMessages(messageList.size() - 30);
        }
        messageList.add(message);
    }

    /** 清理消息列表头部指定数量的消息 */
    private void trimMessages(int count) {
        // subList(0, count).clear() removes the oldest count entries from the backing list in one
        // step.
        messageList.subList(0, count).clear();
    }

    /** 根据直播间 ID 获取缓存的直播间信息 */
    public LiveInfo getLiveInfo(String id) {
        // A null or empty id returns null before the map lookup, which makes every predicate built
        // on this method answer false for it.
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        return liveInfoMap.get(id);
    }

    /**
     * 缓存直播间信息，同时构建麦位列表和麦位映射表
     * 麦位映射表以麦位 ID、用户 accid、用户 inviteCode 为 key 索引
     */
    public synchronized void putLiveInfo(String id, LiveInfo liveInfo) {
        // The id becomes current even when the info carries no seats. In that case the seat caches
        // for this id keep whatever an earlier call stored.
        this.currentLiveId = id;
        liveInfoMap.put(id, liveInfo);

        CopyOnWriteArrayList<Seat> seatList = liveInfo.getLiveMikes();
        if (seatList != null && seatList.size() > 0) {
            // The LiveInfo's own seat list is stored by reference, so later changes to that list
            // show up through getSeats and the seat scans.
            seatListMap.put(id, seatList);

            LinkedHashMap<String, Seat> seatMap = new LinkedHashMap<>();
            for (int i = 0; i < seatList.size(); i++) {
                Seat seat = seatList.get(i);
                // Seat ids, accids and inviteCodes share one key space. On a repeated key the
                // later seat in the list replaces the earlier one, and an empty seat is stored
                // under its id only.
                seatMap.put(seat.getId(), seat);
                if (seat.getUser() != null) {
                    seatMap.put(seat.getUser().getAccid(), seat);
                    seatMap.put(seat.getUser().getInviteCode(), seat);
                }
            }

            seatMapByKey.put(id, seatMap);
        }
    }

    /** 获取直播间内已被占用的麦位（有用户的麦位）列表 */
    public List<Seat> getSeatsWithUser(String roomId) {
        // Always returns a new list, which is empty when the room has no cached seats, so callers
        // never get null.
        List<Seat> userList = new ArrayList<>();
        CopyOnWriteArrayList<Seat> seatList = getSeats(roomId);
        if (seatList != null && seatList.size() > 0) {
            for (int i = 0; i < seatList.size(); i++) {
                Seat seat = seatList.get(i);
                if (seat.getUser() != null) {
                    userList.add(seat);
                }
            }
        }
        return userList;
    }

    /** 根据直播间 ID 获取麦位列表 */
    public CopyOnWriteArrayList<Seat> getSeats(String liveId) {
        // Returns null when putLiveInfo never stored a non-empty seat list for this id.
        return seatListMap.get(liveId);
    }

    /** 判断直播间内是否存在空麦位（有麦位但无用户） */
    public boolean hasEmptySeat(String roomId) {
        CopyOnWriteArrayList<Seat> seats = seatListMap.get(roomId);
        if (seats != null && seats.size() > 0) {
            for (Seat seat : seats) {
                if (seat.getUser() == null) {
                    return true;
                }
            }
        }
        return false;
    }

    /** 判断直播间内是否存在空麦位（排除 1 号麦和 2 号麦） */
    public boolean hasFreeMikeSeat(String roomId) {
        CopyOnWriteArrayList<Seat> seats = seatListMap.get(roomId);
        if (seats != null && seats.size() > 0) {
            for (Seat seat : seats) {
                // Mikes 1 and 2 are skipped whether free or taken. For example, seats 1–4 with
                // only seat 2 empty give false.
                if (seat.getMikeNo() == 1 || seat.getMikeNo() == 2) {
                    continue;
                }
                if (seat.getUser() == null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断指定一侧是否存在空麦位
     *
     * @param roomId 直播间 ID
     * @param side   "1"=偶数麦，"0"=奇数麦
     */
    public static boolean hasEmptySeatOfSide(String roomId, String side) {
        // Cached LiveInfo is required even though only the seat list is scanned; without it the
        // answer is false.
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
        if (liveInfo == null) {
            return false;
        }
        CopyOnWriteArrayList<Seat> seats = LiveRoomManager.getInstance().getSeats(roomId);
        if (seats == null) {
            return false;
        }
        for (int i = 0; i < seats.size(); i++) {
            Seat seat = seats.get(i);
            // "1"：偶数麦
            if (TextUtils.equals("1", side)) {
                // Side "1" scans even mike numbers (2, 4, …) and side "0" scans odd ones (1, 3,
                // …). Any other side value matches no seat and ends as false.
                if (seat.getMikeNo() % 2 == 0) {
                    if (seat.getUser() == null) {
                        return true;
                    }
                }
            } else if (TextUtils.equals("0", side)) {
                if (seat.getMikeNo() % 2 != 0) {
                    if (seat.getUser() == null) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** 获取排除自己（以及 KTV/PK 场景下按麦位筛选）后的麦位用户列表 */
    public List<Seat> getFilteredSeatUsers(String liveId) {
        CopyOnWriteArrayList<Seat> seatList = seatListMap.get(liveId);
        List<Seat> resultList = new ArrayList<>();
        if (seatList == null || seatList.size() == 0) {
            return resultList;
        }
        // The room kind and PK side are worked out once, before the loop, rather than for each
        // seat.
        boolean isKtv = LiveRoomManager.getInstance().isKtvLive(liveId);
        boolean isLeftPk = LiveRoomManager.getInstance().isLeftPkFamily(liveId);
        boolean isRightPk = LiveRoomManager.getInstance().isRightPkFamily(liveId);
        for (int i = 0; i < seatList.size(); i++) {
            Seat seat = seatList.get(i);
            SeatUser user = seat.getUser();
            if (user == null) {
                continue;
            }
            String myAccid = UserSession.getAccid();
            // 排除自己
            if (TextUtils.equals(myAccid, user.getAccid())) {
                continue;
            }
            // In a KTV room a seat is kept only on the user's PK side: mikes 2–5 for left, 6–9 for
            // right. If neither side matches, the result is empty. Rooms that are not KTV keep
            // every occupied seat except the user's own.
            if (isKtv) {
                // KTV 房间排除 1 号麦
                if (seat.getMikeNo() == 1) {
                    continue;
                }
                // 按所在 PK 家族筛选麦位：左侧 2~5 号麦，右侧 6~9 号麦
                if (isLeftPk) {
                    if (seat.getMikeNo() == 2 || seat.getMikeNo() == 3
                            || seat.getMikeNo() == 4 || seat.getMikeNo() == 5) {
                        resultList.add(seat);
                    }
                } else if (isRightPk) {
                    if (seat.getMikeNo() == 6 || seat.getMikeNo() == 7
                            || seat.getMikeNo() == 8 || seat.getMikeNo() == 9) {
                        resultList.add(seat);
                    }
                }
            } else {
                resultList.add(seat);
            }
        }
        return resultList;
    }

    /** 获取与指定性别不同的麦上用户（未传入性别时使用当前用户性别） */
    public SeatUser getOppositeSexUser(String liveId, String sex) {
        CopyOnWriteArrayList<Seat> seatList = seatListMap.get(liveId);
        if (seatList == null || seatList.size() == 0) {
            return null;
        }
        // With no sex passed in, the current user's sex is used, so the method finds the first
        // seated user of the other sex.
        if (StringUtils.isEmpty(sex)) {
            sex = UserSession.getSex();
        }
        for (int i = 0; i < seatList.size(); i++) {
            Seat seat = seatList.get(i);
            SeatUser user = seat.getUser();
            if (user == null) {
                continue;
            }
            String myAccid = UserSession.getAccid();
            // Compere seats and the user's own seat are skipped. The first remaining user whose
            // sex string differs is returned; a null sex counts as different from a non-null one.
            if (seat.isCompere()) {
                continue;
            }
            // 排除自己
            if (TextUtils.equals(myAccid, user.getAccid())) {
                continue;
            }
            String otherSex = user.getSex();
            // 返回性别与指定性别不同的用户
            if (!TextUtils.equals(sex, otherSex)) {
                return user;
            }
        }
        return null;
    }

    /** 开启直播间 IM 消息监听 */
    public void addChatListener(RoomEventAdapter listener) {
        // The handler is created and started only when none exists. Later calls just hand the new
        // listener to the existing handler. After clearRoom, resetAll or exitRoom stop it, the
        // next call starts a fresh handler.
        if (chatManager == null) {
            chatManager = new ChatRoomMessageHandler();
            chatManager.start();
        }
        chatManager.setListener(listener);
    }

    /** 获取 1 号麦位 */
    public Seat getHostSeat(String roomId) {
        LinkedHashMap<String, Seat> seatMap = seatMapByKey.get(roomId);
        if (seatMap != null && seatMap.size() > 0) {
            // The key map can list an occupied seat up to three times, in the order of the seat
            // list. The first entry with mike number 1 is returned.
            for (Map.Entry<String, Seat> entry : seatMap.entrySet()) {
                Seat seatInfo = entry.getValue();
                if (seatInfo.getMikeNo() == 1) {
                    return seatInfo;
                }
            }
        }
        return null;
    }

    /** 获取主持麦位上的用户 */
    public SeatUser getCompereUser(String liveId) {
        LinkedHashMap<String, Seat> seatMap = seatMapByKey.get(liveId);
        if (seatMap != null && seatMap.size() > 0) {
            for (Map.Entry<String, Seat> entry : seatMap.entrySet()) {
                Seat seatInfo = entry.getValue();
                // Returns the occupant of the first compere seat found. If that seat is empty the
                // result is null, even if a later seat is a compere seat.
                if (seatInfo.isCompere()) {
                    return seatInfo.getUser();
                }
            }
        }
        return null;
    }

    /** 根据麦位 ID 获取麦位信息 */
    public Seat getSeatById(String liveId, String seatId) {
        LinkedHashMap<String, Seat> seatMap = seatMapByKey.get(liveId);
        // seatId can also be an accid or inviteCode, because those keys share the same map.
        if (seatMap != null && seatMap.size() != 0) {
            return seatMap.get(seatId);
        }
        return null;
    }

    /** 判断是否为主持麦位 */
    public boolean isCompereSeat(String liveId, String seatId) {
        if (liveId == null) {
            return false;
        }
        LinkedHashMap<String, Seat> seatMap = seatMapByKey.get(liveId);
        if (seatMap != null && seatMap.size() > 0) {
            Seat seat = seatMap.get(seatId);
            if (seat == null) {
                return false;
            }
            return seat.isCompere();
        }
        return false;
    }

    /** 判断直播间信息中的角色是否为 "40" */
    public boolean isAdminRole(String liveId) {
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(liveId);
        // Compares the role string on the cached LiveInfo with "40".
        return liveInfo != null && TextUtils.equals("40", liveInfo.getRole());
    }

    /** 判断当前登录用户是否在麦上 */
    public boolean isUserOnSeat(String liveId) {
        if (liveId == null) {
            return false;
        }
        return getMySeat(liveId) != null;
    }

    /** 获取当前登录用户在指定直播间的麦位信息 */
    public Seat getMySeat(String liveId) {
        LinkedHashMap<String, Seat> seatMap = seatMapByKey.get(liveId);
        if (seatMap != null && seatMap.size() > 0) {
            // Looks up the map by the session accid, using the accid keys added in putLiveInfo.
            // The answer reflects the seats as of the last putLiveInfo.
            return seatMap.get(UserSession.getAccid());
        }
        return null;
    }

    /**
     * 退出当前直播间，释放相关资源
     * 包括：停止通知、隐藏迷你窗口、上报在麦/入场时长、离开 IM 群组、清理直播间缓存
     */
    public void exitRoom() {
        // 停止前台通知
        LocalPushNotificationService.stopNotification();
        // These release steps run before the LiveInfo lookup, so they happen even when no room is
        // cached.
        StayTimeReporter.getInstance().reset();
        // 隐藏迷你聊天室悬浮窗
        MiniChatRoomManager.getInstance().hide();
        RoomRtcManager.getInstance().release();
        CpRewardManager.getInstance().unregister();
        // currentLiveId is read here, before clearRoom below clears it.
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(currentLiveId);
        if (liveInfo != null) {
            // 上报在麦时长
            if (resumeTime > 0 && LiveRoomManager.getInstance().isUserOnSeat(liveInfo.getId())) {
                // Integer division gives whole seconds. For example, a start 95,400 ms ago reports
                // 95.
                long duration = (System.currentTimeMillis() - resumeTime) / 1000;
                LiveStatReporter.reportLiveEvent(liveMode,
                        4,
                        duration,
                        liveInfo.getId(),
                        source);
            }
            // 上报入场时长
            if (enterTime > 0) {
                long duration = (System.currentTimeMillis() - enterTime) / 1000;
                LiveStatReporter.reportLiveEvent(liveMode,
                        2,
                        duration,
                        liveInfo.getId(),
                        source);
            }
            ImGroupHelper.leaveImGroup(liveInfo.getChannelId());
            RoomApi.showRoomError(liveInfo.getId());
            // Zeroing enterTime and resumeTime makes a repeated exitRoom on this instance skip
            // both reports.
            setLiveSession(0, 0, "");
            clearRoom(liveInfo.getId());
        } else if (chatManager != null) {
            chatManager.stop();
            chatManager = null;
        }
        // If clearRoom ran, sInstance is null, so getInstance here creates a new instance and sets
        // loaded on that new object.
        LiveRoomManager.getInstance().setLoaded(false);
    }

    /**
     * 清空指定直播间的所有本地缓存数据
     *
     * @param id 直播间 ID
     */
    public void clearRoom(String id) {
        // The chat handler is stopped whichever room id is passed, not only for the current room.
        if (chatManager != null) {
            chatManager.stop();
            chatManager = null;
        }
        if (liveInfoMap.size() > 0) {
            liveInfoMap.remove(id);
        }
        if (seatMapByKey.size() > 0) {
            seatMapByKey.remove(id);
        }
        if (seatListMap.size() > 0) {
            seatListMap.remove(id);
        }
        // currentLiveId is cleared only when the removed room is the current one.
        if (TextUtils.equals(currentLiveId, id)) {
            currentLiveId = null;
        }
        // After this, getInstance builds a new empty manager. Code still holding this object keeps
        // its remaining caches and session fields.
        sInstance = null;
    }

    /** 重置（清空）全部缓存数据 */
    public void resetAll() {
        if (chatManager != null) {
            chatManager.stop();
            chatManager = null;
        }
        // Clears every room's caches at once; messageList, the loaded and paused flags and the
        // session fields are left as they are.
        liveInfoMap.clear();
        seatMapByKey.clear();
        seatListMap.clear();
        currentLiveId = null;
        sInstance = null;
    }
    public boolean isCurrentUserOnSeat() {
        return isUserOnSeat(currentLiveId);
    }

    // ==================== 房间模板类型（SeatMapper 映射结果） ====================

    /** 直播间对应的麦位模板编号（见 SeatMapper），无缓存信息时为 0 */
    private int templateOf(String roomId) {
        LiveInfo current = getLiveInfo(roomId);
        if (current == null) {
            return 0;
        }
        return SeatMapper.mapPosition(current.getLiveType(), current.getSubLiveType());
    }

    public boolean isThreeCpRoom(String roomId) {
        return templateOf(roomId) == 1;
    }

    public boolean isCpRoom(String roomId) {
        int template = templateOf(roomId);
        // Template 1 counts both as a three-CP room and as a CP room.
        return template == 1 || template == 2;
    }

    public boolean isSmallDarkRoom(String roomId) {
        int template = templateOf(roomId);
        return template == 3 || template == 4;
    }

    public boolean isCpSmallDarkRoom(String roomId) {
        return templateOf(roomId) == 5;
    }

    public boolean isFamilyPkRoom(String roomId) {
        return templateOf(roomId) == 6;
    }

    /**
     * Uses template 7 from SeatMapper, not the liveType "4"/subLiveType 1 test that isKtvLive
     * uses.
     */
    public boolean isKtvRoom(String roomId) {
        return isMode7Live(roomId);
    }

    public boolean isFleetRoom(String roomId) {
        return templateOf(roomId) == 8;
    }

    public boolean isTeamRoom(String roomId) {
        return isFleetRoom(roomId);
    }

    public boolean isWeddingRoom(String roomId) {
        return templateOf(roomId) == 9;
    }

    public boolean isBossRoom(String roomId) {
        return templateOf(roomId) == 10;
    }

    public boolean isLandlordRoom(String roomId) {
        return templateOf(roomId) == 11;
    }

    public boolean isGrabSongRoom(String roomId) {
        return isMode12Live(roomId);
    }

    public boolean isGrabSingRoom(String roomId) {
        return isMode12Live(roomId);
    }

    public boolean isKtvGrabLive(String roomId) {
        return isMode12Live(roomId);
    }

    /** KTV 或抢唱房 */
    public boolean isSingRoom(String roomId) {
        return isAnyCustomLive(roomId);
    }

    public boolean isGameModelRoom(String roomId) {
        return isMode13Live(roomId);
    }

    public boolean isSmallGroupPkRoom(String roomId) {
        return isMode14Live(roomId);
    }

    public boolean isGroupRoom(String roomId) {
        return isGroupLive(roomId);
    }

    public boolean isPartyRoom(String roomId) {
        // Dating rooms are removed from the multi-room set. For example, liveType "3" makes
        // isMultiLive true but this method false.
        return isMultiLive(roomId) && !isDatingLive(roomId);
    }

    public boolean isDatingRoom(String roomId) {
        return isDatingLive(roomId);
    }

    public boolean isBlindDateRoom(String roomId) {
        return isDatingLive(roomId);
    }

    public boolean isRadioRoom(String roomId) {
        return isRadioLive(roomId);
    }

    public boolean isAnchorRoom(String roomId) {
        return isSpecialLive(roomId);
    }

    public boolean isPersonalRoom(String roomId) {
        return isSpecialLive(roomId);
    }

    public boolean isLiveShowRoom(String roomId) {
        return isSpecialLive(roomId);
    }

    /** The game-mode room (template 13): its callers read newRoomGameInfo and its liveType 2/3. */
    public boolean isGameRoom(String roomId) {
        return isMode13Live(roomId);
    }

    public boolean isNewGameLive(String roomId) {
        return isGameLive(roomId);
    }

    public boolean isMiniGameRoom(String roomId) {
        return isGameLive(roomId);
    }

    public boolean isGameCardRoom(String roomId) {
        return isGameLive(roomId);
    }

    public boolean isCompanionRoom(String roomId) {
        return isVoiceLive(roomId);
    }

    public boolean isFriendRoom(String roomId) {
        return isVoiceLive(roomId);
    }

    /** 报名等待开局的匹配房（liveType=1, subLiveType=6） */
    public boolean isMatchRoom(String roomId) {
        return isType1Sub6Live(roomId);
    }

    /** 主持邀请上麦的房间：有主持麦位的语音/多人房 */
    public boolean isInviteRoom(String roomId) {
        // True for every liveType "1" or "2" room, whatever its subLiveType.
        return isAudioLive(roomId) || isGroupLive(roomId);
    }

    public boolean isFamilyRoom(String roomId) {
        LiveInfo current = getLiveInfo(roomId);
        // Any non-empty familyGroupId on the cached info counts as a family room.
        return current != null && !TextUtils.isEmpty(current.getFamilyGroupId());
    }

    public boolean isRoomOwner(String roomId) {
        LiveInfo current = getLiveInfo(roomId);
        // Compares the room's accid with the session accid; TextUtils.equals treats two nulls as
        // equal.
        return current != null && TextUtils.equals(current.getAccid(), UserSession.getAccid());
    }

    public boolean isCompere(String roomId, String accid) {
        SeatUser compere = getCompereUser(roomId);
        return compere != null && TextUtils.equals(compere.getAccid(), accid);
    }

    public boolean isAdmin(String roomId) {
        return isAdminRole(roomId);
    }

    public boolean isSelfOnSeat(String roomId) {
        return isUserOnSeat(roomId);
    }

    public boolean isOnMic(String roomId) {
        return isUserOnSeat(roomId);
    }

    public boolean hasMySeat(String roomId) {
        return getMySeat(roomId) != null;
    }

    public Seat getSeat(String roomId, String seatId) {
        return getSeatById(roomId, seatId);
    }

    /** 当前歌曲是否可以由本端切歌（自己在麦上或是房主） */
    public boolean canSwitchSong(String roomId) {
        // Either condition is enough; the owner need not be seated.
        return isUserOnSeat(roomId) || isRoomOwner(roomId);
    }

    // ==================== 当前房间 / 悬浮窗 ====================

    public String getCurrentRoomId() {
        return currentLiveId;
    }

    public String getRoomId() {
        return currentLiveId;
    }

    public boolean isCurrentRoom(String roomId) {
        // A null roomId is rejected first, so a null current id never counts as a match.
        return roomId != null && TextUtils.equals(roomId, currentLiveId);
    }

    public boolean isInRoom(String roomId) {
        return isCurrentRoom(roomId);
    }

    /** The mini window keeps the room loaded: the same flag that ChatRoomAudioActivity resumes from. */
    public void setMiniWindowShowing(boolean showing) {
        // loaded is also the floating-window flag. setLoaded, setMiniWindowShowing and closeFloat
        // all write it, and isLoaded, isInFloatMode and isRoomMinimized all read it.
        loaded = showing;
    }

    public boolean isInFloatMode() {
        return loaded;
    }

    public boolean isRoomMinimized() {
        return loaded;
    }

    /** 从悬浮窗回到房间：房间仍在，入场信息沿用上次的 */
    public boolean isResuming() {
        // True only while the flag is set and a room is still current.
        return loaded && currentLiveId != null;
    }

    /**
     * The resume getters return the same session fields as getEnterSource and getEnterTime; only
     * setLiveSession changes them.
     */
    public int getResumeEnterSource() {
        return liveMode;
    }

    public long getResumeEnterTime() {
        return enterTime;
    }

    public int getEnterSource() {
        return liveMode;
    }

    public String getStatSource() {
        return source;
    }

    public void setMicStartTime(long time) {
        setResumeTime(time);
    }

    /** 关闭悬浮窗（回到房间页面时） */
    public void closeFloat() {
        // The flag is cleared before the window is hidden, so isInFloatMode is already false
        // during the hide call.
        loaded = false;
        MiniChatRoomManager.getInstance().hide();
    }

    public void leaveRoom() {
        exitRoom();
    }

    /** 送礼/座驾特效是否已屏蔽（更多菜单里的开关） */
    public boolean isEffectMuted(String roomId) {
        // The result depends only on the pk_gift_switch preference, which defaults to true. It is
        // inverted, so effects count as muted only when the switch is stored as false.
        return !WocPrefs.getBoolean3("pk_gift_switch", true);
    }

    // ==================== 消息 ====================

    public void addMessages(List<ChatMessage> list) {
        // Unlike setMessages, a null list is ignored and the current messages are kept.
        if (list != null) {
            messageList.clear();
            messageList.addAll(list);
        }
    }

    public List<ChatMessage> getChatMessages() {
        return getMessages();
    }

    /** 悬浮窗期间收到的消息先存下，回到房间时显示 */
    public void dispatchMessage(ChatMessage message) {
        // Goes through addMessage, so null messages are dropped and the same size trimming
        // applies.
        addMessage(message);
    }

    /** 悬浮窗期间由会话管理器接收房间事件 */
    public void addRoomEventListener(RoomEventAdapter listener) {
        addChatListener(listener);
    }

    public static LiveRoomManager getInstance() {
        // Double-checked locking: the outer null check skips the lock once an instance exists, and
        // the inner check stops two threads from both creating one. Because clearRoom and resetAll
        // null the field, a new instance can be created more than once while the app runs.
        if (sInstance == null) {
            synchronized (LiveRoomManager.class) {
                if (sInstance == null) {
                    sInstance = new LiveRoomManager();
                }
            }
        }
        return sInstance;
    }
}
