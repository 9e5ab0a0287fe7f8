/*
 * Runs an audio chat-room screen. enterRoom asks the server to admit the user, loadRoomInfo
 * fetches the room's LiveInfo, and switchSeatMode installs the seat template, title bar and bottom
 * bar that match the room's live type and sub live type. Room state is read on demand from the
 * LiveRoomManager singleton by roomId; this view keeps only ids, the enter source and timestamps
 * needed for leaving and for stat reports. RTC callbacks, seat clicks, gift packs, games and
 * numbered app events delivered to update all drive the same seat, chat and panel widgets. Leaving
 * runs onBackPressed, onExitClick, confirmation dialogs, leaveRoomInternal and leaveRoom; the
 * activity forwards lifecycle and keyboard calls.
 */
package com.jallazo.busniess.chatroom.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.svgaplayer.SVGAImageView;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.jallazo.business.ApiUrls;
import com.jallazo.business.stat.bean.StatEvent;
import com.jallazo.business.analytics.report.AnalyticsReporter;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.ActionCallback;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.callback.ResultWithMessageCallback;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.common.callback.VoidCallback;
import com.jallazo.business.common.dialog.DialogBuilder;
import com.jallazo.business.common.dialog.DialogBuilder;
import com.jallazo.business.common.dialog.DialogBuilder;
import com.jallazo.business.common.cache.WocPrefs;
import com.jallazo.business.common.prefs.store.ConfigManager;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.common.view.dialog.LoadingDialog;
import com.jallazo.business.common.view.dialog.LoadingDialogFactory;
import com.jallazo.business.permission.PermissionCallback;
import com.jallazo.business.permission.PermissionManager;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.ActivityUtils;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.busniess.banner.bean.BannerBean;
import com.jallazo.busniess.banner.listener.BannerListener;
import com.jallazo.busniess.banner.data.BannerRepository;
import com.jallazo.busniess.banner.view.DragBannerView;
import com.jallazo.busniess.charge.ChargeHelper;
import com.jallazo.busniess.chatroom.bean.AudioRoomEnterInfo;
import com.jallazo.busniess.chatroom.bean.CarTeamInfo;
import com.jallazo.busniess.chatroom.bean.ExistingPack;
import com.jallazo.busniess.chatroom.bean.GiftPackBean;
import com.jallazo.busniess.chatroom.bean.GiftPackInfo;
import com.jallazo.busniess.chatroom.bean.GroupBattleInfo;
import com.jallazo.busniess.chatroom.bean.KtvOrderTabListBean;
import com.jallazo.busniess.chatroom.bean.KtvSongInfo;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.MemberStats;
import com.jallazo.busniess.chatroom.bean.MorePowerBean;
import com.jallazo.busniess.chatroom.bean.PkRankVoInfo;
import com.jallazo.busniess.chatroom.bean.RoomBgBean;
import com.jallazo.busniess.chatroom.bean.RoomCpTagInfo;
import com.jallazo.busniess.chatroom.bean.RoomFriendRelation;
import com.jallazo.busniess.chatroom.bean.RoomGameBean;
import com.jallazo.busniess.chatroom.bean.RoomGameInfo;
import com.jallazo.busniess.chatroom.bean.Seat;
import com.jallazo.busniess.chatroom.bean.SeatBackgroundStyle;
import com.jallazo.busniess.chatroom.bean.SeatUser;
import com.jallazo.busniess.chatroom.bean.TempCpInfo;
import com.jallazo.busniess.chatroom.bean.UpSeatInfo;
import com.jallazo.busniess.chatroom.bean.UserBrief;
import com.jallazo.busniess.chatroom.bean.WeddingRoomInfo;
import com.jallazo.busniess.chatroom.callback.CpTagSelectListener;
import com.jallazo.busniess.chatroom.callback.PanelListener;
import com.jallazo.busniess.chatroom.callback.RoomEventAdapter;
import com.jallazo.busniess.chatroom.callback.RoomMicCallbacks;
import com.jallazo.busniess.chatroom.callback.SeatManager;
import com.jallazo.busniess.chatroom.callback.SeatView2;
import com.jallazo.busniess.chatroom.chat.SimpleChatView;
import com.jallazo.busniess.chatroom.dialog.AlreadyCloseRoomDialog;
import com.jallazo.busniess.chatroom.dialog.AnchorManageDialog;
import com.jallazo.busniess.chatroom.dialog.BlackAddFriendDialog;
import com.jallazo.busniess.chatroom.dialog.CheckVoiceDialog;
import com.jallazo.busniess.chatroom.dialog.ConfirmDialog;
import com.jallazo.busniess.chatroom.dialog.ConfirmDialog2;
import com.jallazo.busniess.chatroom.dialog.CountdownSureDialog;
import com.jallazo.busniess.chatroom.dialog.EditGroupNameDialog;
import com.jallazo.busniess.chatroom.dialog.EditRoomNameDialog;
import com.jallazo.busniess.chatroom.dialog.ExitKtvRoomDialog;
import com.jallazo.busniess.chatroom.dialog.ExtraDialog;
import com.jallazo.busniess.chatroom.dialog.GameDialog;
import com.jallazo.busniess.chatroom.dialog.LeaveRoomDialog;
import com.jallazo.busniess.chatroom.dialog.RoomGameListDialog;
import com.jallazo.busniess.chatroom.dialog.RoomMoreFunctionDialog;
import com.jallazo.busniess.chatroom.dialog.RoomSettingDialog;
import com.jallazo.busniess.im.dialog.ShareDialog;
import com.jallazo.busniess.chatroom.dialog.SongOrderDialog;
import com.jallazo.busniess.chatroom.dialog.ToolDialog;
import com.jallazo.busniess.chatroom.dialog.UserCardDialog;
import com.jallazo.busniess.chatroom.dialog.WeddingCandiesDialog;
import com.jallazo.busniess.chatroom.dialog.WeddingGiftBoxDialog;
import com.jallazo.busniess.chatroom.dialog.FacePanelDialog;
import com.jallazo.busniess.chatroom.dialog.RoomInviteDialog;
import com.jallazo.busniess.chatroom.dialog.TipDialog;
import com.jallazo.busniess.chatroom.dialog.UserProfileDialog;
import com.jallazo.busniess.chatroom.bean.RoomLabelInfo;
import com.jallazo.busniess.chatroom.bean.AudienceUser;
import com.jallazo.busniess.chatroom.grab_song.GrabSongManager;
import com.jallazo.busniess.chatroom.grab_song.data.GrabSongData;
import com.jallazo.busniess.chatroom.ktv.ChatRoomGameManager;
import com.jallazo.busniess.chatroom.ktv.ChatRoomNotifier;
import com.jallazo.busniess.chatroom.ktv.ChatroomMessageFactory;
import com.jallazo.busniess.chatroom.ktv.CpRewardManager;
import com.jallazo.busniess.chatroom.ktv.FriendRelationCache;
import com.jallazo.busniess.chatroom.ktv.ImGroupHelper;
import com.jallazo.busniess.chatroom.ktv.InviteTimeoutManager;
import com.jallazo.busniess.chatroom.ktv.KtvSongManager;
import com.jallazo.busniess.chatroom.ktv.KtvVoiceSettings;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.chatroom.ktv.LiveStatReporter;
import com.jallazo.busniess.chatroom.ktv.RoomApi;
import com.jallazo.busniess.chatroom.ktv.RoomGameConfig;
import com.jallazo.busniess.chatroom.ktv.RoomGameLoader;
import com.jallazo.busniess.chatroom.ktv.RoomLeaveHelper;
import com.jallazo.busniess.chatroom.ktv.RoomRtcManager;
import com.jallazo.busniess.chatroom.ktv.StayTimeReporter;
import com.jallazo.busniess.chatroom.listener.RoomChatListener;
import com.jallazo.busniess.chatroom.listener.RoomStateCallback;
import com.jallazo.busniess.chatroom.seat.SeatsLayout;
import com.jallazo.busniess.chatroom.seatmap.SeatMapper;
import com.jallazo.busniess.chatroom.template.AudioSeatsBlackFleet;
import com.jallazo.busniess.chatroom.template.AudioSeatsBoss;
import com.jallazo.busniess.chatroom.template.AudioSeatsCpSmallDark;
import com.jallazo.busniess.chatroom.template.AudioSeatsDouDiZhu;
import com.jallazo.busniess.chatroom.template.AudioSeatsFamilyPk;
import com.jallazo.busniess.chatroom.template.AudioSeatsFiveCp;
import com.jallazo.busniess.chatroom.template.AudioSeatsGameModel;
import com.jallazo.busniess.chatroom.template.AudioSeatsGrabSong;
import com.jallazo.busniess.chatroom.template.AudioSeatsKtv;
import com.jallazo.busniess.chatroom.template.AudioSeatsSmallDark;
import com.jallazo.busniess.chatroom.template.AudioSeatsSmallDarkNine;
import com.jallazo.busniess.chatroom.template.AudioSeatsSmallGroupPk;
import com.jallazo.busniess.chatroom.template.AudioSeatsThreeCp;
import com.jallazo.busniess.chatroom.template.AudioSeatsWedding;
import com.jallazo.busniess.chatroom.widget.AudioRocketLayer;
import com.jallazo.busniess.chatroom.widget.CpLayer;
import com.jallazo.busniess.chatroom.widget.ExposureCompereTaskLayer;
import com.jallazo.busniess.chatroom.widget.FriendPrivilegesLayer;
import com.jallazo.busniess.chatroom.widget.GameH5WebViewLayout;
import com.jallazo.busniess.chatroom.widget.GameModelRoomTitleBar;
import com.jallazo.busniess.chatroom.widget.GameStatusView;
import com.jallazo.busniess.chatroom.widget.NobleEnterAnimView;
import com.jallazo.busniess.chatroom.widget.RoomBgView;
import com.jallazo.busniess.chatroom.widget.RoomCpTagSelectView;
import com.jallazo.busniess.chatroom.widget.RoomInputNavBottomBar;
import com.jallazo.busniess.chatroom.widget.RoomTitleBar;
import com.jallazo.busniess.chatroom.widget.RoomTitleBarBelowView;
import com.jallazo.busniess.chatroom.widget.SelfGameCardKeyboardView;
import com.jallazo.busniess.chatroom.widget.SmallDarkRoomTitleBar;
import com.jallazo.busniess.chatroom.widget.SmallGroupPkFloatView;
import com.jallazo.busniess.chatroom.widget.ThreeCpTagLayer;
import com.jallazo.busniess.chatroom.widget.UpSeatMakeMoneyView;
import com.jallazo.busniess.chatroom.widget.WelfareLayer;
import com.jallazo.busniess.family.FamilyRequests;
import com.jallazo.busniess.family.bean.FamilyMemberInfo;
import com.jallazo.busniess.gamecard.activity.GameCardActivity;
import com.jallazo.busniess.gamecard.bean.GameCardBean;
import com.jallazo.busniess.gamecard.bean.GameInfoBean;
import com.jallazo.busniess.gift.animation.GiftFlyAnimation;
import com.jallazo.busniess.gift.bean.GiftMessageBean;
import com.jallazo.busniess.gift.entity.GiftEntity;
import com.jallazo.busniess.gift.entity.GiftTextInfo;
import com.jallazo.busniess.gift.listener.GiftMessageListener;
import com.jallazo.busniess.gift.message.GiftApi;
import com.jallazo.busniess.gift.resource.GiftSendHelper;
import com.jallazo.busniess.gift.view.ChatRoomGiftUserView;
import com.jallazo.busniess.gift.view.SkillEffectView;
import com.jallazo.busniess.gift.widget.GiftDisplayPanelWidget;
import com.jallazo.busniess.im.model.message.ChatMessage;
import com.jallazo.busniess.im.convert.FriendChecker;
import com.jallazo.busniess.im.convert.IMMessageSender;
import com.jallazo.busniess.im.face.SeriesFace;
import com.jallazo.busniess.im.face.SeriesFaceManager;
import com.jallazo.busniess.input.callback.KeyboardListener;
import com.jallazo.busniess.input.callback.StickerSendListener;
import com.jallazo.busniess.input.dialog.KeyboardDialog;
import com.jallazo.busniess.layout.RoomLayoutHelper;
import com.jallazo.busniess.main.dialog.ActionGuard;
import com.jallazo.busniess.main.dialog.RoomTipDialog;
import com.jallazo.busniess.mine.api.RelationManager;
import com.jallazo.busniess.mine.userprofile.UserProfileBean;
import com.jallazo.busniess.nativeh5.dialog.BottomH5Dialog;
import com.jallazo.busniess.polling.helper.PollingHelper;
import com.jallazo.busniess.push.foreground.LocalPushNotificationService;
import com.jallazo.busniess.rtc.BaseRtcEngine;
import com.jallazo.busniess.rtc.EngineCallback;
import com.jallazo.busniess.rtc.RtcVolumeInfo;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.util.ScreenUtils;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Registers itself as an Observer of the app EventBus in initView and unregisters in onDestroy, so
 * each AppEvent posted while the room is open reaches update on this instance.
 */
public class AudioRoomView extends RelativeLayout implements Observer {

    RoomSettingDialog roomSettingDialog;
    AnchorManageDialog anchorManageDialog;
    ShareDialog shareDialog;
    GameStatusView gameStatusView;
    NobleEnterAnimView nobleAnimView;
    CpLayer cpLayer;
    RoomTitleBarBelowView titleBarBelowView;
    private ImageView fleetSeatIcon;
    private WelfareLayer sugarLayer;
    private WelfareLayer giftPackLayer;
    private SVGAImageView transitionSvga;
    private ImageView blessingButton;
    FriendPrivilegesLayer friendPrivilegesLayer;
    private View topShadow;
    private View bottomShadow;
    private SelfGameCardKeyboardView selfGameCardView;
    SmallGroupPkFloatView smallGroupPkFloat;
    /**
     * Id of the room being shown. enterRoom sets it and loadRoomInfo sets it again, and it is the
     * key for every LiveRoomManager lookup in this class.
     */
    String roomId;
    /**
     * Password sent with the enter request; loadRoomInfo replaces it with the server's password
     * only for the owner or the family owner.
     */
    String roomPassword;
    private boolean isFamilyOwner;
    /**
     * IM channel of the room, taken from LiveInfo on load; sendChatMessage sends through it, and
     * onChatEvent plays effects only when the event's chatId matches it.
     */
    String channelId;
    /**
     * Unsent text kept between keyboard dialogs: it is saved when a dialog is dismissed, restored
     * when a plain (non-@) keyboard opens, and cleared after a send or when an @ mention starts.
     */
    private String draftText;
    Activity activity;
    /**
     * Set once releaseRtc has really released the engine outside float mode, so releaseRoom does
     * not release it a second time unless stopRtc asks for it.
     */
    private boolean rtcWasReleased;
    /**
     * Captured by onReadyForRoom from the float-mode flag; onDestroy then only saves messages and
     * frees widgets, instead of tearing the room down through releaseRoom.
     */
    private boolean wasLoaded;
    LoadingDialog loadingDialog;
    /**
     * Account id of the room owner, refreshed from LiveInfo on load and before leaving; it is
     * compared with the current account to choose owner-only dialogs and stat events.
     */
    private String ownerAccid;
    /**
     * Channel used to leave the IM group in leaveRoom; when LiveInfo is already gone, the value
     * from the last load is still used.
     */
    private String rtcChannelId;
    /**
     * Bottom of the seat area in pixels, measured after layout by setChatViewTopMargin; the chat
     * list's top margin returns to it when the game chat layout or the keyboard layout ends.
     */
    private int chatViewTopMargin;
    UpSeatMakeMoneyView makeMoneyView;
    /**
     * Marks that the paid-mic dialog was confirmed, so its cancel callback skips the cancel report
     * once; the cancel handler resets it to false.
     */
    private boolean upSeatConfirmed;
    /**
     * Batch id from the enter info, passed through unchanged to the LiveStatReporter events.
     */
    String dispatchBatchId;
    /**
     * The current user's own family membership, loaded only for comperes by refreshFamilyMember
     * and handed to the user card dialog.
     */
    FamilyMemberInfo familyMemberInfo;
    /**
     * Time in whole seconds at which the IM group join callback came back.
     */
    long pageEnterTimeSec;
    ExtraDialog extraDialog;
    AlreadyCloseRoomDialog alreadyCloseDialog;
    private CountdownSureDialog countdownDialog;
    ExposureCompereTaskLayer compereTaskLayer;
    AudioRocketLayer rocketLayer;
    FrameLayout gameModelContainer;
    private TextView gameChatExamine;
    private View gameModelChatBg;
    SeatManager seatsView;
    private RelativeLayout seatsPlace;
    SimpleChatView chatView;
    private DragBannerView bannerView;
    private RoomBgView roomBgView;
    private SVGAImageView loadingSvga;
    private SkillEffectView skillView;
    private View loadingBg;
    private RelativeLayout titleBarContainer;
    private RelativeLayout inputContainer;
    private ThreeCpTagLayer threeCpTagLayer;
    RoomTitleBar titleBar;
    RoomInputNavBottomBar navBottomBar;
    GiftDisplayPanelWidget giftPanel;
    private ValueAnimator bottomAnimator;
    private KeyboardDialog keyboardDialog;
    RoomMoreFunctionDialog moreFunctionDialog;
    UserCardDialog userCardDialog;
    CheckVoiceDialog checkVoiceDialog;
    GameDialog gameDialog;
    ToolDialog toolDialog;
    /**
     * Enter parameters kept after enterRoom; later read for the target invite code, the game
     * chosen before entry and the target nickname.
     */
    private AudioRoomEnterInfo enterInfo;
    private ImageView pkButton;
    private ImageView orderSongButton;
    GameH5WebViewLayout gameWebView;
    /**
     * Milliseconds at entry, or the saved entry time when resuming; leave and finish reports send
     * (now - enterTimeMs) / 1000 as the seconds spent in the room.
     */
    long enterTimeMs = 0L;
    /**
     * Milliseconds at which the user was first seen on a seat; it stays 0 until then and is the
     * base of the on-seat duration report.
     */
    long gameEnterTimeMs = 0L;
    /**
     * Last elapsedRealtime at which each speaking user was highlighted; an entry keeps its seat
     * highlighted until it is more than 3000 ms old.
     */
    private final ConcurrentHashMap<String, Long> seatHighlightTimes = new ConcurrentHashMap<>(20);
    /**
     * Pixel sizes resolved once from dp: smallGap is the chat bottom margin with the keyboard
     * closed, mediumGap is added above the keyboard height when it opens, and expandedTopMargin is
     * the chat top margin while typing outside game-model rooms.
     */
    private final int smallGap = DimenUtils.dp(5);
    private final int mediumGap = DimenUtils.dp(10);
    private final int expandedTopMargin = DimenUtils.dp(350);
    /**
     * Where the user came from; -1 until enterRoom, then it drives auto up-seat rules, stat
     * events, the game title and the gift panel's room info.
     */
    int enterSource = -1;
    /**
     * Finer enter source; autoUpSeat passes it as the seat request source for some values.
     */
    private int subEnterSource = 1;
    /**
     * Song-order tabs, refilled in place by refreshKtvOrderTabs; this same list object is handed
     * to the KTV seat template and to the song order dialog.
     */
    private List<KtvOrderTabListBean> ktvOrderTabs = new ArrayList<>();
    /**
     * Whether the game-mode chat is tall (252 dp) or short (90 dp); wasInputExpanded holds the
     * user's own choice so that closing the keyboard can return to it.
     */
    boolean isInputExpanded = false;
    boolean wasInputExpanded = false;

    /**
     * RTC room callbacks; initRtcEngine registers this object once the engine is ready, and
     * releaseRtc detaches it before releasing the engine.
     */
    private RoomMicCallbacks roomMicCallbacks = new RoomMicCallbacks() {
        // Last progress code written to the song log, so a repeated code is logged once.
        private int lastProgressCode;

        // Receives volume samples of speakers. A non-empty list updates highlights speaker by
        // speaker; an empty or null list only times out stale highlights.
        @Override
        public void onSeatsLoaded(List<RtcVolumeInfo> list) {
            if (list != null && list.size() > 0) {
                for (RtcVolumeInfo info : list) {
                    String accid;
                    // A uid of "0" is mapped to the current user's self id; any other uid is used
                    // as the account id.
                    if (TextUtils.equals("0", info.uid)) {
                        accid = UserSession.getSelfId();
                    } else {
                        accid = String.valueOf(info.uid);
                    }
                    // Samples from users who hold no seat in this room are skipped.
                    Seat seat = LiveRoomManager.getInstance().getSeatById(roomId, accid);
                    if (seat == null) {
                        continue;
                    }
                    // a loud enough stream marks the seat as speaking
                    if (info.volume >= 10.0F) {
                        seatsView.setSeatSelected(seat, true);
                        seatHighlightTimes.put(accid, SystemClock.elapsedRealtime());
                        // When the loud speaker is the current user, the make-money view starts
                        // its red packet and the three-CP template also schedules its heartbeat.
                        if (TextUtils.equals(UserSession.getSelfId(), accid)) {
                            makeMoneyView.startRedPacket();
                            if (seatsView instanceof AudioSeatsThreeCp) {
                                ((AudioSeatsThreeCp) seatsView).scheduleHeartbeat();
                            }
                        }
                        continue;
                    }
                    // A quiet sample clears the highlight only after 3000 ms without a loud one:
                    // loud at 1000 ms and quiet at 3500 ms gives 2500 and keeps it, quiet at 4200
                    // ms gives 3200 and clears it. With no entry the current time is used, so the
                    // difference is 0 and nothing changes.
                    Long lastTime = seatHighlightTimes.get(accid);
                    if (lastTime == null) {
                        lastTime = SystemClock.elapsedRealtime();
                    }
                    if (SystemClock.elapsedRealtime() - lastTime > 3000L) {
                        seatsView.setSeatSelected(seat, false);
                        seatHighlightTimes.remove(accid);
                    }
                }
                return;
            }
            // With no samples, each occupied seat whose highlight entry is more than 3000 ms old
            // is cleared, so highlights still fade when the engine reports silence as an empty
            // list.
            List<Seat> seats = LiveRoomManager.getInstance().getSeats(roomId);
            if (seats != null && seatHighlightTimes.size() > 0) {
                for (int i = 0; i < seats.size(); i++) {
                    Seat seat = seats.get(i);
                    if (seat.getUser() != null) {
                        String inviteCode = seat.getUser().getInviteCode();
                        Long lastTime = seatHighlightTimes.get(inviteCode);
                        if (lastTime != null && SystemClock.elapsedRealtime() - lastTime > 3000L) {
                            seatsView.setSeatSelected(seat, false);
                            seatHighlightTimes.remove(inviteCode);
                        }
                    }
                }
            }
        }

        // Applies song progress pushed with seat data. While KtvSongManager is active it only logs
        // each new progress code and returns without touching the seats.
        @Override
        public void onSeatDataUpdated(int progressCode, int subEventCode, JSONObject eventData) {
            if (KtvSongManager.getInstance().isActive()) {
                if (lastProgressCode != progressCode) {
                    lastProgressCode = progressCode;
                    LiveInfo info = LiveRoomManager.getInstance().getLiveInfo(roomId);
                    String currentAccid = info != null && info.getSongInfo() != null ? info.getSongInfo().getAccid() : "";
                    KtvSongManager.getInstance().log("" + progressCode + "  currentrAccid:" + currentAccid);
                }
                return;
            }
            // For the KTV template, progress is shown only when the event is for the song in
            // LiveInfo and that song has a positive duration; every other case hides the progress
            // bar.
            if (seatsView instanceof AudioSeatsKtv) {
                boolean progressShown = false;
                if (eventData != null) {
                    KtvSongInfo songInfo = null;
                    LiveInfo info = LiveRoomManager.getInstance().getLiveInfo(roomId);
                    if (info != null && info.getSongInfo() != null) {
                        songInfo = info.getSongInfo();
                        // An event for a different song id returns at once, leaving the current
                        // bar as it is.
                        if (!TextUtils.equals(songInfo.getSongId(), eventData.optString("songId"))) {
                            return;
                        }
                        // preludeDuration falls back to 0 when absent; the millisecond position is
                        // written into the LiveInfo song object before the template reads it.
                        songInfo.setPreludeDuration(eventData.optLong("preludeDuration", 0L));
                        songInfo.setCurrentTimeMillis(eventData.optLong("millisecond"));
                    }
                    if (songInfo != null && songInfo.getDuration() > 0L) {
                        ((AudioSeatsKtv) seatsView).setProgress(songInfo);
                        progressShown = true;
                    }
                }
                if (!progressShown) {
                    ((AudioSeatsKtv) seatsView).hideProgress();
                }
            }
        }

        // Stores the mode as the KTV default and posts app event 64 so its listeners pick it up.
        @Override
        public void onSeatLocked(int mode) {
            KtvVoiceSettings.defaultMode = mode;
            EventBus.getInstance().postEvent(64);
        }

        // Maps the engine's play state onto the song managers: 3 ends the song, 1 marks it playing
        // and starts the grab-song round, and 2 or any other value marks it not playing.
        @Override
        public void onSeatChanged(int playState) {
            if (playState == 3) {
                GrabSongManager.onSongEnded(roomId, (ActionCallback) null);
                // In a KTV room the server is asked to move on with status "2"; a failure shows a
                // toast and is logged, success does nothing further.
                if (LiveRoomManager.getInstance().isKtvRoom(roomId)) {
                    RoomApi.updateKtvStatus(roomId, "2", new ResultCallback<Boolean>() {
                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            MessageToast.showMessage("自动切歌失败!");
                            KtvSongManager.getInstance().log("roomId:" + roomId + "  errorMsg:" + errorMessage);
                        }

                        @Override
                        public void onSuccess(Boolean data) {
                        }
                    });
                }
                // Local playback stops after an ended song whether or not the server call
                // succeeds.
                KtvSongManager.getInstance().stop();
            } else if (playState == 2) {
                KtvSongManager.getInstance().setPlaying(false);
            } else if (playState == 1) {
                KtvSongManager.getInstance().setPlaying(true);
                GrabSongManager.onSongStarted(roomId);
            } else {
                KtvSongManager.getInstance().setPlaying(false);
            }
        }

        // Only the singer of the current KTV song resumes it at the given position, updates the
        // template and reports progress; every other case stops local playback.
        @Override
        public void onUserJoined(long currentMillis) {
            if (seatsView instanceof AudioSeatsKtv) {
                LiveInfo info = LiveRoomManager.getInstance().getLiveInfo(getRoomId());
                if (info != null) {
                    KtvSongInfo songInfo = info.getSongInfo();
                    if (songInfo != null && TextUtils.equals(songInfo.getAccid(), UserSession.getAccid())) {
                        KtvSongManager.getInstance().prepareSong(songInfo.getSongId());
                        songInfo.setCurrentTimeMillis(currentMillis);
                        ((AudioSeatsKtv) seatsView).updateSong(true, songInfo);
                        KtvSongManager.getInstance().reportPlayProgress(LiveRoomManager.getInstance().getLiveInfo(getRoomId()), currentMillis);
                        return;
                    }
                }
            }
            KtvSongManager.getInstance().stop();
        }

        // Starts the audio stream of the old seat number after a seat swap.
        @Override
        public void onSeatSwapped(int oldSeatNo, int newSeatNo) {
            RoomRtcManager.getInstance().playAudioStream(oldSeatNo);
        }
    };

    /**
     * Empty seats start an up-seat flow chosen by room type, occupied seats open the user's card.
     * Branch order matters: group, fleet and special-live rooms are checked before the paid-mic
     * case, so those rooms never show the paid dialog.
     */
    private final SeatManager.OnSeatClickListener seatClickListener = new SeatManager.OnSeatClickListener() {
        @Override
        public void onSeatClick(View itemView, int position, Seat seat) {
            SeatUser user = seat.getUser();
            if (user == null) {
                LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
                // Taps before the room's LiveInfo is loaded are ignored.
                if (liveInfo == null) {
                    return;
                }
                EventTracker.click("", getMaterialId());
                String sex = AccountManager.getInstance(getContext()).getSex();
                if (LiveRoomManager.getInstance().isGroupRoom(roomId)) {
                    UpSeatInfo upSeatInfo = new UpSeatInfo();
                    upSeatInfo.setMikeId(seat.getId());
                    upSeatInfo.setNeedToast(true);
                    upSeatInfo.setSource("");
                    upSeatInfo.setWheatType("2");
                    requestUpSeat(upSeatInfo);
                } else if (LiveRoomManager.getInstance().isFleetRoom(roomId)) {
                    if (seatsView instanceof AudioSeatsBlackFleet) {
                        ((AudioSeatsBlackFleet) seatsView).refreshState();
                    }
                } else if (LiveRoomManager.getInstance().isSpecialLive(roomId)) {
                    UpSeatInfo upSeatInfo = new UpSeatInfo();
                    upSeatInfo.setMikeId(seat.getId());
                    upSeatInfo.setNeedToast(true);
                    upSeatInfo.setSource("");
                    upSeatInfo.setWheatType("2");
                    requestUpSeat(upSeatInfo);
                } else if (TextUtils.equals("1", sex) && liveInfo.getUpMikeCardNum() <= 0L
                        && !LiveRoomManager.getInstance().isSingRoom(roomId)
                        && !LiveRoomManager.getInstance().isLandlordRoom(roomId)
                        && !LiveRoomManager.getInstance().isGameModelRoom(roomId)
                        && !LiveRoomManager.getInstance().isSmallGroupPkRoom(roomId)) {
                    // The paid dialog is reached only when the account sex value is "1", the
                    // room's up-mic card count is zero or less, and the room is none of sing,
                    // landlord, game-model or small-group-PK.
                    showPaidMicDialog(seat, liveInfo.getUpMikeGoldNum());
                } else if (LiveRoomManager.getInstance().isLandlordRoom(roomId)) {
                    // In landlord and game-model rooms a user already seated cannot take another
                    // seat by tapping an empty one.
                    if (LiveRoomManager.getInstance().isUserOnSeat(roomId)) {
                        return;
                    }
                    showLandlordsH5();
                } else if (LiveRoomManager.getInstance().isGameModelRoom(roomId)) {
                    if (LiveRoomManager.getInstance().isUserOnSeat(roomId)) {
                        return;
                    }
                    UpSeatInfo upSeatInfo = new UpSeatInfo();
                    upSeatInfo.setMikeId(seat.getId());
                    upSeatInfo.setNeedToast(true);
                    upSeatInfo.setSource("");
                    upSeatInfo.setWheatType("2");
                    requestUpSeat(upSeatInfo);
                } else {
                    UpSeatInfo upSeatInfo = new UpSeatInfo();
                    upSeatInfo.setMikeId(seat.getId());
                    upSeatInfo.setNeedToast(true);
                    upSeatInfo.setSource("");
                    upSeatInfo.setWheatType("2");
                    requestUpSeat(upSeatInfo);
                }
            } else {
                // An occupied seat opens the card of the user sitting there.
                openUserCard(user.getAccid());
            }
        }
    };

    /**
     * Bridge from seat templates back to this view; switchSeatMode hands it to each new template.
     */
    private final RoomEventAdapter roomEventAdapter = new RoomEventAdapter() {
        // A message from a seat template is sent over IM and added to the chat after delivery.
        @Override
        public void onChatMessage(ChatMessage message) {
            sendChatMessage(message, true);
        }

        // Local messages go straight to the chat and the game web view without being sent.
        @Override
        public void onLocalMessage(ChatMessage message) {
            chatView.addMessage(message);
            gameWebView.appendMessage(message);
        }

        @Override
        public void onSeatUserUpdated(SeatUser user) {
            openUserCard(user.getAccid());
        }

        // Opens the gift panel aimed at this user; the first flag is true only when at least one
        // filtered seat user exists.
        @Override
        public void openGift(SeatUser user) {
            List<Seat> seatUsers = LiveRoomManager.getInstance().getFilteredSeatUsers(roomId);
            giftPanel.setTargetUserId(user.getAccid());
            giftPanel.showPanel(seatUsers.size() > 0, true);
        }

        // Re-measures the seat area and requests a new layout so the chat sits below the reset
        // seats.
        @Override
        public void onRoomReset() {
            setChatViewTopMargin(true);
        }

        // A null pack bean is ignored; otherwise the welfare layers' icons and free flags are set
        // first, then both receive the new pack info.
        @Override
        public void onGiftPackReceived(GiftPackBean data) {
            if (data != null) {
                updatePacks(data, data.getExistingPack());
                sugarLayer.setPackInfo(data);
                giftPackLayer.setPackInfo(data);
            }
        }

        // Only the wedding template reacts: once its transition starts, the wedding transition
        // animation plays and both backgrounds switch to the new level when showTransition's frame
        // callback fires.
        @Override
        public void onIndexChanged(int level) {
            if (seatsView instanceof AudioSeatsWedding) {
                ((AudioSeatsWedding) seatsView).startTransition(level, new AudioSeatsWedding.TransitionListener() {
                    @Override
                    public void onTransitionStart() {
                        showTransition("wedding_transition.svga", new SingleCallback<Boolean>() {
                            @Override
                            public void onCallback(Boolean done) {
                                roomBgView.setWeddingBackground(level);
                                ((AudioSeatsWedding) seatsView).setWeddingBackground(level);
                            }
                        });
                    }
                });
            }
        }
    };

    // User-card actions (@, gift, mic, kick, family/group invite) are handled by GiftActionListener.
    final ChatRoomGiftUserView.ActionListener actionListener = new GiftActionListener(this);

    private final RoomChatListener roomChatListener = new RoomChatListener() {
        @Override
        public void onReceiveMessage(ChatMessage message) {
            addChatMessage(message);
        }
    };

    /**
     * Every constructor ends in initView, which casts the context to Activity, so this view must
     * be created with an Activity context.
     */
    public AudioRoomView(Context context) {
        super(context);
        initView();
    }

    public AudioRoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AudioRoomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates the room layout, binds child views and attaches click and disappear listeners once;
     * the room-specific bars and seats come later from switchSeatMode.
     */
    private void initView() {
        activity = (Activity) getContext();
        inflate(getContext(), R.layout.audio_room_view, this);
        // With clipping off, animation layers may draw past their parent's bounds.
        setClipChildren(false);
        setClipToPadding(false);
        makeMoneyView = findViewById(R.id.make_money_view);
        roomBgView = findViewById(R.id.room_bg_view);
        loadingSvga = findViewById(R.id.siv_loading);
        skillView = findViewById(R.id.skillView);
        loadingBg = findViewById(R.id.loading_bg);
        titleBarContainer = findViewById(R.id.titleBarContainer);
        seatsPlace = findViewById(R.id.seatsLayoutPlace);
        chatView = findViewById(R.id.simpleChatView);
        bannerView = findViewById(R.id.drag_banner_view);
        inputContainer = findViewById(R.id.inputContainer);
        threeCpTagLayer = findViewById(R.id.three_cp_layer);
        rocketLayer = findViewById(R.id.rocket_layer);
        pkButton = findViewById(R.id.iv_pk);
        orderSongButton = findViewById(R.id.iv_order_song);
        gameWebView = findViewById(R.id.game_h5_view);
        nobleAnimView = findViewById(R.id.noblePlayAnim);
        titleBarBelowView = findViewById(R.id.room_title_below);
        fleetSeatIcon = findViewById(R.id.iv_fleet_seat);
        friendPrivilegesLayer = findViewById(R.id.friend_privileges_layer);
        transitionSvga = findViewById(R.id.svga_transition);
        // One loop only, so the transition callback's onFinished fires after a single pass.
        transitionSvga.setLoops(1);
        sugarLayer = findViewById(R.id.sugar);
        giftPackLayer = findViewById(R.id.gift_pack);
        blessingButton = findViewById(R.id.iv_send_blessing);
        topShadow = findViewById(R.id.vTopShadow);
        bottomShadow = findViewById(R.id.vBottomShadow);
        // The game status view lives inside the title-below view, so it can be fetched only after
        // that view is bound.
        gameStatusView = titleBarBelowView.getGameStatusView();
        compereTaskLayer = findViewById(R.id.exposure_compere_task);
        gameModelContainer = findViewById(R.id.fl_game_model_container);
        gameChatExamine = findViewById(R.id.tv_game_chat_examine);
        gameModelChatBg = findViewById(R.id.view_game_model_chat_bg);
        selfGameCardView = findViewById(R.id.self_game_card);
        smallGroupPkFloat = findViewById(R.id.small_group_pk_float);
        com.svgaplayer.h.b(loadingSvga, "common_loading.svga");
        // Pairs with deleteObserver in onDestroy, which stops events from reaching a closed room.
        EventBus.getInstance().addObserver(this);
        // Game callbacks are bound once here, because the game status view and game web view are
        // fixed parts of the layout and are not replaced on mode switches.
        bindGameCallbacks();
        gameChatExamine.setOnClickListener(this::toggleGameChat);
        // Asks the server to toggle the room flag behind a loading dialog; only on success is the
        // fixed blessing text sent to chat and the button hidden.
        blessingButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                RoomApi.toggleRoomFlag(roomId, new SingleCallback<Boolean>() {
                    @Override
                    public void onCallback(Boolean success) {
                        hideLoading();
                        if (success) {
                            ChatMessage message = ChatroomMessageFactory.buildTextMessage(roomId, "新婚喜成 长乐未央");
                            sendChatMessage(message, true);
                            blessingButton.setVisibility(GONE);
                        }
                    }
                });
            }
        });
        // With a pack already present, the gift box dialog opens with the layer's remaining
        // seconds; otherwise the gift panel opens on the gift tab with the wedding pack
        // preselected when the pack info carries one.
        giftPackLayer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ExistingPack pack = giftPackLayer.getExistingPack();
                if (pack != null) {
                    WeddingGiftBoxDialog.create(getContext(), pack, giftPackLayer.getCurrentSeconds()).show();
                } else {
                    List<Seat> seatUsers = LiveRoomManager.getInstance().getFilteredSeatUsers(roomId);
                    GiftPackBean packInfo = giftPackLayer.getPackInfo();
                    if (packInfo != null) {
                        GiftPackInfo weddingPackInfo = packInfo.getWeddingPackInfo();
                        if (weddingPackInfo != null) {
                            giftPanel.setCurrentGiftPackId(weddingPackInfo.getPackId());
                        }
                    }
                    giftPanel.showPanel(seatUsers.size() > 0, true);
                    giftPanel.showGiftTab("_gift");
                }
            }
        });
        // When the gift pack disappears, both icons return to their send state and the free flags
        // are fetched again with source "9" and the wedding's two account ids, which stay empty
        // strings without wedding info.
        giftPackLayer.setOnDisappearListener(new WelfareLayer.DisappearListener() {
            @Override
            public void onDisappear() {
                sugarLayer.setIcon(R.drawable.ic_send_sugar);
                giftPackLayer.setIcon(R.drawable.ic_send_gift_pack);
                LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
                String payerAccid = "";
                String otherAccid = "";
                WeddingRoomInfo weddingInfo = null;
                if (liveInfo != null) {
                    weddingInfo = liveInfo.getWeddingInfo();
                }
                if (weddingInfo != null) {
                    payerAccid = weddingInfo.getFromAccId();
                    otherAccid = weddingInfo.getToAccId();
                }
                GiftApi.fetchWeddingGiftPack("9", channelId, roomId, payerAccid, otherAccid, new SingleCallback<GiftPackBean>() {
                    @Override
                    public void onCallback(GiftPackBean result) {
                        // A null result leaves both free flags as they were; a missing pack info
                        // inside a result counts as not free.
                        if (result != null) {
                            GiftPackInfo sugarPackInfo = result.getSugarPackInfo();
                            sugarLayer.setFree(sugarPackInfo != null && sugarPackInfo.isFree());
                            GiftPackInfo weddingPackInfo = result.getWeddingPackInfo();
                            giftPackLayer.setFree(weddingPackInfo != null && weddingPackInfo.isFree());
                        }
                    }
                });
            }
        });
        // Mirror of the gift pack click for the sugar layer: an existing pack opens the candies
        // dialog, otherwise the gift panel opens with the sugar pack preselected.
        sugarLayer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ExistingPack pack = sugarLayer.getExistingPack();
                if (pack != null) {
                    WeddingCandiesDialog.create(getContext(), pack, sugarLayer.getCurrentSeconds()).show();
                } else {
                    List<Seat> seatUsers = LiveRoomManager.getInstance().getFilteredSeatUsers(roomId);
                    GiftPackBean packInfo = sugarLayer.getPackInfo();
                    if (packInfo != null) {
                        GiftPackInfo sugarPackInfo = packInfo.getSugarPackInfo();
                        if (sugarPackInfo != null) {
                            giftPanel.setCurrentGiftPackId(sugarPackInfo.getPackId());
                        }
                    }
                    giftPanel.showPanel(seatUsers.size() > 0, true);
                    giftPanel.showGiftTab("_gift");
                }
            }
        });
        // Same refresh as the gift pack's disappear handler, so either layer vanishing updates
        // both free flags.
        sugarLayer.setOnDisappearListener(new WelfareLayer.DisappearListener() {
            @Override
            public void onDisappear() {
                sugarLayer.setIcon(R.drawable.ic_send_sugar);
                giftPackLayer.setIcon(R.drawable.ic_send_gift_pack);
                LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
                WeddingRoomInfo weddingInfo = null;
                String payerAccid = "";
                String otherAccid = "";
                if (liveInfo != null) {
                    weddingInfo = liveInfo.getWeddingInfo();
                }
                if (weddingInfo != null) {
                    payerAccid = weddingInfo.getFromAccId();
                    otherAccid = weddingInfo.getToAccId();
                }
                GiftApi.fetchWeddingGiftPack("9", channelId, roomId, payerAccid, otherAccid, new SingleCallback<GiftPackBean>() {
                    @Override
                    public void onCallback(GiftPackBean result) {
                        if (result != null) {
                            GiftPackInfo sugarPackInfo = result.getSugarPackInfo();
                            sugarLayer.setFree(sugarPackInfo != null && sugarPackInfo.isFree());
                            GiftPackInfo weddingPackInfo = result.getWeddingPackInfo();
                            giftPackLayer.setFree(weddingPackInfo != null && weddingPackInfo.isFree());
                        }
                    }
                });
            }
        });
        // Opens the add-friend dialog for the room owner; the privileges layer hides only after
        // the friend is added.
        friendPrivilegesLayer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
                if (liveInfo != null) {
                    BlackAddFriendDialog dialog = BlackAddFriendDialog.create(getContext());
                    dialog.showSuccess(roomId, liveInfo.getAccid(), liveInfo.getNickName(), liveInfo.getHeadImage());
                    dialog.setListener(new BlackAddFriendDialog.OnAddedListener() {
                        @Override
                        public void onAdded() {
                            friendPrivilegesLayer.setVisibility(GONE);
                        }
                    });
                    dialog.show();
                }
            }
        });
        // Drives the league PK state: status 3 shows a once-per-day toast and stops, status 1
        // requests status 2, status 2 asks for confirmation before requesting 3, and any other
        // status requests 3 directly.
        pkButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
                if (liveInfo == null) {
                    return;
                }
                PkRankVoInfo rankVoInfo = liveInfo.getPkRankVoInfo();
                int pkStatus = rankVoInfo.getPkStatus();
                int status = 3;
                if (pkStatus == 3) {
                    MessageToast.showMessage("每个联盟每天只能发起一次PK");
                    return;
                }
                if (rankVoInfo.getPkStatus() == 1) {
                    status = 2;
                }
                if (rankVoInfo.getPkStatus() == 2) {
                    DialogBuilder.Builder builder = DialogBuilder.create(getContext()).build(getContext());
                    builder.setTitle("");
                    builder.setTitleColor(Color.parseColor("#FFFFFF"));
                    builder.setMessage(StringUtils.highlight("确认结束本次联盟PK，#请谨慎操作!!!#", Color.parseColor("#FEB822")));
                    builder.setConfirmText("");
                    builder.setConfirmColor(Color.parseColor("#FEB822"));
                    builder.setCancelText("");
                    builder.setCancelColor(Color.parseColor("#BEBEBE"));
                    // The chosen status is copied into a final local so the dialog listener can
                    // use it.
                    final int selectedStatus = status;
                    builder.setOnConfirmListener(new DialogBuilder.DialogClickListener() {
                        @Override
                        public void onClick(Dialog dialog, View view) {
                            updateRoomStatus(selectedStatus);
                            dialog.dismiss();
                        }
                    });
                    builder.setOnCancelListener(new DialogBuilder.DialogCancelListener() {
                        @Override
                        public void onClick(Dialog dialog, View view) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } else {
                    updateRoomStatus(status);
                }
            }
        });
        // In grab-song rooms the button asks for any free seat through app event 31, which update
        // turns into requestUpSeat, or shows a full toast when no seat is empty. Elsewhere it
        // opens the song order dialog with the cached tabs, which needs a FragmentActivity
        // context.
        orderSongButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LiveRoomManager.getInstance().isGrabSongRoom(roomId)) {
                    if (LiveRoomManager.getInstance().hasEmptySeat(roomId)) {
                        UpSeatInfo upSeatInfo = new UpSeatInfo();
                        upSeatInfo.setMikeId("");
                        upSeatInfo.setNeedToast(true);
                        upSeatInfo.setSource("");
                        upSeatInfo.setWheatType("2");
                        EventBus.getInstance().postEvent(31, upSeatInfo);
                    } else {
                        MessageToast.showMessage("本轮参赛名额已满，观战中");
                    }
                } else {
                    EventTracker.click("");
                    new SongOrderDialog((FragmentActivity) getContext()).init(getRoomId(), ktvOrderTabs);
                }
            }
        });
        // Refreshes the fleet template's state; the tracking call differs only by the sex value
        // "0".
        fleetSeatIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (seatsView instanceof AudioSeatsBlackFleet) {
                    ((AudioSeatsBlackFleet) seatsView).refreshState();
                }
                if (TextUtils.equals(UserSession.getSex(), "0")) {
                    EventTracker.click("");
                } else {
                    EventTracker.click("");
                }
            }
        });
        // The invite badge is bound last; its field is declared among the event-hook members at
        // the end of the class.
        inviteBadge = findViewById(R.id.v_invite_badge);
    }

    /**
     * Flips the game chat between tall and short and stores the choice in wasInputExpanded, which
     * hideInputKeyboard restores after typing.
     */
    private void toggleGameChat(View view) {
        isInputExpanded = !isInputExpanded;
        wasInputExpanded = isInputExpanded;
        refreshGameChatLayout();
    }

    /**
     * Sends the new PK status behind a loading dialog that closes on either outcome; no view is
     * changed here.
     */
    private void updateRoomStatus(int status) {
        showLoading();
        RoomApi.updateRoomStatus(roomId, String.valueOf(status), new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                hideLoading();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                hideLoading();
            }
        });
    }

    /**
     * Binds the game status view and game web view to this room; since both are fixed layout
     * parts, these listeners survive mode switches.
     */
    private void bindGameCallbacks() {
        gameStatusView.setOnGameClickListener(new GameStatusView.GameClickListener() {
            @Override
            public void onGameClick(String gameId, String title, String gameSourceUrl, String jumpType) {
                routeGameClick(gameId, title, gameSourceUrl, jumpType);
            }
        });
        gameWebView.setOnGameEventListener(new GameH5WebViewLayout.GameEventListener() {
            @Override
            public void onGameEvent(String gameName, String jumpType, String gameUrl) {
                // Builds an invite card from the status view's game info. Without game info the id
                // and cover are empty, the gift pop fields are empty strings and the URL comes
                // from RoomGameConfig.findGameUrl.
                RoomGameInfo roomGameInfo = gameStatusView.getRoomGameInfo();
                String id;
                if (roomGameInfo != null) {
                    id = roomGameInfo.getGameId();
                } else {
                    id = "";
                }
                String cover = roomGameInfo != null ? roomGameInfo.getCover() : "";
                String giftPopStr;
                String giftPopTypeStr;
                if (roomGameInfo != null) {
                    giftPopStr = "" + roomGameInfo.getGiftPop();
                    giftPopTypeStr = "" + roomGameInfo.getGiftPopType();
                } else {
                    giftPopStr = "";
                    giftPopTypeStr = "";
                }
                ChatMessage card = ChatroomMessageFactory.buildGameCardMessage(roomId, id, cover, "快来和我一起玩" + gameName + "", 2,
                        roomGameInfo != null ? roomGameInfo.getGameUrl() : RoomGameConfig.findGameUrl(id),
                        "", jumpType, giftPopStr, giftPopTypeStr);
                // Sent with showInChat false, so the card is delivered over IM but not added to
                // the local chat here.
                sendChatMessage(card, false);
            }
        });
        gameWebView.setOnGameShowHideListener(new GameH5WebViewLayout.GameShowHideListener() {
            // Closing a game brings up the default input keyboard.
            @Override
            public void onGameHide() {
                showDefaultInput();
            }

            // Showing a game opens the gift panel and refreshes its content.
            @Override
            public void onGameShow() {
                List<Seat> seatUsers = LiveRoomManager.getInstance().getFilteredSeatUsers(roomId);
                giftPanel.showPanel(seatUsers.size() > 0, true);
                giftPanel.refresh();
            }

            @Override
            public void onGameMessage(ChatMessage message) {
                sendChatMessage(message, false);
            }

            @Override
            public void onBackRequest() {
                // The game's back request runs the same exit flow as the back key.
                onExitClick();
            }

            @Override
            public void onLoadingShow() {
                showLoading();
            }

            @Override
            public void onLoadingHide() {
                hideLoading();
            }

            // Lets the web game read the chat list's current adapter data.
            @Override
            public List<ChatMessage> getChatMessages() {
                return chatView.getAdapterData();
            }
        });
    }

    /**
     * Routes a game click by jump type: "8" opens the game, "6" loads it, and any other type is
     * only reported as an analytics error event carrying the type, URL and id.
     */
    private void routeGameClick(String gameId, String title, String gameSourceUrl, String jumpType) {
        if (TextUtils.equals("8", jumpType)) {
            gameWebView.openGame(gameId, title, gameSourceUrl);
        } else if (TextUtils.equals("6", jumpType)) {
            gameWebView.loadGame(gameId, title, gameSourceUrl);
        } else {
            StatEvent event = new StatEvent();
            event.setCategory(28);
            event.setAction("room_enter_game_error");
            event.setDetail("出现未知游戏类型:" + jumpType + "---gameUrl:" + gameSourceUrl + "---gameId:" + gameId);
            AnalyticsReporter.report(event);
        }
    }

    /**
     * Only family PK rooms are touched. The compere sees the button with a stop icon while PK
     * status is 2 and a start icon otherwise; others have it hidden. Both refresh the family PK
     * template. Comperes need LiveInfo with PK info present.
     */
    final void refreshPkButton() {
        if (LiveRoomManager.getInstance().isFamilyPkRoom(roomId)) {
            if (LiveRoomManager.getInstance().isCompere(roomId, UserSession.getAccid())) {
                pkButton.setVisibility(VISIBLE);
                if (LiveRoomManager.getInstance().getLiveInfo(roomId).getPkRankVoInfo().getPkStatus() == 2) {
                    pkButton.setImageResource(R.drawable.ic_stop_pk);
                } else {
                    pkButton.setImageResource(R.drawable.ic_start_pk);
                }
                if (seatsView instanceof AudioSeatsFamilyPk) {
                    ((AudioSeatsFamilyPk) seatsView).refreshPk();
                }
            } else {
                if (seatsView instanceof AudioSeatsFamilyPk) {
                    ((AudioSeatsFamilyPk) seatsView).refreshPk();
                }
                pkButton.setVisibility(GONE);
            }
        }
    }

    /**
     * The grab-song check comes first, so such a room hides the button whatever the KTV check
     * would say; KTV rooms show it only to users on a seat.
     */
    final void refreshKtvOrderButton() {
        if (LiveRoomManager.getInstance().isGrabSongRoom(roomId)) {
            orderSongButton.setVisibility(GONE);
        } else if (LiveRoomManager.getInstance().isKtvRoom(roomId) && LiveRoomManager.getInstance().isUserOnSeat(roomId)) {
            orderSongButton.setVisibility(VISIBLE);
            orderSongButton.setImageResource(R.drawable.ic_ktv_order_song);
            EventTracker.expose("");
        } else {
            orderSongButton.setVisibility(GONE);
        }
    }

    /**
     * Shows the self game card bar in game-card rooms and sets the chat's bottom margin to 37 dp,
     * or 5 dp elsewhere. The check uses the manager's current room id, not roomId. Click listeners
     * are set again on each call, replacing earlier ones.
     */
    final void refreshSelfGameCard() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) chatView.getLayoutParams();
        if (LiveRoomManager.getInstance().isGameCardRoom(LiveRoomManager.getInstance().getCurrentRoomId())) {
            selfGameCardView.setVisibility(VISIBLE);
            selfGameCardView.refresh();
            layoutParams.bottomMargin = DimenUtils.dp(37);
        } else {
            selfGameCardView.setVisibility(GONE);
            layoutParams.bottomMargin = DimenUtils.dp(5);
        }
        TextView enterView = selfGameCardView.getSelfGameCardEnter();
        enterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), GameCardActivity.class);
                intent.putExtra("key_source", "1003");
                getContext().startActivity(intent);
            }
        });
        // Send posts the chosen game card; with none chosen it acts as a tap on the enter label
        // and opens the game card page.
        selfGameCardView.getSendView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GameCardBean gameCard = selfGameCardView.getCurrentGameCardBean();
                if (gameCard != null) {
                    sendGameCard(gameCard);
                } else {
                    enterView.performClick();
                }
            }
        });
    }

    public String getRoomId() {
        return roomId;
    }

    /**
     * Binds the title bar's menu; it must run after every switchSeatMode, because a new title bar
     * is created there.
     */
    private void bindTitleMenu() {
        titleBar.setMenuClickListener(new CpTagSelectListener() {
            // resetTags starts the exit flow here.
            @Override
            public void resetTags() {
                onExitClick();
            }

            @Override
            public void onTagSelected(String title, String describe) {
                // Group rooms edit the group name, written into both title fields; other rooms
                // edit title and description.
                if (LiveRoomManager.getInstance().isGroupRoom(roomId)) {
                    EditGroupNameDialog dialog = EditGroupNameDialog.create(getContext(), roomId, title);
                    dialog.setListener(new EditGroupNameDialog.OnGroupNameSaveListener() {
                        @Override
                        public void onSave(String name) {
                            titleBar.updateTitle(name, name);
                        }
                    });
                    dialog.show();
                } else {
                    EditRoomNameDialog dialog = EditRoomNameDialog.create(getContext(), roomId, title, describe);
                    dialog.setListener(new EditRoomNameDialog.OnNameSaveListener() {
                        @Override
                        public void onSave(String newTitle, String newDescribe) {
                            titleBar.updateTitle(newTitle, newDescribe);
                        }
                    });
                    dialog.show();
                }
            }

            // Fills the three-CP tag layer with the room's cp3 tag, or 1 when LiveInfo is missing;
            // a chosen tag is tracked and bound into the tag select view.
            @Override
            public void showTagSelect(RoomCpTagSelectView tagSelectView) {
                LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(getRoomId());
                if (liveInfo != null) {
                    threeCpTagLayer.bindTags(liveInfo.getCp3Tag(), getRoomId());
                } else {
                    threeCpTagLayer.bindTags(1, getRoomId());
                }
                threeCpTagLayer.setOnTagSelectListener(new ThreeCpTagLayer.TagSelectListener() {
                    @Override
                    public void onTagSelect(RoomCpTagInfo details) {
                        EventTracker.click("", details.getName());
                        tagSelectView.bindTag(details);
                    }
                });
            }
        });
    }

    /**
     * Offers the add-friend dialog before leaving: confirm shows it for the owner and stays in the
     * room, falling back to leaving when LiveInfo is gone; cancel leaves.
     */
    private void showLeaveFriendDialog() {
        LeaveRoomDialog dialog = LeaveRoomDialog.create(getContext());
        dialog.setMessage("离开房间将会失去免费加好友特\n权，确定要离开吗？");
        dialog.setOnConfirmListener(new LeaveRoomDialog.LeaveConfirmListener() {
            @Override
            public void onConfirm(Dialog shownDialog) {
                LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
                if (liveInfo != null) {
                    BlackAddFriendDialog addFriendDialog = BlackAddFriendDialog.create(getContext());
                    addFriendDialog.showSuccess(roomId, liveInfo.getAccid(), liveInfo.getNickName(), liveInfo.getHeadImage());
                    addFriendDialog.show();
                    shownDialog.dismiss();
                } else {
                    leaveRoomInternal();
                }
            }
        });
        dialog.setOnCancelListener(new LeaveRoomDialog.LeaveCancelListener() {
            @Override
            public void onCancel(Dialog shownDialog) {
                leaveRoomInternal();
                shownDialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Chooses how to leave. Non-owners in rooms other than landlord, small-group-PK and game-model
     * leave at once, except with enter source 29, where a prompt appears if an opposite-sex seat
     * user is neither a friend nor a temporary CP. Owners and those three room types reach a
     * confirmation dialog.
     */
    private void leaveRoomInternal() {
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
        if (liveInfo != null) {
            // The owner id is refreshed first, because the branch below compares against it.
            ownerAccid = liveInfo.getAccid();
        }
        if (!TextUtils.equals(UserSession.getAccid(), ownerAccid)
                && !LiveRoomManager.getInstance().isLandlordRoom(roomId)
                && !LiveRoomManager.getInstance().isSmallGroupPkRoom(roomId)
                && !LiveRoomManager.getInstance().isGameModelRoom(roomId)) {
            if (enterSource == 29) {
                SeatUser opposite = LiveRoomManager.getInstance().getOppositeSexUser(roomId, UserSession.getSex());
                // With no opposite-sex user, isFriend and isTempCp stay false and the user leaves
                // directly.
                boolean isFriend = opposite != null && FriendChecker.isFriend(opposite.getInviteCode());
                TempCpInfo tempCpInfo;
                if (opposite != null) {
                    tempCpInfo = RelationManager.getInstance().findCpInfo(opposite.getAccid());
                } else {
                    tempCpInfo = null;
                }
                boolean isTempCp = tempCpInfo != null && tempCpInfo.isTempCp();
                if (opposite != null && !isFriend && !isTempCp) {
                    DialogBuilder.of(activity)
                            .setMessage("你真的要放弃特别有缘的她吗？")
                            .setConfirmText("")
                            .setCancelText("")
                            .setCancelable(false)
                            .setOnTapListener(new DialogBuilder.TapListener() {
                                @Override
                                public void onTap() {
                                    EventTracker.cancel("");
                                }
                            })
                            .setOnConfirmListener(new DialogBuilder.ConfirmListener() {
                                @Override
                                public void onConfirm(Dialog dialog, View button) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    exitRoom();
                                    EventTracker.click("");
                                }
                            })
                            .setOnCancelListener(new DialogBuilder.CancelListener() {
                                @Override
                                public void onCancel(Dialog dialog, View button) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            })
                            .show();
                    EventTracker.expose("");
                } else {
                    exitRoom();
                }
            } else {
                exitRoom();
            }
        } else {
            // A non-compere in a game-model room with no running game leaves without a dialog.
            boolean gameModelRoom = LiveRoomManager.getInstance().isGameModelRoom(roomId);
            boolean compere = LiveRoomManager.getInstance().isCompere(roomId, UserSession.getAccid());
            if (gameModelRoom && !compere && liveInfo != null && liveInfo.getNewRoomGameInfo() == null) {
                exitRoom();
                return;
            }
            ConfirmDialog dialog = ConfirmDialog.create(getContext());
            // Non-owners outside the game-model compere case get the plain confirmation text;
            // owners and game-model comperes get an empty message.
            if (!TextUtils.equals(UserSession.getAccid(), ownerAccid) && (!gameModelRoom || !compere)) {
                dialog.setMessage("确认退出房间？");
            } else {
                dialog.setMessage("");
            }
            dialog.setLeftListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onLeftClick(Dialog shownDialog) {
                    // A game-model compere ends the game before leaving.
                    if (LiveRoomManager.getInstance().isGameModelRoom(roomId)
                            && LiveRoomManager.getInstance().isCompere(roomId, UserSession.getAccid())) {
                        ChatRoomGameManager.getInstance().exitGame();
                    }
                    exitRoom();
                    shownDialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Rebound on every switchSeatMode, since a new bottom bar is created there.
     */
    private void bindInputNavMenu() {
        // The bottom bar's menu (gift, settings, input, emoji) is handled by AudioRoomView$16.
        navBottomBar.setMenuClickListener(new AudioRoomView$16(this));
    }

    /**
     * Plays a series face on the seat of the given user.
     */
    void showSeatFace(String accid, SeriesFace faceData, SeriesFaceManager.FaceAnimationListener listener) {
        // Does nothing when seats are not set up, the user holds no seat or the seat view is not
        // found; otherwise the face plays on that seat's cover animation view.
        if (seatsView != null) {
            Seat target = LiveRoomManager.getInstance().getSeatById(roomId, accid);
            if (target != null) {
                int indexOfSeat = seatsView.indexOfSeat(target);
                SeatView2 seatView = seatsView.getSeatView(indexOfSeat);
                if (seatView != null) {
                    SVGAImageView effectAnimSvga = seatView.getSeatCoverAnim();
                    SeriesFaceManager.getInstance().showFace(effectAnimSvga, faceData, listener);
                }
            }
        }
    }

    /**
     * In float mode messages are buffered in the manager for the mini window; otherwise they reach
     * the chat list and the game web view unless the activity is destroyed.
     */
    public void addChatMessage(ChatMessage message) {
        if (LiveRoomManager.getInstance().isInFloatMode()) {
            LiveRoomManager.getInstance().addMessage(message);
        } else if (!ActivityUtils.isDestroyed(activity)) {
            chatView.addMessage(message);
            gameWebView.appendMessage(message);
        }
    }

    /**
     * Replaces the gift panel; the old one is detached first so reloading does not stack panels.
     * For live source type 9 the anchor account is the wedding's sender, otherwise the room owner.
     */
    private void initGiftPanel(LiveInfo info) {
        GiftDisplayPanelWidget.detach(this, giftPanel);
        int liveSourceType = GiftSendHelper.getLiveSourceType(info);
        giftPanel = GiftDisplayPanelWidget.attach(this, liveSourceType);
        SeatUser compere = LiveRoomManager.getInstance().getCompereUser(info.getId());
        String compereAccid = compere == null ? "" : compere.getAccid();
        if (liveSourceType == 9) {
            WeddingRoomInfo weddingInfo = info.getWeddingInfo();
            giftPanel.setRoomInfo(info.getChannelId(), info.getId(), enterSource,
                    weddingInfo != null ? weddingInfo.getFromAccId() : info.getAccid(), compereAccid);
        } else {
            giftPanel.setRoomInfo(info.getChannelId(), info.getId(), enterSource, info.getAccid(), compereAccid);
        }
        giftPanel.updateBackpackInfo(info.getChannelId(), info.getFamilyGroupId(), info.getSmallGroupId(), info.getId());
        giftPanel.setHideGiftGiveButton(false);
        giftPanel.setPauseReceiveBigGiftMsg(false);
        // For source type 7, big gift messages pause when the "pk_gift_switch" preference is
        // false; it defaults to true, so by default they keep showing.
        if (liveSourceType == 7) {
            giftPanel.setPauseReceiveBigGiftMsg(!WocPrefs.getBoolean("pk_gift_switch", Boolean.valueOf(true)));
        }
        giftPanel.setOnSendGiftStatusListener(new GiftMessageListener() {
            @Override
            public void onMessageReceived(GiftMessageBean message) {
                // Gifts flagged with mike animation 1 fly from the horizontal centre, 160 dp above
                // the screen bottom, to the receiver's seat: on a 1080 px wide screen the start x
                // is 1080 >> 1 = 540. Receivers without a seat position get no animation.
                GiftTextInfo giftTextInfo = message.getReceiveUserInfo();
                MemberStats memberStats = ChatRoomGameManager.getInstance().getSeatPosition(giftTextInfo.text);
                if (memberStats != null) {
                    GiftEntity gift = message.getGiftEntity();
                    if (gift != null && gift.getMikeAnimation() == 1) {
                        GiftFlyAnimation.showFlyingGift(gift.getStaticIcon(), message.getGiftCount(),
                                ScreenUtils.getWidth(getContext()) >> 1,
                                ScreenUtils.getHeight(getContext()) - DimenUtils.dp(160), AudioRoomView.this, memberStats);
                    }
                }
            }

            @Override
            public void onStatusChanged(int status) {
            }
        });
    }

    /**
     * Opens the keyboard without an @ target, so any saved draft comes back.
     */
    final void showDefaultInput() {
        showInputKeyboard("", "");
    }

    /**
     * Opens a new keyboard dialog each time, closing a showing one first. A non-empty nickName
     * starts an @ mention and drops the draft; otherwise the draft is restored.
     */
    void showInputKeyboard(String nickName, String accid) {
        if (keyboardDialog != null && keyboardDialog.isShowing()) {
            keyboardDialog.dismiss();
        }
        // Game-card rooms use the dimmed style and refresh the embedded game card bar.
        if (LiveRoomManager.getInstance().isGameCardRoom(roomId)) {
            keyboardDialog = new KeyboardDialog(activity, true, R.style.DimDialog2);
            keyboardDialog.getGameCardView().refresh();
        } else {
            keyboardDialog = new KeyboardDialog(activity, true);
        }
        if (StringUtils.isEmpty(nickName)) {
            keyboardDialog.setDraft(draftText);
        } else {
            draftText = "";
            keyboardDialog.setAtUser(nickName);
        }
        keyboardDialog.setKeyboardListener(new KeyboardListener() {
            @Override
            public void onDismiss() {
                // Whatever was typed is kept as the draft when the dialog closes.
                draftText = keyboardDialog.getDraftText();
            }

            @Override
            public void onShow() {
            }
        });
        SelfGameCardKeyboardView keyboardView = keyboardDialog.getGameCardView();
        TextView enterView = keyboardView.getSelfGameCardEnter();
        // Opening the game card page also closes the keyboard.
        enterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), GameCardActivity.class);
                intent.putExtra("key_source", "1003");
                getContext().startActivity(intent);
                keyboardDialog.dismiss();
            }
        });
        keyboardView.getSendView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GameCardBean gameCard = keyboardView.getCurrentGameCardBean();
                if (gameCard != null) {
                    sendGameCard(gameCard);
                } else {
                    enterView.performClick();
                }
            }
        });
        keyboardDialog.setOnSendListener(new StickerSendListener() {
            @Override
            public void onStickerSelected(String content) {
                // Empty content shows a toast and sends nothing; ActionGuard.check returning true
                // also blocks the send.
                if (StringUtils.isEmpty(content)) {
                    MessageToast.showMessage("请输入发送内容~");
                    return;
                }
                if (ActionGuard.check("")) {
                    return;
                }
                // The server checks the text first; its filtered text is sent when non-empty, else
                // the original. The draft is cleared whatever the result flag says, and the
                // message becomes an @ message when a nickname was given.
                RoomApi.sendRoomChatMessage(roomId, content, new RoomApi.SendMessageCallback() {
                    @Override
                    public void onResult(boolean success, String filteredText) {
                        draftText = "";
                        ChatMessage tempMessage = StringUtils.isEmpty(nickName)
                                ? ChatroomMessageFactory.buildTextMessage(roomId, StringUtils.isEmpty(filteredText) ? content : filteredText)
                                : ChatroomMessageFactory.buildNickNameMessage(roomId, StringUtils.isEmpty(filteredText) ? content : filteredText, nickName, accid);
                        sendChatMessage(tempMessage, true);
                    }
                });
            }
        });
        keyboardDialog.show();
    }

    /**
     * Sends a chat message over IM in this room's channel. It is shown locally only after delivery
     * and only when showInChat is true; failures are dropped without a message.
     */
    void sendChatMessage(ChatMessage message, boolean showInChat) {
        IMMessageSender.sendMessage(message, channelId, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage v2TIMMessage) {
                if (showInChat) {
                    chatView.addMessage(message);
                    // In game-model rooms the chat list is flushed again 200 ms later.
                    if (LiveRoomManager.getInstance().isGameModelRoom(roomId)) {
                        chatView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                chatView.flushMessages();
                            }
                        }, 200L);
                    }
                    gameWebView.appendMessage(message);
                }
            }

            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }

    /**
     * Turns a game card into a chat message. Only the "systems", "areas" and "grades" keys are
     * read, a later entry overwriting an earlier one; other keys are ignored. A card with no infos
     * sends nothing. The game id goes through StringUtils.toInt.
     */
    private void sendGameCard(GameCardBean gameCardBean) {
        List<GameInfoBean> infos = gameCardBean.getInfos();
        if (infos != null && infos.size() > 0) {
            String nickName = gameCardBean.getNickName();
            String system = "";
            String area = "";
            String grade = "";
            for (int i = 0; i < infos.size(); i++) {
                GameInfoBean gameInfoBean = infos.get(i);
                String key = gameInfoBean.getKey();
                if (TextUtils.equals(key, "systems")) {
                    system = gameInfoBean.getName();
                } else if (TextUtils.equals(key, "areas")) {
                    area = gameInfoBean.getName();
                } else if (TextUtils.equals(key, "grades")) {
                    grade = gameInfoBean.getName();
                }
            }
            sendChatMessage(ChatroomMessageFactory.buildGameInfoMessage(roomId, nickName, system, area, grade,
                    StringUtils.toInt(gameCardBean.getGameId())), true);
            EventTracker.click("");
        }
    }

    /**
     * Entry point from the activity: stores the enter parameters, shows the loading view and asks
     * the server to admit the user; loadRoomInfo runs only after success.
     */
    public void enterRoom(AudioRoomEnterInfo info) {
        this.enterInfo = info;
        // When resuming, the saved enter source wins unless it is 0, in which case the given one
        // stays.
        if (LiveRoomManager.getInstance().isResuming()) {
            int resumeSource = LiveRoomManager.getInstance().getResumeEnterSource();
            info.setEnterSource(resumeSource == 0 ? info.getEnterSource() : resumeSource);
        }
        enterSource = info.getEnterSource();
        dispatchBatchId = info.getDispatchBatchId();
        roomId = info.getId();
        subEnterSource = info.getSubEnterSource();
        roomPassword = info.getRoomPassword();
        isFamilyOwner = info.isFamilyOwner();
        // An empty room id shows a toast and finishes the activity at once.
        if (StringUtils.isEmpty(info.getId())) {
            MessageToast.showMessage("");
            activity.finish();
        } else {
            showLoadingView();
            if (LiveRoomManager.getInstance().isResuming()) {
                // A resumed session keeps its saved entry time when it is positive, so stay
                // durations count from the first entry.
                long resumeTime = LiveRoomManager.getInstance().getResumeEnterTime();
                enterTimeMs = resumeTime <= 0L ? System.currentTimeMillis() : resumeTime;
            } else {
                enterTimeMs = System.currentTimeMillis();
            }
            // Session data is stored before the request, so it is in place while entry is in
            // progress.
            LiveRoomManager.getInstance().setLiveSession(enterSource, enterTimeMs, dispatchBatchId);
            RoomApi.enterRoom(roomId, roomPassword, enterSource, this.enterInfo.getTargetInviteCode(), new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean data) {
                    loadRoomInfo(roomId, false);
                }

                // On failure the float window closes and the activity finishes, unless it is
                // already destroyed.
                @Override
                public void onError(int errorCode, String errorMessage) {
                    if (!StringUtils.isEmpty(errorMessage)) {
                        MessageToast.showMessage(errorMessage);
                    }
                    if (LiveRoomManager.getInstance().isInFloatMode()) {
                        LiveRoomManager.getInstance().closeFloat();
                    }
                    if (ActivityUtils.isDestroyed(activity)) {
                        return;
                    }
                    hideLoadingView();
                    activity.finish();
                }
            });
        }
    }

    private void showLoadingView() {
        loadingSvga.setVisibility(VISIBLE);
        loadingBg.setVisibility(VISIBLE);
    }

    private void hideLoadingView() {
        // Stops the loading animation before hiding its views.
        loadingSvga.stopAnimation(true);
        loadingSvga.setVisibility(GONE);
        loadingBg.setVisibility(GONE);
    }

    /**
     * Queues skill animations only when room effects are not muted and the event's chatId is this
     * room's channel; null data is ignored.
     */
    public void onChatEvent(JSONObject data) {
        if (data == null) {
            return;
        }
        if (!LiveRoomManager.getInstance().isEffectMuted(roomId) && TextUtils.equals(data.optString("chatId"), channelId)) {
            skillView.enqueueAnimations(data);
        }
    }

    /**
     * Asks for the mic permission on first load; a grant tries an automatic up-seat, while denial
     * does nothing here, unlike requestUpSeat which opens app settings.
     */
    private void requestAudioPermission() {
        PermissionManager.getInstance().requestPermission(activity,
                PermissionManager.MIC_PERMISSION, 5, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        autoUpSeat();
                    }

                    @Override
                    public void onDenied() {
                    }
                });
    }

    /**
     * Decides from the enter sources whether to take a seat automatically. Family PK rooms never
     * do. subEnterSource 8 or enterSource 39 request any seat with the sub source as source;
     * enterSource 5 or 28 use source "2"; enterSource 7 only with sub source 3 to 7, used as
     * source, so 7 with sub 4 sends "4".
     */
    private void autoUpSeat() {
        if (LiveRoomManager.getInstance().isFamilyPkRoom(roomId)) {
            return;
        }
        if (subEnterSource != 8 && enterSource != 39) {
            if (enterSource == 5 || enterSource == 28) {
                UpSeatInfo upSeatInfo = new UpSeatInfo();
                upSeatInfo.setMikeId("");
                upSeatInfo.setNeedToast(false);
                upSeatInfo.setSource("2");
                upSeatInfo.setWheatType("1");
                requestUpSeat(upSeatInfo);
                return;
            }
            if (enterSource == 7) {
                if (subEnterSource != 3 && subEnterSource != 4 && subEnterSource != 5
                        && subEnterSource != 6 && subEnterSource != 7) {
                    return;
                }
                UpSeatInfo upSeatInfo = new UpSeatInfo();
                upSeatInfo.setMikeId("");
                upSeatInfo.setNeedToast(false);
                upSeatInfo.setSource("" + subEnterSource);
                upSeatInfo.setWheatType("1");
                requestUpSeat(upSeatInfo);
                return;
            }
            // Enter sources 9, 11 and 12 take a seat only when config "polling_auto_mic_site" is
            // "1", the room is not a group room, the role is not "40", the sex value is "1" and
            // the user holds up-mic cards; any other source takes no seat.
            if (enterSource != 9 && enterSource != 11 && enterSource != 12) {
                return;
            }
            LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
            String autoMicSite = ConfigManager.getInstance().getString("polling_auto_mic_site", "");
            if (liveInfo != null && TextUtils.equals("1", autoMicSite)
                    && !LiveRoomManager.getInstance().isGroupRoom(liveInfo.getId())
                    && !TextUtils.equals("40", liveInfo.getRole())
                    && TextUtils.equals("1", AccountManager.getInstance(getContext()).getSex())
                    && liveInfo.getUpMikeCardNum() > 0L) {
                UpSeatInfo upSeatInfo = new UpSeatInfo();
                upSeatInfo.setMikeId("");
                upSeatInfo.setNeedToast(false);
                upSeatInfo.setSource("");
                upSeatInfo.setWheatType("1");
                requestUpSeat(upSeatInfo);
            }
            return;
        }
        UpSeatInfo upSeatInfo = new UpSeatInfo();
        upSeatInfo.setMikeId("");
        upSeatInfo.setNeedToast(false);
        upSeatInfo.setSource("" + subEnterSource);
        upSeatInfo.setWheatType("1");
        requestUpSeat(upSeatInfo);
    }

    /**
     * Leaves the current room and finishes the activity.
     */
    final void exitRoom() {
        leaveRoom(roomId, false);
    }

    /**
     * Reports the leave, then exits the IM group. Durations are whole seconds: 95,400 ms since
     * entry gives 95. Outside the listed templates and group rooms, the owner gets the warning
     * call and event 6, others the error call, event 4 when seated and event 2.
     */
    public void leaveRoom(String targetRoomId, boolean keepPage) {
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(targetRoomId);
        // Ids are refreshed from LiveInfo when present; otherwise the values from the last load
        // are used.
        if (liveInfo != null) {
            ownerAccid = liveInfo.getAccid();
            rtcChannelId = liveInfo.getChannelId();
            if (TextUtils.equals(liveInfo.getLiveType(), "1")) {
                RoomTipDialog.dismissAll();
            }
        }
        if (!(seatsView instanceof AudioSeatsSmallDark) && !(seatsView instanceof AudioSeatsSmallDarkNine)
                && !(seatsView instanceof AudioSeatsCpSmallDark) && !(seatsView instanceof AudioSeatsFamilyPk)
                && !(seatsView instanceof AudioSeatsSmallGroupPk) && !(seatsView instanceof AudioSeatsKtv)
                && !LiveRoomManager.getInstance().isGroupRoom(targetRoomId)) {
            if (TextUtils.equals(UserSession.getAccid(), ownerAccid)) {
                RoomApi.showRoomWarning(targetRoomId);
                LiveStatReporter.reportLiveEvent(enterSource, 6, (System.currentTimeMillis() - enterTimeMs) / 1000L, targetRoomId, dispatchBatchId);
            } else {
                RoomApi.showRoomError(targetRoomId);
                if (LiveRoomManager.getInstance().isUserOnSeat(targetRoomId)) {
                    // The on-seat event measures from gameEnterTimeMs and carries this view's
                    // roomId rather than targetRoomId.
                    LiveStatReporter.reportLiveEvent(enterSource, 4, (System.currentTimeMillis() - gameEnterTimeMs) / 1000L, this.roomId, dispatchBatchId);
                }
                LiveStatReporter.reportLiveEvent(enterSource, 2, (System.currentTimeMillis() - enterTimeMs) / 1000L, targetRoomId, dispatchBatchId);
            }
        } else {
            // For the listed templates and group rooms everyone takes the non-owner path.
            RoomApi.showRoomError(targetRoomId);
            if (LiveRoomManager.getInstance().isUserOnSeat(targetRoomId)) {
                LiveStatReporter.reportLiveEvent(enterSource, 4, (System.currentTimeMillis() - gameEnterTimeMs) / 1000L, this.roomId, dispatchBatchId);
            }
            LiveStatReporter.reportLiveEvent(enterSource, 2, (System.currentTimeMillis() - enterTimeMs) / 1000L, targetRoomId, dispatchBatchId);
        }
        ImGroupHelper.leaveImGroup(rtcChannelId);
        nobleAnimView.stop();
        // keepPage true leaves the activity open.
        if (!keepPage) {
            activity.finish();
        }
    }

    /**
     * Loads LiveInfo for a room and rebuilds the screen from it. isReload is false on first entry
     * and true for the reload helpers; on reload, polling, the game list and the permission
     * request are skipped and errors keep the page open.
     */
    private void loadRoomInfo(String targetRoomId, boolean isReload) {
        roomId = targetRoomId;
        titleBarBelowView.setRoomId(targetRoomId);
        RelationManager.getInstance().loadCpList((ResultCallback) null);
        RoomApi.fetchLiveInfo(targetRoomId, new ResultCallback<LiveInfo>() {
            @Override
            public void onSuccess(LiveInfo info) {
                // Results arriving after the activity is destroyed are dropped.
                if (ActivityUtils.isDestroyed(activity)) {
                    return;
                }
                titleBarBelowView.reset();
                titleBarBelowView.updateInfo(info);
                hideLoadingView();
                CpRewardManager.getInstance().register();
                // Stat events: 5 for enter source 6, then 9 with the elapsed seconds when
                // resuming, or 1 otherwise.
                if (enterSource == 6) {
                    LiveStatReporter.reportLiveEvent(enterSource, 5, 0L, targetRoomId, dispatchBatchId);
                }
                if (LiveRoomManager.getInstance().isResuming()) {
                    LiveStatReporter.reportLiveEvent(enterSource, 9, (System.currentTimeMillis() - enterTimeMs) / 1000L, targetRoomId, dispatchBatchId);
                } else {
                    LiveStatReporter.reportLiveEvent(enterSource, 1, 0L, targetRoomId, dispatchBatchId);
                }
                channelId = info.getChannelId();
                ownerAccid = info.getAccid();
                rtcChannelId = info.getChannelId();
                // The on-seat start time is taken only once, the first time the user is seen
                // seated, and saved for resuming.
                if (LiveRoomManager.getInstance().isUserOnSeat(roomId) && gameEnterTimeMs <= 0L) {
                    gameEnterTimeMs = System.currentTimeMillis();
                    LiveRoomManager.getInstance().setResumeTime(gameEnterTimeMs);
                }
                // The event handler is kept in a field so the IM join callback below can reach it.
                LiveRoomManager.getInstance().addChatListener(roomEventHandler = new AudioRoomEventAdapter(AudioRoomView.this));
                ImGroupHelper.joinImGroup(info.getChannelId(), new SingleCallback<Boolean>() {
                    @Override
                    public void onCallback(Boolean joined) {
                        // Set when the join callback arrives, whether or not the join worked.
                        pageEnterTimeSec = System.currentTimeMillis() / 1000L;
                        // In the group: the join message goes to the room (once a minute per channel).
                        if (Boolean.TRUE.equals(joined) && roomEventHandler != null) {
                            roomEventHandler.onPairEvent(info.getChannelId(), info.getAccid());
                        }
                    }
                });
                initGiftPanel(info);
                makeMoneyView.setData(info);
                refreshFleetButton();
                chatView.setMessageSource(info.getId());
                // Game-model rooms load the stored running game without notifying the server
                // (isLoadGame false); other rooms show the game status and may open a game.
                if (LiveRoomManager.getInstance().isGameModelRoom(targetRoomId)) {
                    RoomGameInfo newRoomGameInfo = info.getNewRoomGameInfo();
                    if (newRoomGameInfo != null) {
                        loadGameUi(false, newRoomGameInfo.getGameId(), newRoomGameInfo.getGameUrl(),
                                newRoomGameInfo.getJumpType());
                    }
                } else {
                    RoomGameInfo roomGameInfo = info.getRoomGameInfo();
                    gameStatusView.setGameInfo(roomGameInfo);
                    gameWebView.setRoomInfo(info);
                    // Enter source 6 opens the game chosen before entry; otherwise an unfinished
                    // room game (status not 2) opens only when config "game_loads_default_switch"
                    // is on, which defaults to off.
                    if (enterSource == 6 && enterInfo != null) {
                        handleGameOpen(enterInfo.getRoomGameInfo());
                    } else if (roomGameInfo != null && roomGameInfo.getStatus() != 2
                            && ConfigManager.getInstance().getBoolean("game_loads_default_switch", Boolean.valueOf(false))) {
                        routeGameClick(roomGameInfo.getGameId(), roomGameInfo.getGameName(), roomGameInfo.getGameUrl(),
                                roomGameInfo.getJumpType());
                    }
                }
                // RTC joins the room, then friend relations of seated users, the compere's family
                // info and banners are loaded.
                initRtcEngine(info);
                syncMikeSeats();
                refreshFamilyMember();
                loadBanners();
                // Polling starts only on first entry, and not in group rooms, for the owner, or
                // for role "40".
                if (!isReload && !LiveRoomManager.getInstance().isGroupRoom(info.getId())
                        && !TextUtils.equals(UserSession.getAccid(), info.getAccid())
                        && !TextUtils.equals("40", info.getRole())) {
                    ChatRoomNotifier.getInstance().refreshPolling(info);
                }
                // Chooses the seat template. Live type "2": sub 7→12, 3→7, 1→3, 4→10, 8→13, else
                // 4. Type "3": 7→12, 2→7, 8→13, else 5. Type "4": 1→6, 2→14, other subs no switch.
                // Type "5": 9. Otherwise type "1" sub 6→11, sub 7→12, sub 3 or 4→7, type "1" sub
                // 8→13, sub 2→2, sub 5→8, else 1.
                int subLiveType = info.getSubLiveType();
                if (TextUtils.equals("2", info.getLiveType())) {
                    if (subLiveType == 7) {
                        switchSeatMode(12);
                    } else if (subLiveType == 3) {
                        switchSeatMode(7);
                    } else if (subLiveType == 1) {
                        switchSeatMode(3);
                    } else if (subLiveType == 4) {
                        switchSeatMode(10);
                    } else if (subLiveType == 8) {
                        switchSeatMode(13);
                    } else {
                        switchSeatMode(4);
                    }
                    // The password from LiveInfo is kept only for the family owner or room owner;
                    // type "3" also accepts the LiveInfo's owner account.
                    if (isFamilyOwner || TextUtils.equals(UserSession.getAccid(), info.getAccid())) {
                        roomPassword = info.getPassword();
                    }
                } else if (TextUtils.equals("3", info.getLiveType())) {
                    if (subLiveType == 7) {
                        switchSeatMode(12);
                    } else if (subLiveType == 2) {
                        switchSeatMode(7);
                    } else if (subLiveType == 8) {
                        switchSeatMode(13);
                    } else {
                        switchSeatMode(5);
                    }
                    if (isFamilyOwner || TextUtils.equals(UserSession.getAccid(), info.getAccid())
                            || TextUtils.equals(UserSession.getAccid(), info.getOwnerAccid())) {
                        roomPassword = info.getPassword();
                    }
                } else if (TextUtils.equals("4", info.getLiveType())) {
                    if (subLiveType == 1) {
                        switchSeatMode(6);
                    } else if (subLiveType == 2) {
                        switchSeatMode(14);
                    }
                    if (isFamilyOwner || TextUtils.equals(UserSession.getAccid(), info.getAccid())) {
                        roomPassword = info.getPassword();
                    }
                } else if (TextUtils.equals("5", info.getLiveType())) {
                    switchSeatMode(9);
                } else if (TextUtils.equals("1", info.getLiveType()) && subLiveType == 6) {
                    switchSeatMode(11);
                    titleBarBelowView.bindLiveInfo(info);
                } else if (subLiveType == 7) {
                    switchSeatMode(12);
                } else if (subLiveType == 3 || subLiveType == 4) {
                    switchSeatMode(7);
                    titleBarBelowView.bindLiveInfo(info);
                } else if (TextUtils.equals("1", info.getLiveType()) && subLiveType == 8) {
                    switchSeatMode(13);
                } else {
                    if (subLiveType == 2) {
                        switchSeatMode(2);
                    } else if (subLiveType == 5) {
                        switchSeatMode(8);
                    } else {
                        switchSeatMode(1);
                    }
                    titleBarBelowView.bindLiveInfo(info);
                }
                // With the template in place, song tabs, stay-time reporting, local push and the
                // PK, song and game card buttons are refreshed.
                refreshKtvOrderTabs(roomId);
                StayTimeReporter.getInstance().enterRoom(roomId);
                StayTimeReporter.getInstance().startLiveStay();
                startLocalPush();
                refreshPkButton();
                refreshKtvOrderButton();
                refreshSelfGameCard();
                // First entry only: comperes entering a game-model room from source 6 see the game
                // list, and the mic permission request may seat the user.
                if (!isReload) {
                    maybeShowGameList();
                    requestAudioPermission();
                }
                // Landlord rooms: a compere with game status 1 gets the countdown dialog; with
                // status 2 the landlord game loads directly for everyone.
                if (LiveRoomManager.getInstance().isLandlordRoom(roomId)) {
                    if (LiveRoomManager.getInstance().isCompere(roomId, UserSession.getAccid())
                            && info.getGameStatus() == 1) {
                        showLandlordsDialog();
                    } else if (info.getGameStatus() == 2) {
                        if (seatsView instanceof SeatsLayout) {
                            ((SeatsLayout) seatsView).dismissFriendTips();
                        }
                        gameWebView.loadLandlords("Landlords", "", "Landlords", null, false);
                    }
                }
                // A running small-group PK starts at once; a pending one is loaded but its
                // container kept invisible.
                smallGroupPkFloat.bindCountDown(info.getSmallGroupPkCountDownInfo());
                GroupBattleInfo pkInfo = info.getSmallGroupPkInfo();
                if (pkInfo != null) {
                    if (seatsView instanceof AudioSeatsSmallGroupPk) {
                        ((AudioSeatsSmallGroupPk) seatsView).applyPkInfo(pkInfo);
                        ((AudioSeatsSmallGroupPk) seatsView).updateSeats(pkInfo.getSeats());
                    }
                    if (pkInfo.isPlaying()) {
                        onSmallGroupPkStart(pkInfo);
                    } else {
                        showSmallGroupPk(pkInfo);
                        gameModelContainer.setVisibility(View.INVISIBLE);
                    }
                }
            }

            // Load failures hide loading and toast; on first entry the activity closes, on reload
            // the current screen stays.
            @Override
            public void onError(int errorCode, String errorMessage) {
                if (ActivityUtils.isDestroyed(activity)) {
                    return;
                }
                hideLoadingView();
                if (!StringUtils.isEmpty(errorMessage)) {
                    MessageToast.showMessage(errorMessage);
                }
                if (!isReload) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * Shows the game list to a compere who entered a game-model room from source 6.
     */
    private void maybeShowGameList() {
        if (6 == enterSource && LiveRoomManager.getInstance().isGameModelRoom(roomId)
                && LiveRoomManager.getInstance().isCompere(roomId, UserSession.getAccid())) {
            RoomGameListDialog.show(getContext(), roomId);
        }
    }

    /**
     * Shows the fleet up-seat icon, with another image for sex value "0", only in fleet rooms
     * while the user has no seat; without LiveInfo nothing changes.
     */
    final void refreshFleetButton() {
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
        if (liveInfo == null) {
            return;
        }
        if (LiveRoomManager.getInstance().isFleetRoom(liveInfo.getId())
                && !LiveRoomManager.getInstance().isUserOnSeat(liveInfo.getId())) {
            fleetSeatIcon.setVisibility(VISIBLE);
            if (TextUtils.equals(UserSession.getSex(), "0")) {
                fleetSeatIcon.setImageResource(R.drawable.ic_fleet_woman_upper_seat);
                EventTracker.expose("");
            } else {
                fleetSeatIcon.setImageResource(R.drawable.ic_fleet_upper_seat);
                EventTracker.expose("");
            }
        } else {
            fleetSeatIcon.setVisibility(GONE);
        }
    }

    /**
     * Opens a game chosen from a list or an event. giftPop "1" with type "1" asks for the
     * game-over dialog, with type "2" for the MVP dialog. Jump type "8" sends an invite card and
     * loads the game by room kind; other types send a card and load in the web view.
     */
    private void handleGameOpen(RoomGameBean gameBean) {
        if (gameBean == null) {
            return;
        }
        String gameUrl = gameBean.getUrl();
        String gameName = gameBean.getName();
        String cover = gameBean.getCover();
        String gameId = gameBean.getGameId();
        String jumpType = gameBean.getJumpType();
        RoomGameInfo roomGameInfo = new RoomGameInfo();
        roomGameInfo.setGiftPop(gameBean.getGiftPop());
        roomGameInfo.setGiftPopType(gameBean.getGiftPopType());
        if (TextUtils.equals(gameBean.getGiftPop(), "1")) {
            if (TextUtils.equals(gameBean.getGiftPopType(), "1")) {
                roomGameInfo.setNeedGameOverDialog(true);
            } else if (TextUtils.equals(gameBean.getGiftPopType(), "2")) {
                roomGameInfo.setShowMvpDialog(true);
            }
        }
        roomGameInfo.setGameId(gameId);
        roomGameInfo.setGameUrl(gameUrl);
        // In game-model rooms a running game is first ended on the server with action 3 and
        // onNewGameReady then loads the new one; without a running game the new info is stored and
        // loaded at once.
        if (TextUtils.equals("8", jumpType)) {
            sendChatMessage(ChatroomMessageFactory.buildGameCardMessage(roomId, gameId, cover, "快来和我一起玩" + gameName + "", 1, gameUrl,
                    "", jumpType, "" + gameBean.getGiftPop(), "" + gameBean.getGiftPopType()), false);
            if (LiveRoomManager.getInstance().isGameModelRoom(roomId)) {
                LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
                if (liveInfo != null && liveInfo.getNewRoomGameInfo() != null) {
                    showLoadingView();
                    RoomApi.sendGameAction(3, roomId, liveInfo.getNewRoomGameInfo().getGameId(),
                            value -> onNewGameReady(gameId, gameUrl, jumpType, value));
                } else {
                    if (liveInfo != null) {
                        liveInfo.setNewRoomGameInfo(roomGameInfo);
                    }
                    loadGameUi(true, gameId, gameUrl, jumpType);
                }
            } else {
                // Outside game-model rooms the game info is stored in LiveInfo, the game opens in
                // the web view and the entry is reported.
                LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
                if (liveInfo != null) {
                    liveInfo.setRoomGameInfo(roomGameInfo);
                }
                gameWebView.openGame(gameId, gameName, gameUrl);
                EventTracker.expose("", getMaterialId());
                RoomApi.reportGameEnterDetail(1, roomId, gameId, "" + gameBean.getGiftPop(), "" + gameBean.getGiftPopType());
            }
        } else {
            EventTracker.expose(TextUtils.equals(gameId, "") ? ""
                    : TextUtils.equals(gameId, "") ? "" : "", getMaterialId());
            sendChatMessage(ChatroomMessageFactory.buildGameCardMessage(roomId, gameId, cover, "快来和我一起玩" + gameName + "", 1, gameUrl,
                    "", jumpType, "" + gameBean.getGiftPop(), "" + gameBean.getGiftPopType()), false);
            gameWebView.loadGame(gameId, gameName, gameUrl);
        }
    }

    /**
     * Loads the new game once the server has answered the end request; the answer's value is not
     * read.
     */
    private void onNewGameReady(String gameId, String gameUrl, String jumpType, Boolean newGameExit) {
        hideLoadingView();
        loadGameUi(true, gameId, gameUrl, jumpType);
    }

    /**
     * Switches the chat to its game layout, loads the PK game and hides the template's PK info.
     */
    private void onSmallGroupPkStart(GroupBattleInfo pkInfo) {
        refreshGameChatLayout();
        showSmallGroupPk(pkInfo);
        if (seatsView instanceof AudioSeatsSmallGroupPk) {
            ((AudioSeatsSmallGroupPk) seatsView).hidePkInfo();
        }
    }

    /**
     * Loads the PK game into the game container. Results go to the server with the group id, and
     * when the game reports it is no longer alive a seated user dismisses the group.
     */
    private void showSmallGroupPk(GroupBattleInfo pkInfo) {
        RoomGameInfo roomGameInfo = new RoomGameInfo();
        roomGameInfo.setNeedHideGameOver(true);
        gameModelContainer.setVisibility(VISIBLE);
        RoomGameLoader.getInstance().loadGame(true, pkInfo.getGameRoomId(), pkInfo.getGameId(), roomGameInfo, gameModelContainer,
                new RoomStateCallback() {
                    @Override
                    public void onReportResult(String result) {
                        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
                        if (liveInfo != null) {
                            RoomApi.rateGroup(liveInfo.getSmallGroupId(), result);
                        }
                    }

                    @Override
                    public void onGameAlive(boolean isAlive) {
                        if (!isAlive) {
                            LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
                            if (liveInfo != null && LiveRoomManager.getInstance().isUserOnSeat(liveInfo.getId())) {
                                RoomApi.dismissGroup(liveInfo.getSmallGroupId());
                            }
                        }
                    }
                });
    }

    /**
     * Only jump types "8" and "11" load here, and only with LiveInfo present. A compere loading a
     * new game tells the server with action 1 and the stored gift settings. Type "8" loads by URL,
     * "11" by game id with the first flag true.
     */
    private void loadGameUi(boolean isLoadGame, String gameId, String gameUrl, String jumpType) {
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
        if (liveInfo != null && (TextUtils.equals("8", jumpType) || TextUtils.equals("11", jumpType))) {
            gameModelContainer.setVisibility(VISIBLE);
            gameChatExamine.setVisibility(VISIBLE);
            if (LiveRoomManager.getInstance().isCompere(roomId, UserSession.getAccid()) && isLoadGame) {
                String giftPop;
                String giftPopType;
                if (liveInfo.getNewRoomGameInfo() != null) {
                    giftPop = "" + liveInfo.getNewRoomGameInfo().getGiftPop();
                    giftPopType = "" + liveInfo.getNewRoomGameInfo().getGiftPopType();
                } else {
                    giftPop = "";
                    giftPopType = "";
                }
                RoomApi.sendGameActionWithGift(1, roomId, gameId, giftPop, giftPopType, null);
            }
            boolean isH5Game = TextUtils.equals("8", jumpType);
            RoomGameLoader.getInstance().loadGame(!isH5Game, roomId, isH5Game ? gameUrl : gameId, liveInfo.getNewRoomGameInfo(), gameModelContainer,
                    new RoomStateCallback() {
                        // Server actions by game state: exit sends 3 (compere only, also clears
                        // the view), own join 2, own leave 4 for non-comperes, start 5 (compere
                        // only), release 6.
                        @Override
                        public void onGameExit() {
                            if (LiveRoomManager.getInstance().isCompere(roomId, UserSession.getAccid())) {
                                RoomApi.sendGameAction(3, roomId, gameId, null);
                                clearGameView();
                            }
                        }

                        @Override
                        public void onPlayerStateChanged(boolean joined, String accid) {
                            if (TextUtils.equals(accid, UserSession.getAccid())) {
                                if (joined) {
                                    RoomApi.sendGameAction(2, roomId, gameId, null);
                                } else if (!LiveRoomManager.getInstance().isCompere(roomId, UserSession.getAccid())) {
                                    RoomApi.sendGameAction(4, roomId, gameId, null);
                                }
                            }
                        }

                        @Override
                        public void onGameStarted(boolean started) {
                            if (started && LiveRoomManager.getInstance().isCompere(roomId, UserSession.getAccid())) {
                                RoomApi.sendGameAction(5, roomId, gameId, null);
                            }
                        }

                        @Override
                        public void onRelease() {
                            RoomApi.sendGameAction(6, roomId, gameId, null);
                        }
                    });
        }
    }

    /**
     * Only KTV rooms fetch tabs. The list is cleared and refilled rather than replaced, keeping
     * the reference held elsewhere; a null result leaves it empty and an error leaves it
     * unchanged.
     */
    private void refreshKtvOrderTabs(String targetRoomId) {
        if (LiveRoomManager.getInstance().isKtvRoom(roomId)) {
            RoomApi.fetchKtvOrderTabs(new ResultCallback<List<KtvOrderTabListBean>>() {
                @Override
                public void onSuccess(List<KtvOrderTabListBean> data) {
                    ktvOrderTabs.clear();
                    if (data != null) {
                        ktvOrderTabs.addAll(data);
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                }
            });
        }
    }

    /**
     * Title for a game by enter source; only a master ("1") with room status 1, 2 or 5 can get a
     * non-empty title. Sources 8, 13, 11 and 12 build it from the target nickname when enter info
     * exists.
     */
    private String getGameTitle(String isMaster, int roomStatus) {
        boolean master = TextUtils.equals(isMaster, "1");
        String title = "";
        if (master && (roomStatus == 1 || roomStatus == 2 || roomStatus == 5)) {
            switch (enterSource) {
                case 1:
                case 2:
                    return "";
                case 8:
                case 13:
                    return enterInfo != null ? "" + enterInfo.getTargetNickName() : title;
                case 9:
                    return "";
                case 11:
                case 12:
                    return enterInfo != null ? enterInfo.getTargetNickName() + "" : title;
                case 22:
                case 23:
                    return "";
                case 29:
                    return "";
                case 30:
                    return "";
                case 31:
                    return "";
                case 32:
                    return "";
                case 37:
                    return "游戏开黑匹配";
                case 44:
                    return "";
                default:
                    return "";
            }
        }
        return "";
    }

    /**
     * Comperes only: finds their own entry among the returned family members and keeps it for the
     * user card; an empty list leaves the field as it was.
     */
    private void refreshFamilyMember() {
        if (LiveRoomManager.getInstance().isCompere(roomId, UserSession.getAccid())) {
            FamilyRequests.getMembersByAccids(UserSession.getAccid(), new ResultCallback<List<FamilyMemberInfo>>() {
                @Override
                public void onSuccess(List<FamilyMemberInfo> data) {
                    if (data.size() > 0) {
                        for (int i = 0; i < data.size(); i++) {
                            FamilyMemberInfo info = data.get(i);
                            if (TextUtils.equals(UserSession.getAccid(), info.getAccid())) {
                                familyMemberInfo = info;
                                return;
                            }
                        }
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                }
            });
        }
    }

    /**
     * Picks the background from the mapped seat position: 9 shows the wedding background at the
     * wedding level (1 without wedding info), 10 the boss background, any other the room image.
     */
    final void refreshRoomBackground() {
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
        if (liveInfo == null) {
            return;
        }
        int position = SeatMapper.mapPosition(liveInfo.getLiveType(), liveInfo.getSubLiveType());
        if (position == 9) {
            WeddingRoomInfo info = liveInfo.getWeddingInfo();
            roomBgView.setWeddingBackground(info != null ? info.getLevel() : 1);
        } else if (position == 10) {
            roomBgView.showBossBackground();
        } else {
            roomBgView.showBackground(liveInfo.getRoomBg(), position);
        }
    }

    /**
     * Only for CP small-dark rooms: empty decoration values keep the previous ones, a missing
     * style is created, and the CP template redraws.
     */
    private void applySeatBackground(LiveInfo currentLiveInfo, String decoration001, String decoration002, String decoration003) {
        if (LiveRoomManager.getInstance().isCpSmallDarkRoom(currentLiveInfo.getId())) {
            SeatBackgroundStyle seatBackgroundStyle = currentLiveInfo.getSeatBackgroundStyle();
            if (seatBackgroundStyle == null) {
                seatBackgroundStyle = new SeatBackgroundStyle();
            }
            if (!StringUtils.isEmpty(decoration001)) {
                seatBackgroundStyle.setDecoration001(decoration001);
            }
            if (!StringUtils.isEmpty(decoration002)) {
                seatBackgroundStyle.setDecoration002(decoration002);
            }
            if (!StringUtils.isEmpty(decoration003)) {
                seatBackgroundStyle.setDecoration003(decoration003);
            }
            currentLiveInfo.setSeatBackgroundStyle(seatBackgroundStyle);
            if (seatsView instanceof AudioSeatsCpSmallDark) {
                ((AudioSeatsCpSmallDark) seatsView).refresh();
            }
        }
    }

    /**
     * Fetches the friend relation of each seated user; seats without a user are skipped.
     */
    final void syncMikeSeats() {
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
        if (liveInfo == null) {
            return;
        }
        CopyOnWriteArrayList<Seat> liveMikes = liveInfo.getLiveMikes();
        if (liveMikes == null) {
            return;
        }
        for (int i = 0; i < liveMikes.size(); i++) {
            SeatUser user = liveMikes.get(i).getUser();
            if (user != null) {
                updateFriendRelation(user.getAccid());
            }
        }
    }

    /**
     * The room listener is set before joining, so volume and playback callbacks reach
     * roomMicCallbacks; grab-song batches load after the join call.
     */
    private void initRtcEngine(LiveInfo info) {
        RoomRtcManager.getInstance().initEngine(info.getRtcType(), new EngineCallback() {
            @Override
            public void onEngineReady(BaseRtcEngine engine) {
                RoomRtcManager.getInstance().setRoomListener(roomMicCallbacks);
                RoomRtcManager.getInstance().joinRoom(info);
                GrabSongManager.loadBatchSongs(roomId);
            }
        });
    }

    /**
     * Picks a banner type and stat key from the mapped seat position; an empty type returns before
     * margins are set or banners requested. A failed load hides the banner view.
     */
    final void loadBanners() {
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
        if (liveInfo == null) {
            return;
        }
        int position = SeatMapper.mapPosition(liveInfo.getLiveType(), liveInfo.getSubLiveType());
        String bannerType = "";
        String statKey;
        if (position == 1) {
            bannerType = "";
            statKey = "";
        } else if (position == 2) {
            bannerType = "";
            statKey = "";
        } else if (position != 3 && position != 4) {
            if (position == 5) {
                bannerType = "";
                statKey = "";
            } else if (position == 11) {
                bannerType = "";
                statKey = "";
            } else {
                statKey = "";
            }
        } else {
            bannerType = "";
            statKey = "";
        }
        if (TextUtils.isEmpty(bannerType)) {
            return;
        }
        Pair margins = RoomLayoutHelper.getBannerMargins(roomId);
        bannerView.setBottomMargin((Integer) margins.first);
        String bannerStatKey = statKey;
        BannerRepository.loadBanners(bannerType, new BannerListener() {
            @Override
            public void onLoaded(List<BannerBean> list) {
                if (ActivityUtils.isDestroyed(activity)) {
                    return;
                }
                bannerView.setData(list, bannerStatKey);
            }

            @Override
            public void onLoadFailed() {
                bannerView.setVisibility(GONE);
            }
        });
    }

    /**
     * Installs the seat template, title bar and bottom bar for a position code and rebuilds what
     * depends on them. Position 12 needs LiveInfo; position 14 uses the small-group-PK template
     * only while PK info exists, else the nine-seat one. Each template must be a SeatsLayout, as
     * it is cast when added.
     */
    public void switchSeatMode(int position) {
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
        // True when a template was installed before, in which case the new one clears old seats
        // before refreshing.
        boolean hasInit = seatsView != null;
        switch (position) {
            case 1:
                seatsView = new AudioSeatsThreeCp(getContext(), roomId, enterSource);
                titleBar = new RoomTitleBar(getContext());
                navBottomBar = new RoomInputNavBottomBar(getContext());
                break;
            case 2:
                seatsView = new AudioSeatsFiveCp(getContext(), roomId, enterSource);
                titleBar = new RoomTitleBar(getContext());
                navBottomBar = new RoomInputNavBottomBar(getContext());
                break;
            case 3:
                seatsView = new AudioSeatsSmallDark(getContext(), roomId, enterSource);
                titleBar = new SmallDarkRoomTitleBar(getContext());
                navBottomBar = new RoomInputNavBottomBar(getContext());
                break;
            case 4:
                seatsView = new AudioSeatsSmallDarkNine(getContext(), roomId, enterSource);
                titleBar = new SmallDarkRoomTitleBar(getContext());
                navBottomBar = new RoomInputNavBottomBar(getContext());
                break;
            case 5:
                seatsView = new AudioSeatsCpSmallDark(getContext(), roomId, enterSource);
                titleBar = new SmallDarkRoomTitleBar(getContext());
                navBottomBar = new RoomInputNavBottomBar(getContext());
                break;
            case 6:
                seatsView = new AudioSeatsFamilyPk(getContext(), roomId, liveInfo != null ? liveInfo.getFamilyGroupId() : "", enterSource);
                titleBar = new SmallDarkRoomTitleBar(getContext());
                navBottomBar = new RoomInputNavBottomBar(getContext());
                break;
            case 7:
                seatsView = new AudioSeatsKtv(getContext(), roomId, ktvOrderTabs, enterSource);
                titleBar = new SmallDarkRoomTitleBar(getContext());
                navBottomBar = new RoomInputNavBottomBar(getContext());
                break;
            case 8:
                seatsView = new AudioSeatsBlackFleet(getContext(), roomId, enterSource);
                titleBar = new SmallDarkRoomTitleBar(getContext());
                navBottomBar = new RoomInputNavBottomBar(getContext());
                break;
            case 9:
                seatsView = new AudioSeatsWedding(getContext(), roomId, enterSource);
                titleBar = new SmallDarkRoomTitleBar(getContext());
                navBottomBar = new RoomInputNavBottomBar(getContext());
                // The wedding template removes the top and bottom shadows and shows the blessing
                // button only while the blessing flag is 0.
                topShadow.setBackgroundResource(com.m7.imkfsdk.R.drawable.trans_1px);
                bottomShadow.setBackgroundResource(com.m7.imkfsdk.R.drawable.trans_1px);
                blessingButton.setVisibility(liveInfo != null
                        && liveInfo.getSendWeddingBlessing() == 0 ? VISIBLE : GONE);
                break;
            case 10:
                seatsView = new AudioSeatsBoss(getContext(), roomId, enterSource);
                titleBar = new SmallDarkRoomTitleBar(getContext());
                navBottomBar = new RoomInputNavBottomBar(getContext());
                break;
            case 11:
                seatsView = new AudioSeatsDouDiZhu(getContext(), roomId, enterSource);
                titleBar = new RoomTitleBar(getContext());
                navBottomBar = new RoomInputNavBottomBar(getContext());
                break;
            case 12:
                seatsView = new AudioSeatsGrabSong(getContext(), roomId, new ArrayList(), enterSource);
                titleBar = new SmallDarkRoomTitleBar(getContext());
                navBottomBar = new RoomInputNavBottomBar(getContext());
                // Grab-song data is created when missing before songs load, and the template gets
                // a reference to this view.
                if (liveInfo.getKtvGrabSongData() == null) {
                    liveInfo.setKtvGrabSongData(new GrabSongData());
                }
                GrabSongManager.loadBatchSongs(roomId);
                ((AudioSeatsGrabSong) seatsView).bindRoomView(this);
                break;
            case 13:
                seatsView = new AudioSeatsGameModel(getContext(), roomId, enterSource);
                titleBar = new GameModelRoomTitleBar(getContext());
                navBottomBar = new RoomInputNavBottomBar(getContext());
                break;
            case 14:
                if (liveInfo.getSmallGroupPkInfo() != null) {
                    seatsView = new AudioSeatsSmallGroupPk(getContext(), roomId, enterSource);
                } else {
                    seatsView = new AudioSeatsSmallDarkNine(getContext(), roomId, enterSource);
                }
                titleBar = new SmallDarkRoomTitleBar(getContext());
                navBottomBar = new RoomInputNavBottomBar(getContext());
                break;
            default:
                break;
        }
        // Game-model and small-group-PK rooms use the game chat layout and hide the title-below
        // view; other rooms clear and hide the game container.
        if ((liveInfo != null && LiveRoomManager.getInstance().isGameModelRoom(liveInfo.getId()))
                || LiveRoomManager.getInstance().isSmallGroupPkRoom(roomId)) {
            refreshGameChatLayout();
            titleBarBelowView.setVisibility(GONE);
        } else {
            gameModelContainer.removeAllViews();
            gameModelContainer.setVisibility(GONE);
            titleBarBelowView.setVisibility(VISIBLE);
        }
        refreshRoomBackground();
        // Old title bar, seats and bottom bar are removed before the new ones are added, so each
        // container holds one child.
        if (titleBarContainer.getChildCount() > 0) {
            titleBarContainer.removeAllViews();
        }
        titleBar.setTitleData(roomId);
        titleBarContainer.addView(titleBar);
        bindTitleMenu();
        if (seatsPlace.getChildCount() > 0) {
            seatsPlace.removeAllViews();
        }
        seatsPlace.addView((SeatsLayout) seatsView);
        if (hasInit) {
            seatsView.clearSeats();
        }
        seatsView.refreshSeats();
        if (inputContainer.getChildCount() > 0) {
            inputContainer.removeAllViews();
        }
        inputContainer.addView(navBottomBar);
        navBottomBar.setNavBarData(roomId);
        if (liveInfo != null) {
            rocketLayer.setData(liveInfo.getRocketActivityInfo());
        }
        // The new template gets the room bridge and seat click listener; the menus are rebound
        // because the bars were recreated.
        seatsView.setOnRoomBridgeInterface(roomEventAdapter);
        seatsView.setOnItemClickListener(seatClickListener);
        bindInputNavMenu();
        if (seatsView instanceof AudioSeatsBlackFleet) {
            ((AudioSeatsBlackFleet) seatsView).bindInfo(LiveRoomManager.getInstance().getLiveInfo(roomId), true);
        }
        // The chat top margin is measured after layout, since it depends on the new seat area's
        // bottom.
        setChatViewTopMargin(false);
        navBottomBar.updateGameUnread();
        titleBarBelowView.show();
        refreshCompere();
    }

    /**
     * Places the compere task layer relative to the banner and updates its task with the current
     * enter source.
     */
    final void refreshCompere() {
        RoomLayoutHelper.applyBannerMargin(compereTaskLayer, bannerView, roomId);
        compereTaskLayer.updateTask(enterSource, LiveRoomManager.getInstance().getLiveInfo(roomId));
    }

    /**
     * Sizes the chat for game rooms. With a running game or PK it is 252 dp tall when expanded and
     * 90 dp otherwise, with zero top margin, and is re-laid out only when the height changes.
     * Without one the game widgets hide and a posted task restores the measured top margin and
     * full height.
     */
    final void refreshGameChatLayout() {
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) chatView.getLayoutParams();
        boolean isGroupPkPlaying = LiveRoomManager.getInstance().isSmallGroupPkRoom(roomId)
                && liveInfo != null
                && liveInfo.getSmallGroupPkInfo() != null
                && liveInfo.getSmallGroupPkInfo().isPlaying();
        if (!LiveRoomManager.getInstance().isGameModelRoom(roomId) && !isGroupPkPlaying) {
            gameModelChatBg.setVisibility(GONE);
            gameChatExamine.setVisibility(GONE);
        } else {
            if (liveInfo != null && (liveInfo.getNewRoomGameInfo() != null || isGroupPkPlaying)) {
                if (isInputExpanded) {
                    float radius = DimenUtils.dp(16.0F);
                    // The expanded state uses a rounded background with the radius in the first
                    // four array entries and zero in the last four.
                    gameModelChatBg.setBackground(DrawableUtils.createRoundDrawable(Color.parseColor("#1E2540"),
                            new float[]{radius, radius, radius, radius, 0.0F, 0.0F, 0.0F, 0.0F}, 255));
                    gameChatExamine.setText("");
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gameChatExamine.getLayoutParams();
                    params.topMargin = 0;
                    gameChatExamine.setLayoutParams(params);
                    gameChatExamine.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_game_chat_away, 0, 0, 0);
                } else {
                    gameChatExamine.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_game_chat_expan, 0, 0, 0);
                    gameChatExamine.setText("");
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gameChatExamine.getLayoutParams();
                    params.topMargin = DimenUtils.dp(10.0F);
                    gameChatExamine.setLayoutParams(params);
                    gameModelChatBg.setBackground(null);
                }
                gameModelChatBg.setVisibility(VISIBLE);
                gameChatExamine.setVisibility(VISIBLE);
                int height = DimenUtils.dp(isInputExpanded ? 252 : 90);
                layoutParams.topMargin = 0;
                if (layoutParams.height != height) {
                    layoutParams.height = height;
                    chatView.setLayoutParams(layoutParams);
                    chatView.flushMessages();
                    gameChatExamine.requestLayout();
                    gameModelChatBg.requestLayout();
                }
                return;
            }
            gameModelChatBg.setVisibility(GONE);
            gameChatExamine.setVisibility(GONE);
        }
        // Posted so the restore runs after pending layout passes.
        seatsPlace.post(new Runnable() {
            @Override
            public void run() {
                layoutParams.topMargin = chatViewTopMargin;
                layoutParams.height = LayoutParams.MATCH_PARENT;
                chatView.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Plays a one-shot transition. The callback fires only for two files: "pk_redpacage_anim.svga"
     * when it finishes and "wedding_transition.svga" at frame 12; any other file plays with no
     * callback.
     */
    public void showTransition(String fileName, SingleCallback<Boolean> callback) {
        transitionSvga.setVisibility(VISIBLE);
        transitionSvga.setCallback(new com.svgaplayer.SVGACallback() {
            @Override
            public void onFinished() {
                // The drawable is cleared and the view hidden after each run.
                transitionSvga.stopAnimation(false);
                transitionSvga.setImageDrawable(null);
                transitionSvga.setVisibility(GONE);
                if (TextUtils.equals("pk_redpacage_anim.svga", fileName)) {
                    if (callback != null) {
                        callback.onCallback(true);
                    }
                }
            }

            @Override
            public void onStep(int frame, double percentage) {
                if (frame == 12 && callback != null && TextUtils.equals("wedding_transition.svga", fileName)) {
                    callback.onCallback(true);
                }
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onRepeat() {
            }
        });
        com.svgaplayer.h.b(transitionSvga, fileName);
    }

    /**
     * With an existing pack, a sugar pack goes to the sugar layer and clears the other, a wedding
     * pack the reverse, and any other kind clears both; the free flag starts false and is taken
     * from the matching pack info when given. Without one, both layers return to their send icons
     * with free flags from the pack info.
     */
    private void updatePacks(GiftPackBean packBean, ExistingPack existingPack) {
        if (existingPack != null) {
            if (existingPack.isSugarPack()) {
                giftPackLayer.clearPack();
                sugarLayer.setPack(existingPack, R.drawable.ic_get_sugar);
                sugarLayer.setFree(false);
                if (packBean != null) {
                    GiftPackInfo sugarPackInfo = packBean.getSugarPackInfo();
                    if (sugarPackInfo != null) {
                        sugarLayer.setFree(sugarPackInfo.isFree());
                    }
                }
            } else if (existingPack.isWeddingPack()) {
                sugarLayer.clearPack();
                giftPackLayer.setPack(existingPack, R.drawable.ic_get_gift_pack);
                giftPackLayer.setFree(false);
                if (packBean != null) {
                    GiftPackInfo weddingPackInfo = packBean.getWeddingPackInfo();
                    if (weddingPackInfo != null) {
                        giftPackLayer.setFree(weddingPackInfo.isFree());
                    }
                }
            } else {
                sugarLayer.clearPack();
                giftPackLayer.clearPack();
            }
        } else {
            sugarLayer.setExistingPack(null);
            sugarLayer.setIcon(R.drawable.ic_send_sugar);
            boolean isSugarFree = false;
            if (packBean != null) {
                GiftPackInfo sugarPackInfo = packBean.getSugarPackInfo();
                if (sugarPackInfo != null) {
                    isSugarFree = sugarPackInfo.isFree();
                }
            }
            sugarLayer.setFree(isSugarFree);
            giftPackLayer.setIcon(R.drawable.ic_send_gift_pack);
            giftPackLayer.setExistingPack(null);
            boolean isWeddingFree = false;
            if (packBean != null) {
                GiftPackInfo weddingPackInfo = packBean.getWeddingPackInfo();
                if (weddingPackInfo != null) {
                    isWeddingFree = weddingPackInfo.isFree();
                }
            }
            giftPackLayer.setFree(isWeddingFree);
        }
    }

    /**
     * Asks before taking a paid seat. The gold cost line shows only when polling is neither
     * enabled nor free. Confirming requests the clicked seat with a toast on failure.
     */
    private void showPaidMicDialog(Seat seat, long goldNum) {
        EventTracker.expose("", getMaterialId());
        ConfirmDialog dialog = ConfirmDialog.create(getContext());
        dialog.setMessage("开黑组玩伴上麦");
        if (!PollingHelper.isPollingEnabled() && !PollingHelper.isPollingFree()) {
            dialog.setSubMessage("(上麦需要消耗" + goldNum + "");
        }
        dialog.setConfirmText("", Color.parseColor("#FFFFFF"));
        dialog.setCancelText("", Color.parseColor("#FFFFFF"));
        dialog.setSureListener(new ConfirmDialog.ConfirmSureListener() {
            @Override
            public void onSure(Dialog shownDialog) {
                upSeatConfirmed = true;
                shownDialog.dismiss();
                EventTracker.click("", getMaterialId());
                UpSeatInfo upSeatInfo = new UpSeatInfo();
                upSeatInfo.setMikeId(seat.getId());
                upSeatInfo.setNeedToast(true);
                upSeatInfo.setSource("");
                upSeatInfo.setWheatType("2");
                requestUpSeat(upSeatInfo);
            }
        });
        dialog.setCancelListener(new ConfirmDialog.ConfirmCancelListener() {
            @Override
            public void onCancel() {
                // A cancel after confirmation skips the cancel report once, then the flag resets.
                if (!upSeatConfirmed) {
                    EventTracker.cancel("", getMaterialId());
                }
                upSeatConfirmed = false;
            }
        });
        dialog.show();
    }

    /**
     * Opens a user card in two requests, family membership then profile; a failed membership
     * lookup still opens the card without it. Loading shows here and hides in showUserProfileCard.
     */
    private void openUserCard(final String accid) {
        showLoading();
        FamilyRequests.getMembersByAccids(accid, new ResultCallback<List<FamilyMemberInfo>>() {
            @Override
            public void onSuccess(List<FamilyMemberInfo> data) {
                FamilyMemberInfo memberInfo = null;
                // Takes the entry whose accid matches; no match passes null.
                for (int i = 0; i < data.size(); i++) {
                    if (TextUtils.equals(accid, data.get(i).getAccid())) {
                        memberInfo = data.get(i);
                        break;
                    }
                }
                showUserProfileCard(accid, memberInfo);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                showUserProfileCard(accid, (FamilyMemberInfo) null);
            }
        });
    }

    private void showUserProfileCard(String accid, final FamilyMemberInfo memberInfo) {
        RoomApi.fetchUserProfile(accid, new ResultCallback<UserProfileBean>() {
            @Override
            public void onSuccess(UserProfileBean data) {
                hideLoading();
                if (ActivityUtils.isDestroyed(activity)) {
                    return;
                }
                // The user card dialog is created once and reused with new data.
                if (userCardDialog == null) {
                    userCardDialog = UserCardDialog.create(activity);
                }
                userCardDialog.bindData(roomId, data, familyMemberInfo, memberInfo, actionListener);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                hideLoading();
            }
        });
    }

    /**
     * Keyboard opened: the chat's bottom animates up to the keyboard height and the game chat
     * becomes tall.
     */
    public void showInputKeyboardUp(int bottomMargin) {
        animateInputBottom(true, bottomMargin);
        isInputExpanded = true;
        refreshGameChatLayout();
    }

    /**
     * Keyboard closed: the chat animates back down and the game chat returns to the user's
     * previous choice; the layout refresh is posted to run after this frame.
     */
    public void hideInputKeyboard(int bottomMargin) {
        if (keyboardDialog != null) {
            keyboardDialog.hideKeyboard();
        }
        animateInputBottom(false, bottomMargin);
        isInputExpanded = wasInputExpanded;
        post(new Runnable() {
            @Override
            public void run() {
                refreshGameChatLayout();
            }
        });
    }

    /**
     * Back closes the top-most overlay in the order gift panel, web game, CP tag layer; only when
     * none is open does the exit flow start.
     */
    public void onBackPressed() {
        if (giftPanel != null && giftPanel.isShowing()) {
            giftPanel.hideGiftPanel(false);
        } else if (gameWebView.isGameOpen()) {
            gameWebView.closeGame();
        } else if (threeCpTagLayer.isShowing()) {
            threeCpTagLayer.dismiss();
        } else {
            onExitClick();
        }
    }

    /**
     * In sing rooms that are not small-dark rooms, comperes get the exit confirmation unless a
     * grab-song round is running (round 0 or more and not finished), while others choose between
     * minimizing and exiting; all other rooms go to onCloseRoom.
     */
    private void onExitClick() {
        if (!LiveRoomManager.getInstance().isSmallDarkRoom(roomId) && LiveRoomManager.getInstance().isSingRoom(roomId)) {
            if (LiveRoomManager.getInstance().isCompere(roomId, UserSession.getAccid())) {
                if (LiveRoomManager.getInstance().isGrabSongRoom(roomId)) {
                    LiveInfo info = LiveRoomManager.getInstance().getLiveInfo(roomId);
                    if (info != null && info.getKtvGrabSongData() != null && info.getKtvGrabSongData().getCurrentRound() >= 0
                            && !info.getKtvGrabSongData().isFinished()) {
                        MessageToast.showMessage("当前正在进行抢唱，不可关闭房间");
                        return;
                    }
                }
                showExitConfirm();
            } else {
                ExitKtvRoomDialog dialog = new ExitKtvRoomDialog(activity);
                dialog.setListener(new ExitKtvRoomDialog.ExitListener() {
                    @Override
                    public void onEnterMinimized() {
                        // Minimizing goes through finishRoom, which hands the room to
                        // RoomLeaveHelper instead of leaving it here.
                        finishRoom();
                    }

                    @Override
                    public void onExitRoom() {
                        onCloseRoom();
                    }
                });
                dialog.show();
            }
        } else {
            onCloseRoom();
        }
    }

    /**
     * Group rooms other than small-group PK finish straight away; all others go through the exit
     * confirmation.
     */
    private void onCloseRoom() {
        if (LiveRoomManager.getInstance().isGroupRoom(roomId) && !LiveRoomManager.getInstance().isSmallGroupPkRoom(roomId)) {
            finishRoom();
        } else {
            showExitConfirm();
        }
    }

    /**
     * Fleet rooms: the owner cannot close while the team status is 3; users with sex value "1"
     * confirm when seated, then the owner's chance status picks between the add-friend offer and
     * leaving; others leave. Non-fleet rooms leave through leaveRoomInternal.
     */
    private void showExitConfirm() {
        if (LiveRoomManager.getInstance().isFleetRoom(roomId)) {
            if (TextUtils.equals(UserSession.getAccid(), ownerAccid)) {
                LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
                CarTeamInfo carTeamInfo;
                if (liveInfo != null) {
                    carTeamInfo = liveInfo.getCarTeamInfo();
                } else {
                    carTeamInfo = null;
                }
                // Missing LiveInfo or team info counts as status 0, which allows leaving.
                if ((carTeamInfo != null ? carTeamInfo.getStatus() : 0) == 3) {
                    MessageToast.showMessage("当前房间处于游戏中，无法关播");
                } else {
                    leaveRoomInternal();
                }
            } else if (TextUtils.equals("1", UserSession.getSex())) {
                if (LiveRoomManager.getInstance().isUserOnSeat(roomId)) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(getContext());
                    confirmDialog.setMessage("退出房间后将会退出车队，金币不会退还，确定要下麦吗");
                    confirmDialog.setLeftListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onLeftClick(Dialog dialog) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            showLoading();
                            RoomApi.fetchChanceStatus(ownerAccid, new ResultCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean data) {
                                    hideLoading();
                                    if (data) {
                                        showLeaveFriendDialog();
                                    } else {
                                        leaveRoomInternal();
                                    }
                                }

                                @Override
                                public void onError(int errorCode, String errorMessage) {
                                    hideLoading();
                                }
                            });
                        }
                    });
                    confirmDialog.show();
                } else {
                    showLoading();
                    RoomApi.fetchChanceStatus(ownerAccid, new ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean data) {
                            hideLoading();
                            if (data) {
                                showLeaveFriendDialog();
                            } else {
                                leaveRoomInternal();
                            }
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            hideLoading();
                        }
                    });
                }
            } else {
                leaveRoomInternal();
            }
        } else {
            leaveRoomInternal();
        }
    }

    /**
     * Hands the room to RoomLeaveHelper, reports event 8 with seconds since entry and closes the
     * page; unlike leaveRoom it does not leave the IM group here.
     */
    public void finishRoom() {
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
        RoomLeaveHelper.getInstance().exit(liveInfo);
        LiveStatReporter.reportLiveEvent(enterSource, 8, (System.currentTimeMillis() - enterTimeMs) / 1000L, roomId, dispatchBatchId);
        activity.finish();
    }

    /**
     * Pauses banners, the web game and the title-below view, hides any big gift and refreshes the
     * unread count; the boss template resets.
     */
    public void onPause() {
        bannerView.stopAutoScroll();
        gameWebView.pause();
        titleBarBelowView.pause();
        if (giftPanel != null) {
            giftPanel.hideBigGift();
        }
        if (navBottomBar != null) {
            navBottomBar.updateGameUnread();
        }
        if (seatsView instanceof AudioSeatsBoss) {
            ((AudioSeatsBoss) seatsView).reset();
        }
    }

    public void onResume() {
        bannerView.startAutoScroll();
        gameWebView.resume();
        titleBarBelowView.resume();
    }

    /**
     * When onReadyForRoom saw float mode, messages are saved and widgets freed while the room
     * keeps running; otherwise releaseRoom tears the room down. Shared cleanup follows, and
     * removing the observer stops further events.
     */
    public void onDestroy() {
        if (wasLoaded) {
            LiveRoomManager.getInstance().addMessages(chatView.getMessageData());
            makeMoneyView.stopAnimation();
            rocketLayer.release();
            loadingSvga.stopAnimation();
            if (giftPanel != null) {
                giftPanel.release();
                GiftDisplayPanelWidget.detach(this, giftPanel);
            }
            chatView.release();
            if (navBottomBar != null) {
                navBottomBar.unregisterUnreadListener();
            }
        } else {
            releaseRoom(roomId, false, true);
        }
        skillView.clearAnimations();
        gameWebView.release();
        if (seatsView != null) {
            seatsView.releaseSeats();
        }
        if (alreadyCloseDialog != null && alreadyCloseDialog.isShowing()) {
            alreadyCloseDialog.dismiss();
        }
        if (countdownDialog != null && countdownDialog.isShowing()) {
            countdownDialog.dismiss();
        }
        EventBus.getInstance().deleteObserver(this);
        smallGroupPkFloat.release();
    }

    /**
     * Clears the room unless in float mode, where only messages are saved. RTC is released when
     * asked or when not yet released, though releaseRtc does nothing in float mode. Notifier
     * dialogs stop and the gift panel, chat and bottom bar listener are freed.
     */
    public void releaseRoom(String targetRoomId, boolean stopRtc, boolean fromDestroy) {
        if (LiveRoomManager.getInstance().isInFloatMode()) {
            LiveRoomManager.getInstance().addMessages(chatView.getMessageData());
        } else {
            LiveRoomManager.getInstance().clearRoom(targetRoomId);
            CpRewardManager.getInstance().unregister();
            stopLocalPush();
        }
        if (stopRtc) {
            releaseRtc();
        } else if (!rtcWasReleased) {
            releaseRtc();
        }
        ChatRoomNotifier.getInstance().stopAll();
        ChatRoomNotifier.getInstance().dismissDialog();
        if (!LiveRoomManager.getInstance().isInFloatMode()) {
            StayTimeReporter.getInstance().reset();
            InviteTimeoutManager.getInstance().cancelInviteTimeout();
        }
        friendPrivilegesLayer.setVisibility(GONE);
        makeMoneyView.stopAnimation();
        loadingSvga.stopAnimation();
        if (giftPanel != null) {
            giftPanel.release();
            GiftDisplayPanelWidget.detach(this, giftPanel);
        }
        chatView.release();
        if (navBottomBar != null) {
            navBottomBar.unregisterUnreadListener();
        }
    }

    /**
     * Records whether the page is in float mode for onDestroy, then releases RTC, which does
     * nothing in float mode.
     */
    public void onReadyForRoom() {
        wasLoaded = LiveRoomManager.getInstance().isInFloatMode();
        releaseRtc();
    }

    /**
     * The listener is cleared before release so late engine callbacks do not reach this view.
     */
    private void releaseRtc() {
        if (!LiveRoomManager.getInstance().isInFloatMode()) {
            rtcWasReleased = true;
            RoomRtcManager.getInstance().setRoomListener(null);
            RoomRtcManager.getInstance().release();
        }
    }

    /**
     * Posted so the seat area has been laid out. The chat top margin is its bottom, or 450 dp when
     * that is 0. The noble animation sits two animation heights above it, or at 370 dp when the
     * margin is not larger: with bottom 900 px and ANIM_HEIGHT of 120 that is 660 px.
     */
    private void setChatViewTopMargin(boolean requestLayout) {
        seatsPlace.post(new Runnable() {
            @Override
            public void run() {
                chatViewTopMargin = seatsPlace.getBottom();
                ((RelativeLayout.LayoutParams) chatView.getLayoutParams()).topMargin = chatViewTopMargin > 0
                        ? chatViewTopMargin : DimenUtils.dp(450);
                if (requestLayout) {
                    seatsPlace.requestLayout();
                }
                int animOffset = NobleEnterAnimView.ANIM_HEIGHT * 2;
                nobleAnimView.setTopMargin(chatViewTopMargin > animOffset ? chatViewTopMargin - animOffset : DimenUtils.dp(370));
            }
        });
    }

    /**
     * Animates the chat's bottom margin over 160 ms while the chat is visible and the gift panel
     * closed. Opening runs from the current margin to keyboard height plus mediumGap (800 + 30 =
     * 830 px if 10 dp is 30 px); closing runs from the given value to smallGap. Game-card rooms
     * add 32 dp. Messages flush at the end value.
     */
    private void animateInputBottom(boolean open, int from) {
        if (isInputVisible()) {
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) chatView.getLayoutParams();
            if (LiveRoomManager.getInstance().isGameModelRoom(roomId)) {
                // Game-model rooms keep the top margin at zero; others use the expanded margin
                // while typing and the measured margin afterwards.
                layoutParams.topMargin = 0;
            } else {
                layoutParams.topMargin = open ? expandedTopMargin : chatViewTopMargin;
            }
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.inputContainer);
            if (bottomAnimator == null) {
                bottomAnimator = new ValueAnimator();
            }
            int target;
            if (open) {
                target = from + mediumGap;
                bottomAnimator.setIntValues(layoutParams.bottomMargin, target);
            } else {
                target = smallGap;
                bottomAnimator.setIntValues(from, target);
            }
            final int endValue = target;
            bottomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animatedValue = (Integer) animation.getAnimatedValue();
                    layoutParams.bottomMargin = (LiveRoomManager.getInstance().isGameCardRoom(LiveRoomManager.getInstance().getCurrentRoomId())
                            ? DimenUtils.dp(32) : 0) + animatedValue;
                    chatView.requestLayout();
                    if (animatedValue == endValue) {
                        chatView.flushMessages();
                    }
                }
            });
            bottomAnimator.setDuration(160L);
            bottomAnimator.start();
            chatView.setLayoutParams(layoutParams);
        }
    }

    /**
     * A missing gift panel counts as not ready, so no animation runs before the first room load.
     */
    private boolean isInputVisible() {
        return chatView.getVisibility() == View.VISIBLE
                && giftPanel != null && !giftPanel.isShowing();
    }

    /**
     * Removes the game, clears the stored running game so later checks see none, releases the game
     * manager and resizes the chat.
     */
    final void clearGameView() {
        gameModelContainer.removeAllViews();
        LiveInfo info = LiveRoomManager.getInstance().getLiveInfo(roomId);
        if (info != null) {
            info.setNewRoomGameInfo(null);
        }
        ChatRoomGameManager.getInstance().release();
        refreshGameChatLayout();
    }

    /**
     * Shows one countdown dialog at a time; when it ends, the game's player list is fetched and
     * the landlord game loads with it. Errors toast, and only error 100003 closes the dialog.
     */
    final void showLandlordsDialog() {
        final LiveInfo info = LiveRoomManager.getInstance().getLiveInfo(roomId);
        if (info == null) {
            return;
        }
        if (countdownDialog != null && countdownDialog.isShowing()) {
            return;
        }
        countdownDialog = new CountdownSureDialog(getContext());
        countdownDialog.showCountdown(new VoidCallback() {
            @Override
            public void call() {
                RoomApi.fetchGameList(info.getId(), "" + info.getGameLevel(), new ResultCallback<List<UserBrief>>() {
                    @Override
                    public void onSuccess(List<UserBrief> data) {
                        countdownDialog.dismiss();
                        if (seatsView instanceof SeatsLayout) {
                            ((SeatsLayout) seatsView).dismissFriendTips();
                        }
                        gameWebView.loadLandlords("Landlords", "", "Landlords", data, true);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        MessageToast.showMessage(errorMessage);
                        if (errorCode == 100003) {
                            countdownDialog.dismiss();
                        }
                    }
                });
            }
        });
    }

    /**
     * Fetches an RTC token for the room channel; an empty token is ignored, otherwise it is stored
     * with the type and the RTC manager joins with it. LiveInfo is read again inside the callback.
     */
    private void requestRtcToken(final String rtcType) {
        LiveInfo info = LiveRoomManager.getInstance().getLiveInfo(roomId);
        if (info == null) {
            return;
        }
        RoomApi.fetchChannelToken(info.getChannelId(), rtcType, new SingleCallback<String>() {
            @Override
            public void onCallback(String token) {
                if (!TextUtils.isEmpty(token)) {
                    LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
                    if (liveInfo != null) {
                        liveInfo.setRtcToken(token);
                        liveInfo.setRtcType(rtcType);
                        RoomRtcManager.getInstance().joinLiveRoom(roomId, rtcType);
                    }
                }
            }
        });
    }

    /**
     * Caches the relation with one user. When it has a positive CP type and the current user's
     * seat is flagged cute sister, the flag is cleared and that seat passed to removeSeat; the
     * other user's seat is passed too.
     */
    private void updateFriendRelation(String accid) {
        RoomApi.fetchFriendRelation(accid, new SingleCallback<RoomFriendRelation>() {
            @Override
            public void onCallback(RoomFriendRelation data) {
                if (data != null) {
                    FriendRelationCache.setRelation(accid, data);
                    Seat seat = LiveRoomManager.getInstance().getSeatById(roomId, accid);
                    Seat mineSeat = LiveRoomManager.getInstance().getSeatById(roomId, UserSession.getAccid());
                    if (mineSeat != null && StringUtils.toInt(data.getCpType()) > 0 && mineSeat.isCuteSister()) {
                        mineSeat.setCuteSister(false);
                        seatsView.removeSeat(mineSeat);
                    }
                    if (seat != null) {
                        seatsView.removeSeat(seat);
                    }
                }
            }
        });
    }

    /**
     * The local notification is built from the current LiveInfo.
     */
    public void startLocalPush() {
        LocalPushNotificationService.startNotification(LiveRoomManager.getInstance().getLiveInfo(roomId));
    }

    public void stopLocalPush() {
        LocalPushNotificationService.stopNotification();
    }

    /**
     * Pay source for recharge: sub type 1 gives "10012", 2 gives "11002", 5 gives "25002"; any
     * other type, or no LiveInfo (treated as 0), gives an empty string.
     */
    private String getPayFrom() {
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
        int subLiveType;
        if (liveInfo != null) {
            subLiveType = liveInfo.getSubLiveType();
        } else {
            subLiveType = 0;
        }
        return 1 == subLiveType ? "10012" : 2 == subLiveType ? "11002" : 5 == subLiveType ? "25002" : "";
    }

    /**
     * Skips destroyed activities; the dialog is created on first use and then shown.
     */
    public void showLoading() {
        if (getContext() instanceof Activity
                && ActivityUtils.isDestroyed((Activity) getContext())) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(getContext());
            loadingDialog.show();
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        if (getContext() instanceof Activity
                && ActivityUtils.isDestroyed((Activity) getContext())) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Dispatches app events by type code; some cases check the payload type before casting. Event
     * 31 carries an up-seat request, and in landlord rooms wheat type "3" opens the landlord page
     * instead.
     */
    @Override
    public void update(Observable observable, Object arg) {
        if (arg instanceof AppEvent) {
            AppEvent event = (AppEvent) arg;
            int code = event.getType();
            switch (code) {
                case 27:
                    if (event.getData() instanceof String) {
                        openUserCard((String) event.getData());
                    }
                    break;
                case 31:
                    if (event.getData() instanceof UpSeatInfo) {
                        UpSeatInfo upSeatInfo = (UpSeatInfo) event.getData();
                        if (LiveRoomManager.getInstance().isLandlordRoom(roomId)
                                && TextUtils.equals("3", upSeatInfo.getWheatType())) {
                            showLandlordsH5();
                        } else {
                            requestUpSeat(upSeatInfo);
                        }
                    }
                    break;
                case 58:
                    refreshSelfGameCard();
                    break;
                case 116:
                    RoomRtcManager.getInstance().refreshRoom(LiveRoomManager.getInstance().getLiveInfo(roomId));
                    if (seatsView instanceof AudioSeatsKtv) {
                        ((AudioSeatsKtv) seatsView).refreshPlayback();
                    }
                    break;
                case 118:
                    if (seatsView instanceof AudioSeatsKtv) {
                        ((AudioSeatsKtv) seatsView).refreshPlayback();
                    }
                    break;
                case 124: {
                    // Events 124, 218 and 207 cast their payload without a type check, so they
                    // require ChatMessage or RoomGameBean data.
                    ChatMessage message = (ChatMessage) event.getData();
                    sendChatMessage(message, message.isSendToUi());
                    break;
                }
                case 218: {
                    RoomGameBean gameBean = (RoomGameBean) event.getData();
                    loadGameUi(true, gameBean.getGameId(), gameBean.getUrl(), gameBean.getJumpType());
                    break;
                }
                case 52:
                    if (event.getData() instanceof MorePowerBean) {
                        MorePowerBean powerBean = (MorePowerBean) event.getData();
                        // Op code "1000000" removes a user with a warning; in landlord rooms the
                        // compere first sees a confirmation, and the removal runs from its onShow
                        // callback.
                        if (TextUtils.equals("1000000", powerBean.getOpCode())) {
                            if (LiveRoomManager.getInstance().isLandlordRoom(roomId)
                                    && LiveRoomManager.getInstance().isCompere(roomId, UserSession.getAccid())) {
                                ConfirmDialog2 dialog = new ConfirmDialog2(getContext());
                                dialog.setSureIcon();
                                dialog.showConfirm("非特殊情况下切勿将玩家抱下麦否则将减少流量推荐", new PanelListener() {
                                    @Override
                                    public void onShow() {
                                        handleMorePower(powerBean);
                                    }

                                    @Override
                                    public void onHide() {
                                    }
                                });
                            } else {
                                handleMorePower(powerBean);
                            }
                        }
                    }
                    break;
                case 53:
                    // Event 53 updates only a changed background image; event 60 also applies the
                    // seat decorations before redrawing.
                    if (event.getData() instanceof RoomBgBean) {
                        RoomBgBean roomBg = (RoomBgBean) event.getData();
                        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
                        String backgroundImg = roomBg.getBackgroundImg();
                        if (liveInfo != null && !StringUtils.isEmpty(backgroundImg)
                                && !TextUtils.equals(backgroundImg, liveInfo.getRoomBg())) {
                            liveInfo.setRoomBg(backgroundImg);
                            refreshRoomBackground();
                        }
                    }
                    break;
                case 60:
                    if (event.getData() instanceof RoomBgBean) {
                        RoomBgBean roomBg = (RoomBgBean) event.getData();
                        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
                        String backgroundImg = roomBg.getBackgroundImg();
                        if (liveInfo != null && !StringUtils.isEmpty(backgroundImg)
                                && !TextUtils.equals(backgroundImg, liveInfo.getRoomBg())) {
                            liveInfo.setRoomBg(backgroundImg);
                            applySeatBackground(liveInfo, roomBg.getSubStyle1(), roomBg.getSubStyle2(), roomBg.getSubStyle3());
                            refreshRoomBackground();
                        }
                    }
                    break;
                case 61:
                    if (event.getData() instanceof RoomGameBean) {
                        RoomGameBean gameBean = (RoomGameBean) event.getData();
                        // Only the user on seat number 1 can start a game, and only when no
                        // unfinished game (status not 2) runs; others send an invite to the host.
                        Seat seat = LiveRoomManager.getInstance().getSeatById(roomId, UserSession.getSelfId());
                        if (seat != null && seat.getMikeNo() == 1) {
                            RoomGameInfo roomGameInfo = gameStatusView.getRoomGameInfo();
                            if (roomGameInfo != null && roomGameInfo.getStatus() != 2) {
                                MessageToast.showMessage("当前已有进行中的游戏，无法开始新游戏");
                                return;
                            }
                            handleGameOpen(gameBean);
                        } else {
                            showGameInvite(gameBean);
                        }
                    }
                    break;
                case 126: {
                    // Event 126 moves the privileges and blessing views: true places them right of
                    // the news view plus 17 dp, or at 0 when it is missing; false uses 10 dp.
                    ViewGroup.MarginLayoutParams privilegesParams = (ViewGroup.MarginLayoutParams) friendPrivilegesLayer.getLayoutParams();
                    ViewGroup.MarginLayoutParams blessingParams = (ViewGroup.MarginLayoutParams) blessingButton.getLayoutParams();
                    if ((Boolean) event.getData()) {
                        View newsView = chatView.findViewById(R.id.chat_news_id);
                        if (newsView != null) {
                            privilegesParams.leftMargin = newsView.getMeasuredWidth() + DimenUtils.dp(17);
                            blessingParams.leftMargin = newsView.getMeasuredWidth() + DimenUtils.dp(17);
                            break;
                        }
                        privilegesParams.leftMargin = 0;
                        blessingParams.leftMargin = 0;
                        break;
                    }
                    privilegesParams.leftMargin = DimenUtils.dp(10);
                    blessingParams.leftMargin = DimenUtils.dp(10);
                    break;
                }
                case 127:
                    if (seatsView instanceof AudioSeatsBlackFleet) {
                        ((AudioSeatsBlackFleet) seatsView).refreshState();
                    }
                    break;
                case 128: {
                    // Event 128 opens the gift panel on the tab id given as payload.
                    List<Seat> seatUsers = LiveRoomManager.getInstance().getFilteredSeatUsers(roomId);
                    giftPanel.showPanel(seatUsers.size() > 0, true);
                    String tabId = String.valueOf(event.getData());
                    giftPanel.showGiftTab(tabId);
                    break;
                }
                case 206:
                case 207: {
                    // Events 206 and 207 need LiveInfo; 206 opens the landlord room page, 207
                    // invites the host for non-comperes or opens the landlord page for comperes.
                    LiveInfo info = LiveRoomManager.getInstance().getLiveInfo(roomId);
                    if (info == null) {
                        return;
                    }
                    if (code == 206) {
                        showLandlordsH5();
                        break;
                    }
                    RoomGameBean roomGameBean = (RoomGameBean) event.getData();
                    if (!LiveRoomManager.getInstance().isCompere(roomId, UserSession.getAccid())) {
                        showGameInvite(roomGameBean);
                        return;
                    }
                    String isMaster = LiveRoomManager.getInstance().isCompere(roomId, UserSession.getAccid()) ? "1" : "0";
                    new BottomH5Dialog((Activity) getContext(), ScreenUtils.getHeight(getContext()), 1)
                            .showUrl(ApiUrls.LANDLORDS_H5
                                    + "?roomId=" + info.getId()
                                    + "&subLiveType=" + info.getSubLiveType()
                                    + "&liveType=" + info.getLiveType()
                                    + "&level=" + info.getGameLevel()
                                    + "&gameId=Landlords&isCompere=" + isMaster);
                    break;
                }
                case 208: {
                    // Event 208 takes any free seat unless the user is already seated.
                    if (LiveRoomManager.getInstance().isUserOnSeat(roomId)) {
                        return;
                    }
                    UpSeatInfo upSeatInfo = new UpSeatInfo();
                    upSeatInfo.setNeedToast(true);
                    upSeatInfo.setSource("");
                    upSeatInfo.setWheatType("2");
                    requestUpSeat(upSeatInfo);
                    break;
                }
                case 212:
                    gameWebView.loadLandlords("Landlords", "", "Landlords", null, false);
                    break;
                case 213:
                    if (event.getData() instanceof GameCardBean) {
                        sendGameCard((GameCardBean) event.getData());
                    }
                    break;
                case 214:
                    if (seatsView instanceof AudioSeatsKtv) {
                        ((AudioSeatsKtv) seatsView).clearKtvState();
                    }
                    break;
                case 215:
                    showLoading();
                    break;
                case 216:
                    hideLoading();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Removes a user with a warning; success reports event 7 with the removed user's account.
     */
    private void handleMorePower(MorePowerBean bean) {
        showLoading();
        RoomApi.kickUserWithReason(bean.getmRoomId(), bean.getmAccId(), bean.getWarnContent(), new SingleCallback<Boolean>() {
            @Override
            public void onCallback(Boolean success) {
                if (success) {
                    LiveStatReporter.reportLiveEvent(enterSource, 7, 0L, roomId, dispatchBatchId, -1, bean.getmAccId());
                }
                hideLoading();
            }
        });
    }

    /**
     * Opens the landlord room page in a bottom sheet with room id, live types, level and compere
     * flag "1" or "0".
     */
    private void showLandlordsH5() {
        LiveInfo info = LiveRoomManager.getInstance().getLiveInfo(roomId);
        if (info == null) {
            return;
        }
        String isMaster = LiveRoomManager.getInstance().isCompere(roomId, UserSession.getAccid()) ? "1" : "0";
        new BottomH5Dialog((Activity) getContext(), ScreenUtils.getHeight(getContext()), 1)
                .showUrl(ApiUrls.LANDLORDS_ROOM
                        + "?roomId=" + info.getId()
                        + "&subLiveType=" + info.getSubLiveType()
                        + "&liveType=" + info.getLiveType()
                        + "&level=" + info.getGameLevel()
                        + "&gameId=Landlords&isCompere=" + isMaster);
    }

    /**
     * Sends an invite aimed at the host; with no host seat nothing is sent, and an empty host seat
     * sends a plain message.
     */
    private void showGameInvite(RoomGameBean game) {
        Seat hostSeat = LiveRoomManager.getInstance().getHostSeat(roomId);
        if (hostSeat != null) {
            SeatUser hostUser = hostSeat.getUser();
            if (hostUser != null) {
                String hostNickName = hostUser.getNickName();
                String hostAccid = hostUser.getAccid();
                sendChatMessage(ChatroomMessageFactory.buildNickNameMessage(roomId,
                        "@" + hostNickName + " " + game.getName() + "", hostNickName, hostAccid), true);
            } else {
                sendChatMessage(ChatroomMessageFactory.buildTextMessage(roomId, game.getName() + ""), true);
            }
        }
    }

    /**
     * Common path for taking a seat: ActionGuard may block it, then the mic permission is needed.
     * Denial opens the app settings; a grant with an empty roomId does nothing.
     */
    private void requestUpSeat(UpSeatInfo upSeatInfo) {
        if (ActionGuard.check("")) {
            return;
        }
        PermissionManager.getInstance().requestPermission((Activity) getContext(),
                PermissionManager.MIC_PERMISSION, 5, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        if (!TextUtils.isEmpty(roomId)) {
                            checkVoiceThenUpSeat(upSeatInfo);
                        }
                    }

                    @Override
                    public void onDenied() {
                        PermissionManager.getInstance().openAppSettings((Activity) getContext(), 5);
                    }
                });
    }

    /**
     * Rooms that need a voice check show the check dialog first; passing takes the seat, clears
     * the flag and stores LiveInfo back, so later requests skip the check.
     */
    private void checkVoiceThenUpSeat(UpSeatInfo upSeatInfo) {
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
        if (liveInfo != null && liveInfo.isNeedCheckVoice()) {
            int position = SeatMapper.mapPosition(liveInfo.getLiveType(), liveInfo.getSubLiveType());
            checkVoiceDialog = new CheckVoiceDialog(activity, position, new SingleCallback<Boolean>() {
                @Override
                public void onCallback(Boolean checkOk) {
                    if (checkOk) {
                        upSeat(upSeatInfo);
                        liveInfo.setNeedCheckVoice(false);
                        LiveRoomManager.getInstance().putLiveInfo(roomId, liveInfo);
                    }
                }
            });
            checkVoiceDialog.setRoomInfo(roomId, channelId, liveInfo.getAccid());
            checkVoiceDialog.show();
            // Cancels the notifier message of type 1 while the check is open.
            ChatRoomNotifier.getInstance().cancelMessage(1);
        } else {
            upSeat(upSeatInfo);
        }
    }

    /**
     * Requests the seat unless already seated. A true result reports event 3 with the wheat type
     * and server message. Error 100001 opens recharge with the room's pay source; other errors
     * toast only when needToast is set.
     */
    private void upSeat(final UpSeatInfo upSeatInfo) {
        if (LiveRoomManager.getInstance().isUserOnSeat(roomId)) {
            return;
        }
        showLoading();
        RoomApi.applyMike(roomId, upSeatInfo.getMikeId(), upSeatInfo.getSource(), upSeatInfo.getMikeType(),
                new ResultWithMessageCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data, String message) {
                        hideLoading();
                        if (data) {
                            LiveStatReporter.reportLiveEvent(enterSource, 3, 0L, roomId, dispatchBatchId,
                                    -1, upSeatInfo.getOtherAccid(), upSeatInfo.getWheatType(), message);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        hideLoading();
                        if (errorCode == 100001) {
                            ChargeHelper.recharge(getPayFrom());
                        } else if (upSeatInfo.isNeedToast()) {
                            MessageToast.showMessage(TextUtils.isEmpty(errorMessage) ? "" : errorMessage);
                        }
                    }
                });
    }

    /**
     * Material id for tracking: empty without LiveInfo, "3" for small-dark, "4" for CP small-dark,
     * else the sub live type.
     */
    final String getMaterialId() {
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
        if (liveInfo == null) {
            return "";
        }
        if (LiveRoomManager.getInstance().isSmallDarkRoom(roomId)) {
            return "3";
        }
        if (LiveRoomManager.getInstance().isCpSmallDarkRoom(roomId)) {
            return "4";
        }
        return String.valueOf(liveInfo.getSubLiveType());
    }

    // ==================== Room events, menu and activity hooks ====================
    // Members that AudioRoomEventAdapter (the room IM-event handler), the more-menu listener
    // (AudioRoomView$16...), the user-card callbacks and ChatRoomAudioActivity reach.

    /** The room's IM-event handler of the current room. */
    AudioRoomEventAdapter roomEventHandler;
    /** Events older than this (server time) are stale and ignored. */
    long lastEventTime;
    boolean gameEnded;
    /**
     * Set true by startGame before the game UI loads.
     */
    boolean gameReady;
    Dialog mikeRequestDialog;
    UserProfileDialog userProfileDialog;
    View inviteBadge;
    TipDialog tipDialog;
    RoomInviteDialog inviteDialog;
    FacePanelDialog facePanelDialog;
    /** Background chosen in the picker, applied by the skin dialog. */
    String pendingBgUrl;
    /**
     * Plays the entrance animation of users who join as audience.
     */
    final FriendInviteHandler friendInviteHandler = new FriendInviteHandler();

    /** A user entered the room: their entry effect (noble / seat prop) plays. */
    final class FriendInviteHandler {
        /**
         * A null user is ignored.
         */
        void onAudienceJoined(AudienceUser user, String targetRoomId) {
            if (user != null) {
                nobleAnimView.showEnterAnim(user, targetRoomId);
            }
        }
    }

    interface SvgaPlayCallback {
        void onFinished();
    }

    /**
     * Static forwarders that let helper classes reach sendChatMessage and the @ keyboard.
     */
    static void sendChatMessage(AudioRoomView view, ChatMessage message, boolean showInChat) {
        view.sendChatMessage(message, showInChat);
    }

    static void onAtUser(AudioRoomView view, String nickName, String accid) {
        view.showInputKeyboard(nickName, accid);
    }

    /** Leaves the room; keepPage keeps the activity open. */
    final void exitRoom(boolean keepPage, boolean unused) {
        // The second flag is not read; keepPage alone decides whether the activity finishes.
        leaveRoom(roomId, keepPage);
    }

    /** The room reloads its info from the server (after a mode switch). */
    final void refreshRoom() {
        loadRoomInfo(roomId, true);
    }

    final void refreshRoomInfo() {
        // Same reload as refreshRoom: isReload true skips first-entry steps and keeps the page
        // open on errors.
        loadRoomInfo(roomId, true);
    }

    final void setSeatTemplate(int position) {
        switchSeatMode(position);
    }

    /**
     * The source label of the join message ("【label】"). The room types carry no label on this
     * client, so the plain join text is used.
     */
    final String getJoinAnnounce(String liveType, int subLiveType) {
        return "";
    }

    /**
     * Refreshes friend relations and the PK, song and fleet buttons.
     */
    final void refreshRoomView() {
        syncMikeSeats();
        refreshPkButton();
        refreshKtvOrderButton();
        refreshFleetButton();
    }

    final void refreshSeatAreas() {
        refreshGameChatLayout();
    }

    final void refreshRoomLayout() {
        refreshGameChatLayout();
    }

    final void refreshTitle() {
        if (titleBar != null) {
            titleBar.setTitleData(roomId);
        }
    }

    final void refreshBlackFleetView() {
        refreshFleetButton();
    }

    final void refreshFriendIcons() {
        syncMikeSeats();
    }

    final void refreshBackground() {
        refreshRoomBackground();
    }

    final void playRoomBgDecorators(LiveInfo liveInfo, String decoration001, String decoration002, String decoration003) {
        applySeatBackground(liveInfo, decoration001, decoration002, decoration003);
    }

    /** Mic state of the current user changed: bottom bar mic and emoji buttons follow it. */
    final void updateSeatState() {
        // The bottom bar is updated only when present; the game card bar refresh always runs.
        if (navBottomBar != null) {
            navBottomBar.updateMikeState();
            navBottomBar.updateEmojiVisibility();
        }
        refreshSelfGameCard();
    }

    final void resetMikeState() {
        if (navBottomBar != null) {
            navBottomBar.updateMikeState();
        }
    }

    final void resetGameState() {
        clearGameView();
    }

    final void startGame(boolean isLoadGame, String gameId, String gameUrl, String jumpType) {
        // Marks the game ready before loading its UI.
        gameReady = true;
        loadGameUi(isLoadGame, gameId, gameUrl, jumpType);
    }

    /** The compere starts the room's current game again. */
    final void restartGame() {
        // Reloads the stored game with isLoadGame true, so a compere notifies the server again;
        // nothing happens without a stored game.
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
        if (liveInfo != null && liveInfo.getNewRoomGameInfo() != null) {
            RoomGameInfo gameInfo = liveInfo.getNewRoomGameInfo();
            startGame(true, gameInfo.getGameId(), gameInfo.getGameUrl(), gameInfo.getJumpType());
        }
    }

    final void addGroupPkInfo(GroupBattleInfo info) {
        showSmallGroupPk(info);
    }

    final void removeSmallGroupPkOnStart(GroupBattleInfo info) {
        onSmallGroupPkStart(info);
    }

    final void showSmallGroupPkInfo(String targetRoomId) {
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(targetRoomId);
        // Shows the PK game only while the PK is playing.
        if (liveInfo != null && liveInfo.getSmallGroupPkInfo() != null && liveInfo.getSmallGroupPkInfo().isPlaying()) {
            showSmallGroupPk(liveInfo.getSmallGroupPkInfo());
        }
    }

    final void playSvgaAnim(String fileName, final SvgaPlayCallback callback) {
        // Relies on showTransition, which calls back only for its two named files.
        showTransition(fileName, new SingleCallback<Boolean>() {
            @Override
            public void onCallback(Boolean done) {
                if (callback != null) {
                    callback.onFinished();
                }
            }
        });
    }

    /** PK red packets: the list of packets to grab, or the rewards when only the result shows. */
    final void showGroupRedPackets(String groupId, boolean onlyShowRedPacket, ArrayList<RoomLabelInfo> memberList) {
        // Builds the red packet handler and feeds it a TRUE result directly.
        new RedPacketCallback(new RoomMessageHandler(this), onlyShowRedPacket, groupId, memberList).handleResult(Boolean.TRUE);
    }

    final void showTailToast(GiftPackBean packBean, ExistingPack existingPack) {
        // A null pack bean falls back to the sugar layer's pack info.
        updatePacks(packBean != null ? packBean : sugarLayer.getPackInfo(), existingPack);
    }

    final void showSeriesFace(String accid, SeriesFace face, SeriesFaceManager.FaceAnimationListener listener) {
        showSeatFace(accid, face, listener);
    }

    /** A seat operation aimed at the current user (invited to a seat): take the named seat. */
    final void handleSeatOperation(JSONObject json) {
        // An empty mikeId only refreshes the seats; otherwise the named seat is requested with the
        // event's source and wheat type "1".
        String mikeId = json.optString("mikeId");
        if (TextUtils.isEmpty(mikeId)) {
            seatsView.refreshSeats();
            return;
        }
        UpSeatInfo upSeatInfo = new UpSeatInfo();
        upSeatInfo.setMikeId(mikeId);
        upSeatInfo.setNeedToast(true);
        upSeatInfo.setSource(json.optString("source"));
        upSeatInfo.setWheatType("1");
        requestUpSeat(upSeatInfo);
    }

    final void updateChairInfo(String text) {
        titleBarBelowView.setChairInfo(text);
    }

    final void updateRoomInfoMark(String text) {
        titleBarBelowView.setMark(text);
    }

    final void executeNativeJs(JSONObject json) {
        gameWebView.executeJs(json);
    }

    /** Closes the invite/tip dialogs opened by room events. */
    final void dismissDialogs() {
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
        if (inviteDialog != null && inviteDialog.isShowing()) {
            inviteDialog.dismiss();
        }
    }

    /**
     * Positive heights open the input layout; zero is ignored.
     */
    public void onKeyboardHeightChanged(int height) {
        if (height > 0) {
            showInputKeyboardUp(height);
        }
    }

    /**
     * Any value other than VISIBLE closes the input layout.
     */
    public void onKeyboardVisibilityChanged(int visible) {
        if (visible != VISIBLE) {
            hideInputKeyboard(0);
        }
    }

    /** The room page is closing; when the room goes on in the mini window nothing is released here. */
    public void onFinish() {
        if (!LiveRoomManager.getInstance().isInFloatMode()) {
            stopLocalPush();
        }
    }

    /** A skill effect pushed through the call signal plays like the one in chat events. */
    public void playSkillAnimation(JSONObject data) {
        // Goes through onChatEvent, so the same mute and channel checks apply.
        onChatEvent(data);
    }
}
