/*
 * A seat panel for a live room, drawn as a RelativeLayout, with a strip below it listing the
 * audience members who are not on a seat. Seat views are collected in order into mSeats by
 * initViews or inflateSeats, and the seat at each index is bound from LiveRoomManager's seat list
 * for the same room id. Clicks on avatars and on child icons are turned into callbacks that carry
 * the seat's position and its data at click time. Gift, companion, friend-tip and seat-menu
 * actions show a shared loading dialog, call RoomApi or UserProfileApi, and then open a dialog, an
 * H5 page or an EventBus event. The audience strip is set up by initLowerSeats, and only after
 * that can updateLowerSeatCount fill it page by page.
 */
package com.jallazo.busniess.chatroom.seat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.common.view.dialog.LoadingDialogFactory;
import com.jallazo.business.common.view.dialog.LoadingDialog;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.ActivityUtils;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.widget.HorizontalFadingRecyclerView;
import com.jallazo.business.widget.WrapContentLinearLayoutManager;
import com.jallazo.busniess.chatroom.adapter.AudioCpLowerSeatMemberAdapter;
import com.jallazo.busniess.chatroom.callback.PanelListener;
import com.jallazo.busniess.chatroom.callback.RoomEventAdapter;
import com.jallazo.busniess.chatroom.callback.SeatView2;
import com.jallazo.busniess.chatroom.callback.SeatManager;
import com.jallazo.busniess.chatroom.bean.AudienceMemberDetails;
import com.jallazo.busniess.chatroom.bean.AudienceUser;
import com.jallazo.busniess.chatroom.bean.FriendGift;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.MorePowerBean;
import com.jallazo.busniess.chatroom.bean.RoomFriendRelation;
import com.jallazo.busniess.chatroom.bean.Seat;
import com.jallazo.busniess.chatroom.bean.SeatUser;
import com.jallazo.busniess.chatroom.bean.ToggleInfo;
import com.jallazo.busniess.chatroom.ktv.ChatRoomNotifier;
import com.jallazo.busniess.chatroom.ktv.FriendRelationCache;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.chatroom.ktv.RoomApi;
import com.jallazo.busniess.chatroom.dialog.LowerSeatApplyDialog;
import com.jallazo.busniess.chatroom.dialog.RiseCpRemindDialog;
import com.jallazo.busniess.chatroom.dialog.PowerWarningDialog;
import com.jallazo.busniess.chatroom.dialog.FriendTipDialog;
import com.jallazo.busniess.chatroom.dialog.GiftSendDialog;
import com.jallazo.busniess.chatroom.dialog.ConfirmDialog2;
import com.jallazo.busniess.chatroom.listener.SeatListeners;
import com.jallazo.busniess.im.bean.CpInfo;
import com.jallazo.busniess.mine.api.UserProfileApi;
import com.jallazo.busniess.nativeh5.helper.H5Navigator;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.lib.common.utils.TimeFormatUtil;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

//麦序列表
public class SeatsLayout extends RelativeLayout implements SeatManager {
    /**
     * Created on the first showLoading call and reused by later calls; hideLoading only dismisses
     * it.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * Friend-tip dialogs keyed by the target user's accid. showFriendTip replaces the entry for
     * that accid. dismissFriendTip removes an entry only if its dialog was showing, so entries can
     * outlive their dialogs.
     */
    private final HashMap<String, FriendTipDialog> friendTipDialogs = new HashMap<>();
    /**
     * Seat views in display order. Index i is paired with index i of the room's seat list in
     * refreshSeats and setSeatSelected, and it is the position passed to click callbacks.
     */
    protected final List<AbstractSeatView> mSeats = new ArrayList<>();
    /**
     * Read by onSeatChildClick at click time; while it is null, child icon clicks do nothing.
     */
    protected OnSeatLongClickListener mOnItemChildViewClickListener;
    /**
     * Set through setOnRoomBridgeInterface; gift clicks are dropped until it is set.
     */
    protected RoomEventAdapter roomBridge;
    /**
     * Key for every LiveRoomManager and RoomApi call here. Only the three-argument constructor
     * assigns it, so with the XML constructors it stays null unless a subclass sets it.
     */
    protected String roomId;
    /**
     * Passed on to GiftSendDialog and added to the companion H5 URL.
     */
    protected int joinSource;
    /**
     * Assigned by initViews; inflateSeats reassigns only this one, to the first collected seat.
     */
    protected AbstractSeatView firstSeatView;
    protected AbstractSeatView secondSeatView;
    protected AbstractSeatView thirdSeatView;
    protected AbstractSeatView fourthSeatView;
    // Template names: seatViews is the same list as mSeats, seatView0..3 the first four seats.
    protected final List<AbstractSeatView> seatViews = mSeats;
    protected AbstractSeatView seatView0;
    protected AbstractSeatView seatView1;
    protected AbstractSeatView seatView2;
    protected AbstractSeatView seatView3;
    /**
     * Routes a seat's gift icon click to roomBridge.openGift, and does nothing when no bridge is
     * set.
     */
    protected final OnSeatActionListener onSeatActionListener = new OnSeatActionListener() {
        @Override
        public void onGiftClick(SeatUser user) {
            if (roomBridge != null) {
                roomBridge.openGift(user);
            }
        }
    };

    public interface OnSeatActionListener {
        void onGiftClick(SeatUser user);
    }

    //下麦观众
    private TextView lowerSeatNumView;
    /**
     * Backing list that lowerSeatAdapter holds. It is cleared and appended to in place, so the
     * adapter sees changes after notifyDataSetChanged.
     */
    private List<AudienceUser> lowerSeatAudiences;
    /**
     * Paging cursor from the last audience response. It is null until the first response arrives,
     * and initLowerSeats sends it with the fetch.
     */
    private String lowerSeatPageParams;
    /**
     * Created by initLowerSeats; updateLowerSeatCount dereferences it, so that method needs
     * initLowerSeats to have run first.
     */
    private AudioCpLowerSeatMemberAdapter lowerSeatAdapter;

    /**
     * Each constructor calls initView and then setSeatsLayoutId. The three-argument one assigns
     * roomId and joinSource before initView, so code run from initView sees them only on that
     * path.
     */
    public SeatsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        setSeatsLayoutId();
    }

    public SeatsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        setSeatsLayoutId();
    }

    public SeatsLayout(Context context, String roomId, int joinSource) {
        super(context);
        this.roomId = roomId;
        this.joinSource = joinSource;
        initView();
        setSeatsLayoutId();
    }

    /** Builds the seats; templates override this (or initViews) with their own layout. */
    protected void initView() {
        initViews();
    }

    /**
     * Inflates the default four-seat layout and adds seat0 to seat3 exactly in that order. Each
     * findViewById result goes into mSeats as returned, so the list always has four entries.
     */
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.chat_room_widget_seats_layout, this, true);
        firstSeatView = findViewById(R.id.seat0);
        secondSeatView = findViewById(R.id.seat1);
        thirdSeatView = findViewById(R.id.seat2);
        fourthSeatView = findViewById(R.id.seat3);
        mSeats.add(firstSeatView);
        mSeats.add(secondSeatView);
        mSeats.add(thirdSeatView);
        mSeats.add(fourthSeatView);
    }

    /** Fades the seats in when the template is first shown. */
    public void playShowAnimation() {
    }

    /** Loads the first page of the audience below the seats. */
    public void loadData() {
        // Depends on rv_lower_seat and tv_lower_seat_num existing in the inflated layout, because
        // initLowerSeats uses both without checking.
        initLowerSeats();
    }

    /**
     * Passing reset as true replaces the audience strip instead of appending to it. data must not
     * be null, since updateLowerSeatCount reads it at once.
     */
    public void updateAudienceMembers(boolean reset, AudienceMemberDetails data) {
        updateLowerSeatCount(reset, data);
    }

    /**
     * Template layouts: inflates layoutRes and takes its seats seat0..seat{count-1} in order (the
     * view with id seatCompere, when present, first), then loads the audience below the seats.
     */
    protected void inflateSeats(int layoutRes, int count) {
        // Example: a layout with seatCompere and count 3 gives seatViews [compere, seat0, seat1,
        // seat2], so the compere is position 0 and seat0 is position 1. Any count above 8 is
        // capped by ids.length, and a missing seat id is skipped, which moves later seats up one
        // position.
        LayoutInflater.from(getContext()).inflate(layoutRes, this, true);
        int[] ids = {R.id.seat0, R.id.seat1, R.id.seat2, R.id.seat3, R.id.seat4, R.id.seat5, R.id.seat6, R.id.seat7};
        AbstractSeatView compere = findViewById(R.id.seatCompere);
        if (compere != null) {
            seatViews.add(compere);
        }
        for (int i = 0; i < count && i < ids.length; i++) {
            AbstractSeatView seat = findViewById(ids[i]);
            if (seat != null) {
                seatViews.add(seat);
            }
        }
        firstSeatView = seatViews.size() > 0 ? seatViews.get(0) : null;
        seatView0 = firstSeatView;
        // Must come after the seats are collected, because bindSeatChildClicks only walks the
        // views already in mSeats.
        bindSeatChildClicks(R.id.iv_seat_gift, R.id.iv_down_seat);
        setOnItemChildViewClickListener(defaultChildClickListener);
        loadData();
    }

    /** Gift icon: gift panel for that user; leave-seat icon: the seat menu. */
    private final SeatListeners.OnItemChildViewClickListener defaultChildClickListener = new SeatListeners.OnItemChildViewClickListener() {
        @Override
        public void onItemChildViewClick(View view, int position, Seat seat) {
            SeatUser user = seat != null ? seat.getUser() : null;
            if (user == null) {
                return;
            }
            if (view.getId() == R.id.iv_down_seat) {
                downSeat(user);
            } else if (view.getId() == R.id.iv_seat_gift) {
                onSeatActionListener.onGiftClick(user);
            }
        }
    };

    protected void addChildClickViewIds(int[] viewIds) {
        bindSeatChildClicks(viewIds);
    }

    /**
     * Subclasses can override this hook to change what the leave-seat icon does; here it opens the
     * seat menu.
     */
    protected void downSeat(SeatUser user) {
        showSeatUserMenu(user);
    }

    /**
     * Every constructor calls this, so each instance gets the same fixed view id.
     */
    public void setSeatsLayoutId() {
        setId(R.id.seatsLayout);
    }

    public int getSeatsLayoutId() {
        return this.getId();
    }

    public String getRoomId() {
        return roomId;
    }

    public void setOnItemChildViewClickListener(OnSeatLongClickListener onItemChildViewClickListener) {
        mOnItemChildViewClickListener = onItemChildViewClickListener;
    }

    @Override
    public void setOnItemClickListener(OnSeatClickListener onItemClickListener) {
        for (int i = 0; i < mSeats.size(); i++) {
            AbstractSeatView seatView = mSeats.get(i);
            final int position = i;
            seatView.getAvatar().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onSeatClick(seatView, position, seatView.getData());
                }
            });
        }
    }

    @Override
    public SeatView2 getSeatView(int index) {
        SeatView2 view = null;
        // A negative index, such as -1 from indexOfSeat, gives null.
        if (index >= 0 && mSeats.size() > index) {
            // A valid index is from 0 to size minus one; anything outside that range falls through
            // to null.
            view = mSeats.get(index);
        }
        return view;
    }

    @Override
    public int indexOfSeat(Seat data) {
        if (data == null) return -1;
        // Null seat views are skipped and not counted. When no id matches, the result is -1, as
        // for a null argument.
        int position = 0;
        Seat seatData;
        for (SeatView2 seat : mSeats) {
            if (seat == null) {
                continue;
            }
            seatData = seat.getData();
            if (seatData != null && TextUtils.equals(seatData.getId(), data.getId())) {
                return position;
            }
            position++;
        }
        return -1;
    }

    /**
     * Returns one int[2] per seat, in mSeats order, holding the top-left screen coordinates of the
     * avatar.
     */
    public ArrayList<int[]> getItemPositions() {
        ArrayList<int[]> positionList = new ArrayList<>();
        for (int i = 0; i < mSeats.size(); i++) {
            int[] position = new int[2];
            AbstractSeatView seatView = mSeats.get(i);
            seatView.getAvatar().getLocationOnScreen(position);
            positionList.add(position);
        }
        return positionList;
    }

    public ArrayList<int[]> getItemAvatarCenterPositions() {
        ArrayList<int[]> positionList = new ArrayList<>();
        for (int i = 0; i < mSeats.size(); i++) {
            int[] position = new int[2];
            AbstractSeatView seatView = mSeats.get(i);
            seatView.getAvatar().getLocationOnScreen(position);
            // Example: an avatar at screen (100, 300) measured 60 by 60 gives (130, 330). Before
            // the first measure the size is 0, so the result equals the top-left corner.
            position[0] = position[0] + seatView.getAvatar().getMeasuredWidth() / 2;
            position[1] = position[1] + seatView.getAvatar().getMeasuredHeight() / 2;
            positionList.add(position);
        }
        return positionList;
    }

    /**
     * For every seat and every id, the child is looked up through the seat's cached finder and a
     * click listener is set that captures the seat's index. Seats whose child lacks an id are
     * skipped. Calling again replaces the listeners on the same child views.
     */
    public void bindSeatChildClicks(int... viewIds) {
        for (int position = 0; position < mSeats.size(); position++) {
            SeatView seatView = (SeatView) getSeatView(position);
            for (int id : viewIds) {
                if (seatView == null) continue;
                View childView = seatView.findViewCached(id);
                if (childView != null) {
                    final int pos = position;
                    childView.setOnClickListener(v -> onSeatChildClick(childView, pos, v));
                }
            }
        }
    }

    private void onSeatChildClick(View childView, int pos, View v) {
        if (mOnItemChildViewClickListener != null) {
            // The seat is looked up by position at click time, so the listener gets whatever data
            // that view holds now, which can be null.
            mOnItemChildViewClickListener.onSeatChildClick(childView, pos, getSeat(pos));
        }
    }

    @Override
    public void clearSeats() {

    }

    /**
     * waveMicUser is compared to data by reference, so the wave starts or stops only when the
     * caller passes the same Seat object held in the room's list. The view is made visible in
     * every case.
     */
    protected void updateSeatView(Seat waveMicUser, Seat data, AbstractSeatView index, boolean status) {
        if (index == null) {
            return;
        }
        if (waveMicUser == data) {//如果是波纹动画的人 播放波动
            if (status) {//开启波纹播放
                index.startWave();
            } else {
                index.stopWave();
            }
        }
        if (index.getVisibility() != VISIBLE) {
            index.setVisibility(VISIBLE);
        }
    }

    @Override
    public void setSeatSelected(final Seat waveMicUser, final boolean status) {
        // Pairs mSeats[i] with seatList[i] up to the shorter of the two lengths. It returns
        // without change when the room has no seat list or an empty one.
        CopyOnWriteArrayList<Seat> seatList = LiveRoomManager.getInstance().getSeats(getRoomId());
        if (seatList == null || seatList.size() == 0) {
            return;
        }
        for (int i = 0; i < mSeats.size(); i++) {
            if (seatList.size() > i) {
                updateSeatView(waveMicUser, seatList.get(i), mSeats.get(i), status);
            }
        }
    }

    @Override
    public void refreshSeats() {
        for (int i = 0; i < mSeats.size(); i++) {
            AbstractSeatView seatView = mSeats.get(i);
            // Everything is hidden first, so views past the end of the seat list stay INVISIBLE
            // and keep their space. Example: with four views and two seats, views 2 and 3 end up
            // hidden.
            seatView.setVisibility(INVISIBLE);
        }
        CopyOnWriteArrayList<Seat> seatList = LiveRoomManager.getInstance().getSeats(getRoomId());
        if (seatList == null || seatList.size() == 0) {
            return;
        }
        for (int i = 0; i < mSeats.size(); i++) {
            AbstractSeatView seatView = mSeats.get(i);
            if (seatList.size() > i) {
                seatView.bindSeat(i, seatList.get(i));
                seatView.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public void removeSeat(Seat data) {
        for (int i = 0; i < mSeats.size(); i++) {
            AbstractSeatView seatView = mSeats.get(i);
            Seat seatData = seatView.getData();
            if (seatData != null && TextUtils.equals(seatData.getId(), data.getId())) {
                seatView.bindSeat(i, data);
            }
        }
    }

    public Seat getSeat(int position) {
        Seat seatItem = null;
        // Returns null when position is at or past the end.
        if (mSeats.size() > position) {
            seatItem = mSeats.get(position).getData();
        }
        return seatItem;
    }

    public int getCount() {
        return mSeats.size();
    }

    @Override
    public void setOnRoomBridgeInterface(RoomEventAdapter roomEventAdapter) {
        roomBridge = roomEventAdapter;
    }

    @Override
    public void releaseSeats() {
        // Each seat view is released first. Then every friend tip still showing is dismissed, with
        // any exception from that loop caught and printed. The map entries are kept.
        for (int i = 0; i < mSeats.size(); i++) {
            AbstractSeatView abstractSeatView = mSeats.get(i);
            abstractSeatView.release();
        }
        try {
            for (Map.Entry<String, FriendTipDialog> entry : friendTipDialogs.entrySet()) {
                FriendTipDialog dialog = entry.getValue();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissFriendTips() {
        // Dismisses every showing tip without catching exceptions. Entries stay in the map, so a
        // later showFriendTip for the same accid replaces them.
        for (Map.Entry<String, FriendTipDialog> entry : friendTipDialogs.entrySet()) {
            FriendTipDialog dialog = entry.getValue();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    public void showLoading() {
        // Does nothing when the context is an Activity that is already destroyed; hideLoading
        // makes the same check.
        if (getContext() instanceof Activity && ActivityUtils.isDestroyed((Activity) getContext())) {
            return;
        }
        if (null == mLoadingDialog) {
            mLoadingDialog = LoadingDialogFactory.create(getContext());
            mLoadingDialog.show();
        }
        mLoadingDialog.show();
    }

    public void hideLoading() {
        if (getContext() instanceof Activity && ActivityUtils.isDestroyed((Activity) getContext())) {
            return;
        }
        if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void showFriendTip(SeatView seatView) {
        // No tip is shown in these cases: a type-1 sub-6 room whose game status is 2; when the
        // current user has no seat or holds the compere seat; when the clicked seat is empty; or
        // when the cached relation status is anything other than 1 or 2. The tip is anchored to
        // the seat's nickname view.
        if (LiveRoomManager.getInstance().isType1Sub6Live(getRoomId())) {
            LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(getRoomId());
            if (liveInfo.getGameStatus() == 2) {
                return;
            }
        }

        Seat mySeat = LiveRoomManager.getInstance().getMySeat(getRoomId());
        //自己不在麦上或是主持时不显示
        if (mySeat == null || mySeat.isCompere()) {
            return;
        }
        Seat seatItem = seatView.getData();
        if (seatItem == null) {
            return;
        }
        SeatUser userInfo = seatItem.getUser();
        if (userInfo == null) {
            return;
        }
        RoomFriendRelation relation = FriendRelationCache.getRelation(userInfo.getAccid());
        if (relation == null || (1 != relation.getStatus() && 2 != relation.getStatus())) {
            return;
        }
        View nick = seatView.findViewCached(R.id.tv_nick_name);
        FriendTipDialog dialog = FriendTipDialog.create(getContext(), getRoomId(), userInfo.getAccid(), userInfo.getNickName());
        dialog.showAt(nick);
        // The new dialog takes the accid's slot. An earlier tip for the same accid is dismissed if
        // it is still showing, so only one is kept per user.
        FriendTipDialog previous = friendTipDialogs.put(userInfo.getAccid(), dialog);
        if (previous != null && previous != dialog && previous.isShowing()) {
            previous.dismiss();
        }
    }

    public void dismissFriendTip(String accid) {
        FriendTipDialog dialog = friendTipDialogs.get(accid);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            friendTipDialogs.remove(accid);
        }
    }

    public void showFriendGiftDialog(SeatUser user, String from) {
        // The tracking value is "1" when the session sex is "1" and "2" otherwise. For live type
        // 29 the gift dialog goes through ChatRoomNotifier with no network call. For other types
        // the friend gift is fetched first, and the loading dialog is hidden on success and on
        // error.
        EventTracker.onEvent("100000540", !TextUtils.equals(UserSession.getSex(), "1") ? "2" : "1");
        if (LiveRoomManager.getInstance().getLiveType() == 29) {
            ChatRoomNotifier.getInstance().showGiftDialog(LiveRoomManager.getInstance().getLiveType(), getRoomId(), user.getAccid(), user.getHeadImg(), "23000");
        } else {
            showLoading();
            RoomApi.fetchFriendGift(new ResultCallback<FriendGift>() {
                @Override
                public void onSuccess(FriendGift data) {
                    hideLoading();
                    GiftSendDialog dialog = GiftSendDialog.create(getContext(), from);
                    dialog.bindGift(joinSource, getRoomId(), user.getAccid(), user.getHeadImg(), data);
                    dialog.show();
                }

                @Override
                public void onError(int loginErrorCode, String msg) {
                    MessageToast.showMessage(msg);
                    hideLoading();
                }
            });
        }
    }

    /**
     * A target whose sex is "1", viewed by an account whose getSex is not "1", is blocked with a
     * toast when the cached relation status is 1. Otherwise the current companion info is fetched,
     * and a null response does nothing.
     */
    protected void handleCpSeat(SeatUser user) {
        EventTracker.onEvent("100001214");

        //需要判断是否为好友
        if (TextUtils.equals("1", user.getSex())) {
            String currentUserId = AccountManager.getInstance(getContext()).getSex();
            if (!TextUtils.equals("1", currentUserId)) {
                RoomFriendRelation relation = FriendRelationCache.getRelation(user.getAccid());
                if (relation != null && 1 == relation.getStatus()) {
                    MessageToast.showMessage("你们当前还不是好友");
                    return;
                }
            }
        }
        showLoading();
        UserProfileApi.getInstance().getCurrentCpInfo(new ResultCallback<CpInfo>() {
            @Override
            public void onSuccess(CpInfo data) {
                hideLoading();
                // The cast assumes the view's context is an Activity. The check keeps dialogs and
                // H5 from opening after that Activity is destroyed.
                if (ActivityUtils.isDestroyed((Activity) getContext())) {
                    return;
                }
                if (data != null) {
                    CpInfo.CpBean cp = data.getCp();
                    if (cp == null) {
                        openRoomH5(user.getAccid());
                        return;
                    }

                    long buildTime = cp.getBuildTime();//建立时间
                    long timeLimit = cp.getTimeLimit();//限制时长(秒)

                    // buildTime is in milliseconds and timeLimit in seconds. Example: buildTime
                    // 1,000,000 and timeLimit 3,600 give disLimit 4,600,000. At a current time of
                    // 2,000,000 the difference is negative, so the toast shows the formatted
                    // disLimit and nothing opens.
                    long disLimit = timeLimit * 1000L + buildTime;
                    if (System.currentTimeMillis() - disLimit < 0) {//未到可以组玩伴的时间
                        MessageToast.showMessage(TimeFormatUtil.formatTime(disLimit) + "后才可以组玩伴哟~");
                        return;
                    }
                    RiseCpRemindDialog dialog = RiseCpRemindDialog.create(getContext());
                    dialog.setConfirmListener(new RiseCpRemindDialog.ConfirmClickListener() {
                        @Override
                        public void onConfirm(View view) {
                            openRoomH5(user.getAccid());
                        }
                    });
                    dialog.show();
                }
            }

            @Override
            public void onError(int loginErrorCode, String msg) {
                hideLoading();
                MessageToast.showMessage(msg);
            }
        });
    }

    protected void openRoomH5(String accid) {
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(getRoomId());
        if (liveInfo != null) {
            // Appends each query parameter with a leading "&". Both hostAccid and ownerAccid take
            // the live info's accid, and isOnMike is always 1. Nothing opens when the room has no
            // live info.
            String url = ApiUrls.CP_H5_URL + "&toAccid=" + accid + "&groupId=" + liveInfo.getChannelId() + "&hostAccid=" + liveInfo.getAccid() + "&roomId=" + liveInfo.getId() + "&ownerAccid=" + liveInfo.getAccid() + "&isOnMike=1" + "&joinSource=" + joinSource + "&subLiveType=" + liveInfo.getSubLiveType() + "&liveType=" + liveInfo.getLiveType() + "&enterLiveType=" + liveInfo.getEnterLiveType() + "&enterSubLiveType=" + liveInfo.getEnterSubLiveType();
            H5Navigator.openH5(getContext(), url);
        }
    }

    /**
     * Runs the same friend check as handleCpSeat and then opens the H5 page directly, without
     * checking the companion cooldown.
     */
    protected void openUserH5(SeatUser user) {
        if (user == null) {
            return;
        }
        //需要判断是否为好友
        if (TextUtils.equals("1", user.getSex())) {
            String currentUserId = AccountManager.getInstance(getContext()).getSex();
            if (!TextUtils.equals("1", currentUserId)) {
                RoomFriendRelation relation = FriendRelationCache.getRelation(user.getAccid());
                if (relation != null && 1 == relation.getStatus()) {
                    MessageToast.showMessage("你们当前还不是好友");
                    return;
                }
            }
        }
        openRoomH5(user.getAccid());
    }

    /**
     * There are three branches. Tapping your own seat toggles the room status. An admin tapping
     * another user gets a warning dialog built from report reasons. Any other user posts event 52
     * with a MorePowerBean. The loading dialog is shown before each network call and hidden in its
     * callback.
     */
    public void showSeatUserMenu(SeatUser user) {
        //点击的是自己
        if (TextUtils.equals(UserSession.getAccid(), user.getAccid())) {
            showLoading();
            // In a type-1 sub-6 room the loading dialog is hidden again at once, and the toggle
            // runs from the confirm dialog's onShow callback rather than right away.
            if (LiveRoomManager.getInstance().isType1Sub6Live(getRoomId())) {
                hideLoading();
                ConfirmDialog2 dialog = new ConfirmDialog2(getContext());
                dialog.showConfirm("您已成功报名并在麦上等待开局，玩家正在路上，建议耐心等待～", new PanelListener() {
                    @Override
                    public void onShow() {
                        showLoading();
                        RoomApi.toggleRoomStatus(getRoomId(), new SingleCallback() {
                            @Override
                            public void onCallback(Object o) {
                                // The Boolean result is only unpacked; with any value the loading
                                // dialog is hidden.
                                onBooleanResult((Boolean) o);
                            }

                            public void onBooleanResult(Boolean result) {
                                hideLoading();
                            }
                        });
                    }

                    @Override
                    public void onHide() {

                    }
                });
            } else {
                RoomApi.toggleRoomStatus(getRoomId(), new SingleCallback() {
                    @Override
                    public void onCallback(Object o) {
                        onBooleanResult((Boolean) o);
                    }

                    public void onBooleanResult(Boolean result) {
                        hideLoading();
                    }
                });
            }

        } else {
            //自己是管理员弹出管理选择列表
            boolean isAdmin = AccountManager.getInstance(AppContext.getContext()).isAdmin();
            if (isAdmin) {
                showLoading();
                RoomApi.fetchReportReasons(new SingleCallback() {
                    @Override
                    public void onCallback(Object o) {
                        // The callback object is cast to List<String>, and it must not be null
                        // because its size is read.
                        onListResult((List<String>) o);
                    }

                    public void onListResult(List<String> list) {
                        hideLoading();
                        MorePowerBean powerBean = new MorePowerBean();
                        List<ToggleInfo> powerWarningInfoList = new ArrayList<>();
                        powerBean.setOpCode("1000000");
                        powerBean.setPowerWarningInfoList(powerWarningInfoList);
                        powerBean.setmAccId(user.getAccid());
                        powerBean.setmRoomId(getRoomId());
                        // Each reason becomes one ToggleInfo named after it, in the order
                        // received.
                        for (int i = 0; i < list.size(); i++) {
                            ToggleInfo toggleInfo = new ToggleInfo();
                            powerWarningInfoList.add(toggleInfo);
                            toggleInfo.setName(list.get(i));
                        }
                        PowerWarningDialog powerWarningDialog = new PowerWarningDialog(getContext());
                        powerWarningDialog.show(powerBean);
                    }
                });
            } else {
                // This bean carries no warning list and an empty warning text; it reaches
                // subscribers of event 52 on the EventBus.
                MorePowerBean powerBean = new MorePowerBean();
                powerBean.setOpCode("1000000");
                powerBean.setmAccId(user.getAccid());
                powerBean.setmRoomId(getRoomId());
                powerBean.setWarnContent("");
                EventBus.getInstance().postEvent(52, powerBean);
            }
        }
    }

    /**
     * Each call builds a new backing list and adapter, so it resets the strip before fetching the
     * first page. Clicking the count badge opens LowerSeatApplyDialog for this room with "1".
     */
    public void initLowerSeats() {
        HorizontalFadingRecyclerView member_list = findViewById(R.id.rv_lower_seat);
        lowerSeatNumView = findViewById(R.id.tv_lower_seat_num);
        GradientDrawable gradientDrawable = DrawableUtils.createRoundRect(Color.parseColor("#33D9E7FF"), DimenUtils.dp2px(14));
        lowerSeatNumView.setBackground(gradientDrawable);
        lowerSeatNumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LowerSeatApplyDialog dialog = new LowerSeatApplyDialog(getContext());
                dialog.show(getRoomId(), "1");
            }
        });

        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getContext());
        // The value 0 is RecyclerView's horizontal orientation constant.
        linearLayoutManager.setOrientation(0);//横向
        member_list.setLayoutManager(linearLayoutManager);
        lowerSeatAudiences = new ArrayList<>();
        lowerSeatAdapter = new AudioCpLowerSeatMemberAdapter(lowerSeatAudiences);
        member_list.setAdapter(lowerSeatAdapter);

        // Sends the stored cursor, which is null on a first call. A null response leaves the strip
        // empty, and a non-null one replaces its contents.
        RoomApi.fetchAudienceMembers(getRoomId(),
                lowerSeatPageParams,
                "2", new SingleCallback() {
                    @Override
                    public void onCallback(Object o) {
                        onDetailsResult((AudienceMemberDetails) o);
                    }

                    public void onDetailsResult(AudienceMemberDetails data) {
                        if (data != null) {
                            updateLowerSeatCount(true, data);
                        }
                    }
                });
    }

    /**
     * data must not be null. Example: audienceNum "12" gives "12人\n麦下", six characters long, with
     * the span over indices 4 to 6. An empty count gives "0人". The hint colour is white at 0x99
     * alpha, about 60 percent.
     */
    public void updateLowerSeatCount(final boolean reset, AudienceMemberDetails data) {
        List<AudienceUser> userList = data.getLiveAudiences();
        String onliners = data.getAudienceNum();
        if (StringUtils.isEmpty(onliners)) {
            onliners = "0";
        }
        onliners += "人";
        String textStr = onliners + "\n麦下";
        int hintColor = 0x99FFFFFF;
        int startIndex = textStr.indexOf("麦下");
        int endIndex = textStr.length();
        SpannableStringBuilder style = new SpannableStringBuilder(textStr);
        style.setSpan(new ForegroundColorSpan(hintColor), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        lowerSeatNumView.setText(style);
        // The cursor is saved before the list changes, so the next fetch continues from this page.
        lowerSeatPageParams = data.getPageParams();
        if (reset) {
            lowerSeatAudiences.clear();
        }
        if (userList != null) {
            if (userList.size() > 0) {
                lowerSeatAudiences.addAll(userList);
            }
        }
        // Called even when nothing was added, so a reset with an empty page still clears the
        // visible list.
        lowerSeatAdapter.notifyDataSetChanged();
    }
}
