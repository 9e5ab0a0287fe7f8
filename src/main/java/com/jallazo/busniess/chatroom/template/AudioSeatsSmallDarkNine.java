/*
 * A nine-seat voice-chat layout with a host seat and eight guest seats and no audience strip.
 * initView inflates the layout and registers the host and seat0 to seat7, in that order, in the
 * inherited seatViews list. Only the down-seat icon is subscribed for child clicks, and loadData
 * from the base class runs last. Tapping that icon on an occupied seat calls downSeat.
 */
package com.jallazo.busniess.chatroom.template;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.jallazo.busniess.chatroom.bean.Seat;
import com.jallazo.busniess.chatroom.bean.SeatUser;
import com.jallazo.busniess.chatroom.listener.SeatListeners;
import com.jallazo.busniess.chatroom.seat.AbstractSeatView;
import com.jallazo.busniess.chatroom.seat.AudioDarkNineSeatView;
import com.jallazo.busniess.chatroom.seat.SeatsLayout;
import com.jallazo.wockaihei.R;

/**
 * @Description 音聊九宫格 小模板
 */
public class AudioSeatsSmallDarkNine extends SeatsLayout implements SeatListeners.OnItemChildViewClickListener {

    /**
     * Extra seat views beyond the base class's seatView0 to seatView3; they are filled only by
     * initView.
     */
    protected AbstractSeatView seatView4;
    protected AbstractSeatView seatView5;
    protected AbstractSeatView seatView6;
    protected AbstractSeatView seatView7;


    public AudioSeatsSmallDarkNine(Context context, String roomId, int seatType) {
        super(context, roomId, seatType);
    }

    public AudioSeatsSmallDarkNine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioSeatsSmallDarkNine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void playShowAnimation() {
        // Fades the layout in from transparent over 250 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        animator.setDuration(250);
        animator.start();
    }

    @Override
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.chat_room_widget_seats_layout_small_dark_nine, this, true);
        AudioDarkNineSeatView seatCompere = findViewById(R.id.seatCompere);
        seatView0 = findViewById(R.id.seat0);
        seatView1 = findViewById(R.id.seat1);
        seatView2 = findViewById(R.id.seat2);
        seatView3 = findViewById(R.id.seat3);
        seatView4 = findViewById(R.id.seat4);
        seatView5 = findViewById(R.id.seat5);
        seatView6 = findViewById(R.id.seat6);
        seatView7 = findViewById(R.id.seat7);
        // Add order sets positions in seatViews: host first, then seat0 to seat7.
        seatViews.add(seatCompere);
        seatViews.add(seatView0);
        seatViews.add(seatView1);
        seatViews.add(seatView2);
        seatViews.add(seatView3);
        seatViews.add(seatView4);
        seatViews.add(seatView5);
        seatViews.add(seatView6);
        seatViews.add(seatView7);
        // Only the down-seat icon raises onItemChildViewClick; there is no gift handling here.
        addChildClickViewIds(new int[]{R.id.iv_down_seat});
        setOnItemChildViewClickListener(this);
        // Not overridden here, so the base class loadData runs once the seat views are registered.
        loadData();
    }

    @Override
    public void onItemChildViewClick(View view, int position, final Seat data) {
        // Seats with no user are ignored.
        final SeatUser seatUser = data.getUser();
        if (seatUser == null) {
            return;
        }
        int id = view.getId();
        if (id == R.id.iv_down_seat) {
            downSeat(seatUser);
        }
    }
}
