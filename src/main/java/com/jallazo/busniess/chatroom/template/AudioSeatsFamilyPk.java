/*
 * Seat template for a family PK: eight seats plus views for both scores, a countdown and family
 * info. Score pushes write straight into the score views. refreshPk reads the cached LiveInfo to
 * decide whether the scores show at all. The countdown is a Runnable that reposts itself on this
 * view's handler. updateCountDown cancels any pending tick before posting a new one, so only one
 * chain runs at a time.
 */
package com.jallazo.busniess.chatroom.template;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.PkRankVoInfo;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.chatroom.seat.SeatsLayout;
import com.jallazo.wockaihei.R;

import org.json.JSONObject;

/**
 * 家族 PK template: the two families' seats (left four, right four), the PK scores and the PK
 * countdown.
 */
public class AudioSeatsFamilyPk extends SeatsLayout {

    protected String familyGroupId;
    private TextView leftScoreView;
    private TextView rightScoreView;
    private TextView countDownView;
    private TextView familyInfoView;
    /**
     * Seconds left on the countdown; only tick reads and decrements it after updateCountDown sets
     * it.
     */
    private long remainSeconds;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // At zero or below, the text clears and the chain stops because nothing is reposted.
            if (remainSeconds <= 0) {
                countDownView.setText("");
                return;
            }
            // With 125 seconds left this shows 02:05, and a second later 02:04.
            countDownView.setText(String.format("%02d:%02d", remainSeconds / 60, remainSeconds % 60));
            remainSeconds--;
            postDelayed(this, 1000L);
        }
    };

    public AudioSeatsFamilyPk(Context context, String roomId, String familyGroupId, int joinSource) {
        super(context, roomId, joinSource);
        this.familyGroupId = familyGroupId;
    }

    public AudioSeatsFamilyPk(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        inflateSeats(R.layout.chat_room_widget_seats_layout_family_pk, 8);
        leftScoreView = findViewById(R.id.tv_pk_left_score);
        rightScoreView = findViewById(R.id.tv_pk_right_score);
        countDownView = findViewById(R.id.tv_pk_count_down);
        familyInfoView = findViewById(R.id.tv_family_info);
    }

    /** PK state of the cached room: shows the scores while a PK runs (pkStatus 2, as AudioRoomView's PK button reads it). */
    public void refreshPk() {
        LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(getRoomId());
        PkRankVoInfo pk = liveInfo != null ? liveInfo.getPkRankVoInfo() : null;
        // Any other status, or no cached room or PK info, counts as not running.
        boolean running = pk != null && pk.getPkStatus() == 2;
        leftScoreView.setVisibility(running ? VISIBLE : GONE);
        rightScoreView.setVisibility(running ? VISIBLE : GONE);
        if (!running) {
            // Stops the countdown and blanks its text when no PK runs.
            updateCountDown(0, "");
        }
        refreshSeats();
    }

    public void hideFamilyInfo() {
        familyInfoView.setVisibility(GONE);
    }

    /** Score push: {"leftValue":..,"rightValue":..}. */
    public void onFamilyPkEvent(JSONObject json) {
        if (json == null) {
            return;
        }
        // optString yields an empty string for a missing key, so an absent side blanks its score.
        leftScoreView.setText(json.optString("leftValue"));
        rightScoreView.setText(json.optString("rightValue"));
    }

    /** Result push: the PK ended. */
    public void onFamilyPkUpdate(JSONObject json) {
        onFamilyPkEvent(json);
        // The pushed final scores are written first; then the countdown stops, and refreshPk
        // re-reads the cached status.
        updateCountDown(0, "");
        refreshPk();
    }

    /** hasCountDown is the countdown type; empty means no countdown. */
    public void updateCountDown(long remainTime, String hasCountDown) {
        removeCallbacks(tick);
        // A null or empty type forces zero, so the posted tick only clears the text.
        remainSeconds = hasCountDown == null || hasCountDown.isEmpty() ? 0 : remainTime;
        post(tick);
    }
}
