/*
 * A group PK seat layout that puts two teams side by side, with scores, group icons and names, a
 * round label, a countdown timer and a rules link. The own team's seats live in the inherited
 * seatViews and the rival's in secondGroupSeatViews. setPkInfo decides per pkMode whether each
 * side shows one or three seats and starts the timer. setSecondGroupSeats binds rival seats by
 * index, so it only binds once setPkInfo has filled that list. applyPkInfo turns a GroupBattleInfo
 * push into a GroupPkInfo for setPkInfo. finishPk stops the timer and hides the info block, and
 * resetPk shows it again and cancels the countdown animation.
 */
package com.jallazo.busniess.chatroom.template;

import com.jallazo.busniess.chatroom.bean.GroupBattleInfo;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.AppContext;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.busniess.chatroom.bean.GroupPkInfo;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.Seat;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.chatroom.seat.AbstractSeatView;
import com.jallazo.busniess.chatroom.seat.SeatsLayout;
import com.jallazo.busniess.chatroom.widget.PkCountDownAnim;
import com.jallazo.busniess.main.view.widget.GradientTextView;
import com.jallazo.busniess.nativeh5.dialog.BottomH5Dialog;
import com.jallazo.common.view.widget.CustomChronometer;
import com.jallazo.lib.common.util.ScreenUtils;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;

public class AudioSeatsSmallGroupPk extends SeatsLayout {

    private AbstractSeatView seatView4;
    private AbstractSeatView seatView5;
    private TextView selfGroupNumView;
    private TextView otherGroupNumView;
    private ImageView pkAnimView;
    private ImageView selfGroupIcon;
    private GradientTextView selfGroupName;
    private ImageView otherGroupIcon;
    private GradientTextView otherGroupName;
    private RelativeLayout hideInfoLayout;
    private ImageView gameIcon;
    private TextView gameDescView;
    private CustomChronometer timeView;
    private TextView pkRuleView;
    /**
     * Empty until setPkInfo fills it, so rival seats cannot be bound before that.
     */
    private List<AbstractSeatView> secondGroupSeatViews = new ArrayList<>();
    private PkCountDownAnim pkCountDown;

    public AudioSeatsSmallGroupPk(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioSeatsSmallGroupPk(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AudioSeatsSmallGroupPk(Context context, String roomId, int seatType) {
        super(context, roomId, seatType);
    }

    @Override
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.chat_room_seats_layout_small_group_pk, this, true);

        seatView0 = findViewById(R.id.selfSeat0);
        seatView1 = findViewById(R.id.selfSeat1);
        seatView2 = findViewById(R.id.selfSeat2);
        // At first only the own team's three seats are registered; seatView3 to seatView5 join a
        // list only in setPkInfo.
        seatViews.add(seatView0);
        seatViews.add(seatView1);
        seatViews.add(seatView2);
        pkCountDown = findViewById(R.id.pk_countdown);

        seatView3 = findViewById(R.id.selfSeat3);
        seatView4 = findViewById(R.id.selfSeat4);
        seatView5 = findViewById(R.id.selfSeat5);

        selfGroupNumView = findViewById(R.id.self_group_num);
        otherGroupNumView = findViewById(R.id.other_group_num);
        pkAnimView = findViewById(R.id.small_pk_anim);
        selfGroupIcon = findViewById(R.id.self_group_icon);
        selfGroupName = findViewById(R.id.self_group_txt);
        otherGroupIcon = findViewById(R.id.other_group_icon);
        otherGroupName = findViewById(R.id.other_group_txt);
        hideInfoLayout = findViewById(R.id.rl_hide_info);
        gameIcon = findViewById(R.id.im_game_icon);
        gameDescView = findViewById(R.id.pk_game_dsc);
        timeView = findViewById(R.id.tv_time);
        pkRuleView = findViewById(R.id.tv_pk_rule);

        pkRuleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the live info of the manager's current room, not the roomId given to this
                // layout; with no info the tap does nothing.
                LiveInfo info = LiveRoomManager.getInstance().getLiveInfo(LiveRoomManager.getInstance().getCurrentRoomId());
                if (info != null) {
                    // The context is cast to Activity, so this view must be created with an
                    // Activity context.
                    new BottomH5Dialog((Activity) getContext(), ScreenUtils.getScreenHeight(AppContext.getContext()), 1).loadUrl(ApiUrls.GROUP_PK_RULE_URL + "&groupId=" + info.getSmallGroupId());
                }
            }
        });
        // Base class loadData; nothing on this class overrides it.
        loadData();
        ImageLoader.loadDrawable(pkAnimView, R.drawable.pk_gaming);
    }

    public void setSecondGroupSeats(List<Seat> seats) {
        // Loops over the views, not the seats: extra seats are ignored, and with 3 views and 2
        // seats only views 0 and 1 are bound while view 2 keeps its previous state.
        for (int i1 = 0; i1 < secondGroupSeatViews.size(); i1++) {
            AbstractSeatView seatView = secondGroupSeatViews.get(i1);
            if (seats != null && seats.size() > i1) {
                Seat seat = seats.get(i1);
                // The index passed is the position within the rival group, starting at 0.
                seatView.bindSeat(i1, seat);
                seatView.setVisibility(VISIBLE);
            }
        }
    }

    public void setPkInfo(GroupPkInfo pkUserBean) {
        // Mode 1 keeps one seat per side and hides the other four; any other mode uses three seats
        // per side.
        if (pkUserBean.getPkMode() == 1) {
            seatViews.clear();
            seatViews.add(seatView0);
            secondGroupSeatViews.clear();
            secondGroupSeatViews.add(seatView3);
            seatView1.setVisibility(GONE);
            seatView2.setVisibility(GONE);
            seatView4.setVisibility(GONE);
            seatView5.setVisibility(GONE);
        } else {
            seatViews.clear();
            seatViews.add(seatView0);
            seatViews.add(seatView1);
            seatViews.add(seatView2);
            secondGroupSeatViews.clear();
            secondGroupSeatViews.add(seatView3);
            secondGroupSeatViews.add(seatView4);
            secondGroupSeatViews.add(seatView5);
        }
        for (int i1 = 0; i1 < seatViews.size(); i1++) {
            seatViews.get(i1).setVisibility(VISIBLE);
        }
        for (int i1 = 0; i1 < secondGroupSeatViews.size(); i1++) {
            secondGroupSeatViews.get(i1).setVisibility(VISIBLE);
        }
        ImageLoader.loadImage(gameIcon.getContext(), gameIcon, pkUserBean.getGameIcon());
        // Empty scores leave the previous text in place.
        if (!TextUtils.isEmpty(pkUserBean.getSelfGroupNum())) {
            selfGroupNumView.setText(pkUserBean.getSelfGroupNum());
        }
        if (!TextUtils.isEmpty(pkUserBean.getOtherGroupNum())) {
            otherGroupNumView.setText(pkUserBean.getOtherGroupNum());
        }
        ImageLoader.loadRoundImage(selfGroupIcon.getContext(), selfGroupIcon, pkUserBean.getSelfGroupIcon());
        selfGroupName.setText(pkUserBean.getSelfGroupName());
        ImageLoader.loadRoundImage(otherGroupIcon.getContext(), otherGroupIcon, pkUserBean.getOtherGroupIcon());
        otherGroupName.setText(pkUserBean.getOtherGroupName());
        // Shows the round as "第N局", for example "第2局" for round 2.
        gameDescView.setText("第" + pkUserBean.getRound() + "局");
        timeView.setCountDown(true);
        timeView.setDouble(true);

        // A new listener is set on each call; when the countdown ticks to 3 it starts the 3-step
        // countdown animation.
        timeView.setTimerListener(new CustomChronometer.TimerListener() {
            @Override
            public void onTick(long value) {
                if (value == 3) {
                    pkCountDown.start(3);

                }
            }
        });
        // Base is set to now plus the remaining time, so the countdown reaches zero after
        // remainSeconds; 60 seconds puts the base 60000 ms ahead.
        timeView.setBase(SystemClock.elapsedRealtime() + pkUserBean.getRemainSeconds() * 1000L);
        timeView.startTimer();
        // With exactly 3 seconds left the animation is also started here at once, besides the tick
        // listener above.
        if (pkUserBean.getRemainSeconds() == 3) {
            pkCountDown.start(3);
        }
    }

    public void finishPk() {
        timeView.stopTimer();
        // INVISIBLE keeps the block's space, so the surrounding layout does not shift.
        hideInfoLayout.setVisibility(INVISIBLE);
    }

    public void resetPk() {
        hideInfoLayout.setVisibility(VISIBLE);
        // Stops any countdown animation still running from the last round.
        pkCountDown.cancel();
    }

    /** A group battle push: its groups, scores, round and time left shown as the PK info. */
    public void applyPkInfo(GroupBattleInfo battle) {
        // A null push leaves the current PK display unchanged.
        if (battle == null) {
            return;
        }
        GroupPkInfo pkInfo = new GroupPkInfo();
        pkInfo.setPkMode(battle.getMikeModel());
        pkInfo.setGameIcon(battle.getGameIcon());
        pkInfo.setSelfGroupNum(battle.getSelfScore());
        pkInfo.setOtherGroupNum(battle.getRivalScore());
        pkInfo.setSelfGroupIcon(battle.getSelfGroupCover());
        pkInfo.setSelfGroupName(battle.getSelfGroupName());
        pkInfo.setOtherGroupIcon(battle.getRivalGroupCover());
        pkInfo.setOtherGroupName(battle.getRivalGroupName());
        pkInfo.setRound(battle.getRoundNum());
        // The countdown time is cast to int before being stored as the seconds remaining.
        pkInfo.setRemainSeconds((int) battle.getCountDownTime());
        setPkInfo(pkInfo);
    }

    /** The rival group's seats. */
    public void updateSeats(List<Seat> seats) {
        // Same index-based binding as setSecondGroupSeats, so it also needs setPkInfo to have run
        // first.
        setSecondGroupSeats(seats);
    }

    public void hidePkInfo() {
        // Same as finishPk: the timer stops and the info block is hidden.
        finishPk();
    }

    public void showPkInfo() {
        resetPk();
    }
}
