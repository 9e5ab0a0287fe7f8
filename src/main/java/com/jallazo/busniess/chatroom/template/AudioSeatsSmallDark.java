/*
 * A voice-chat seat layout with a host seat, four guest seats and a horizontal strip of off-seat
 * audience members behind a count badge. initView inflates the layout and registers the host and
 * the four seats, in that order, in the inherited seatViews list. It also sets up the badge and
 * the audience adapter, then calls loadData. loadData fetches audience members using the saved
 * pageParams and passes the response to updateAudienceMembers, which rewrites the badge, stores
 * the next paging token and refills audienceList. Taps on a seat's gift or down-seat icon reach
 * onItemChildViewClick.
 */
package com.jallazo.busniess.chatroom.template;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.stats.StatsReporter;
import com.jallazo.lib.common.util.DensityUtils;
import com.jallazo.business.widget.HorizontalFadingRecyclerView;
import com.jallazo.business.widget.WrapContentLinearLayoutManager;
import com.jallazo.busniess.chatroom.adapter.AudioCpLowerSeatMemberAdapter;
import com.jallazo.busniess.chatroom.bean.AudienceMemberDetails;
import com.jallazo.busniess.chatroom.bean.AudienceUser;
import com.jallazo.busniess.chatroom.bean.Seat;
import com.jallazo.busniess.chatroom.bean.SeatUser;
import com.jallazo.busniess.chatroom.dialog.AudienceListDialog;
import com.jallazo.busniess.chatroom.listener.SeatListeners;
import com.jallazo.busniess.chatroom.ktv.RoomApi;
import com.jallazo.busniess.chatroom.seat.AudioDarkSeatView;
import com.jallazo.busniess.chatroom.seat.SeatsLayout;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 音聊 小模板
 */
public class AudioSeatsSmallDark extends SeatsLayout implements SeatListeners.OnItemChildViewClickListener {

    /**
     * Count badge; it gets its rounded background and click handler in initView and new styled
     * text on every updateAudienceMembers call.
     */
    private TextView lowerSeatNumView;
    /**
     * Backing list owned by lowerSeatAdapter; it is changed in place and the adapter notified, so
     * swapping the reference would leave the adapter showing a stale list.
     */
    private List<AudienceUser> audienceList;
    private AudioCpLowerSeatMemberAdapter lowerSeatAdapter;
    /**
     * Paging token from the latest audience response, null before the first response, and sent
     * back on the next loadData.
     */
    private String pageParams;

    public AudioSeatsSmallDark(Context context, String roomId, int seatType) {
        super(context, roomId, seatType);
    }

    public AudioSeatsSmallDark(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioSeatsSmallDark(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void playShowAnimation() {
        // Fades the whole layout in from fully transparent over 250 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        animator.setDuration(250);
        animator.start();
    }

    @Override
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.chat_room_widget_seats_layout_small_dark, this, true);
        AudioDarkSeatView seatCompere = findViewById(R.id.seatCompere);
        seatView0 = findViewById(R.id.seat0);
        seatView1 = findViewById(R.id.seat1);
        seatView2 = findViewById(R.id.seat2);
        seatView3 = findViewById(R.id.seat3);
        // Order of adds fixes positions in seatViews: host first, then seat0 to seat3.
        seatViews.add(seatCompere);
        seatViews.add(seatView0);
        seatViews.add(seatView1);
        seatViews.add(seatView2);
        seatViews.add(seatView3);
        LinearLayout llSeatsAudience = findViewById(R.id.ll_seats_audience);
        HorizontalFadingRecyclerView rvLowerSeat = findViewById(R.id.rv_lower_seat);
        lowerSeatNumView = findViewById(R.id.tv_lower_seat_num);
        // Rounded badge background with 14dp corners.
        GradientDrawable drawable = DrawableUtils.createRoundRect(Color.parseColor("#33D9E7FF"), DensityUtils.dp2px(14));
        lowerSeatNumView.setBackground(drawable);
        lowerSeatNumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AudienceListDialog dialog = new AudienceListDialog(getContext());
                // Opens the audience list dialog for this layout's room.
                dialog.show(getRoomId(), "1");
            }
        });
        WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(getContext());
        manager.setOrientation(LinearLayout.HORIZONTAL);
        rvLowerSeat.setLayoutManager(manager);
        audienceList = new ArrayList<>();
        lowerSeatAdapter = new AudioCpLowerSeatMemberAdapter(audienceList);
        rvLowerSeat.setAdapter(lowerSeatAdapter);
        // Only these two icons inside a seat item are routed to onItemChildViewClick.
        addChildClickViewIds(new int[]{R.id.iv_seat_gift, R.id.iv_down_seat});
        setOnItemChildViewClickListener(this);
        // Runs last because its callback writes to lowerSeatNumView and audienceList, which must
        // already exist.
        loadData();
    }

    @Override
    public void loadData() {
        // On the first call pageParams is null; a null result is ignored, and isSelf is always
        // true here, so each load replaces the list rather than appending.
        RoomApi.fetchAudienceMembers(getRoomId(), pageParams, "2", new SingleCallback() {
            @Override
            public void onCallback(Object result) {
                AudienceMemberDetails audienceMemberDetails = (AudienceMemberDetails) result;
                if (audienceMemberDetails != null) {
                    AudioSeatsSmallDark.this.updateAudienceMembers(true, audienceMemberDetails);
                }
            }
        });
    }

    @Override
    public void updateAudienceMembers(boolean isSelf, final AudienceMemberDetails memberDetails) {
        // May be null or empty; only a non-empty list is added below.
        List<AudienceUser> list = memberDetails.getLiveAudiences();
        String audienceNum = memberDetails.getAudienceNum();
        if (StringUtils.isEmpty(audienceNum)) {
            audienceNum = "0";
        }
        // For audienceNum "12" this gives "12人\n麦下"; indexOf finds the label at 4 and length is 6,
        // so the span covers characters 4 to 6.
        String num = audienceNum + "人" + "\n麦下";
        //设置文本﹣﹣根据范围设置变色
        int start = num.indexOf("麦下");
        int end = num.length();
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(num);
        // Only the label part gets this colour, and the count keeps the view's own text colour.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(0x99FFFFFF);
        stringBuilder.setSpan(colorSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        lowerSeatNumView.setText(stringBuilder);
        // Saved before the list is touched so the next loadData asks for the following page.
        pageParams = memberDetails.getPageParams();
        // True replaces the shown members, false appends the new page after the existing ones.
        if (isSelf) {
            audienceList.clear();
        }
        if (list != null && list.size() > 0) {
            audienceList.addAll(list);
        }
        // Called even when nothing was added, so a cleared list is redrawn as empty.
        lowerSeatAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemChildViewClick(View view, int position, final Seat data) {
        // Empty seats have no user, and taps on them do nothing.
        final SeatUser seatUser = data.getUser();
        if (seatUser == null) {
            return;
        }
        int id = view.getId();
        if (id == R.id.iv_down_seat) {
            downSeat(seatUser);
        } else if (id == R.id.iv_seat_gift) {
            // The stats event is reported before the listener check, so it is logged even when no
            // listener is set.
            StatsReporter.report("100000028", getMaterialId());
            if (onSeatActionListener != null) {
                onSeatActionListener.onGiftClick(seatUser);
            }
        }
    }

    /**
     * Fixed material id for this template, sent with the gift-click stats event.
     */
    private String getMaterialId() {
        return "3";
    }
}
