/*
 * Seat template for a boss fight: initView builds eight seats and finds five text views, one per
 * part of the fight state. setFamilyBossData passes each part of a FamilyBossData to its own
 * public setter. Each setter formats its part, or clears its view when that part is null, so a
 * single part can also be updated alone. A null FamilyBossData clears every view.
 */
package com.jallazo.busniess.chatroom.template;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jallazo.busniess.chatroom.bean.FamilyBossData;
import com.jallazo.busniess.chatroom.seat.SeatsLayout;
import com.jallazo.wockaihei.R;

/** 家族 Boss template: eight seats and the boss fight state (boss hp, buff, skill, last hit, ranking). */
public class AudioSeatsBoss extends SeatsLayout {

    private TextView bossView;
    private TextView buffView;
    private TextView skillView;
    private TextView hurtView;
    private TextView rankingView;

    public AudioSeatsBoss(Context context, String roomId, int joinSource) {
        super(context, roomId, joinSource);
    }

    public AudioSeatsBoss(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        // The five views below are found only after the layout has been handed to inflateSeats.
        inflateSeats(R.layout.chat_room_widget_seats_layout_boss, 8);
        bossView = findViewById(R.id.tv_boss_info);
        buffView = findViewById(R.id.tv_boss_buff);
        skillView = findViewById(R.id.tv_boss_skill);
        hurtView = findViewById(R.id.tv_boss_hurt);
        rankingView = findViewById(R.id.tv_boss_ranking);
    }

    /** Clears the fight state (the page went to the background). */
    public void reset() {
        hurtView.setText("");
    }

    /** null ends the fight. */
    public void setFamilyBossData(FamilyBossData data) {
        if (data == null) {
            bossView.setText("");
            buffView.setText("");
            skillView.setText("");
            hurtView.setText("");
            rankingView.setText("");
            return;
        }
        setBossInfo(data.getBossData());
        setBufferInfo(data.getBufferData());
        setSkillInfo(data.getSkillData());
        setHurtInfo(data.getHurtData());
        setFamilyRanking(data.getFamilyRanking());
    }

    public void setBossInfo(FamilyBossData.BossData data) {
        // Name Dragon with hp 400 of maxHp 1000 reads "Dragon 400/1000".
        bossView.setText(data == null ? "" : data.getName() + " " + data.getHp() + "/" + data.getMaxHp());
    }

    public void setBufferInfo(FamilyBossData.BufferData data) {
        buffView.setText(data == null ? "" : data.getName());
    }

    public void setSkillInfo(FamilyBossData.SkillData data) {
        // A skill named Fire with 3 uses left reads "Fire x3"; a last hit of 250 by Ann reads "Ann
        // -250".
        skillView.setText(data == null ? "" : data.getName() + " x" + data.getRemainCount());
    }

    public void setHurtInfo(FamilyBossData.HurtData data) {
        hurtView.setText(data == null ? "" : data.getNickName() + " -" + data.getHurt());
    }

    public void setFamilyRanking(FamilyBossData.FamilyRanking ranking) {
        StringBuilder text = new StringBuilder();
        if (ranking != null) {
            // Names and hurts are read by the same index, so the hurt list needs at least as many
            // entries as the name list.
            for (int i = 0; i < ranking.getFamilyNames().size(); i++) {
                text.append(i + 1).append(". ").append(ranking.getFamilyNames().get(i)).append(' ').append(ranking.getHurts().get(i)).append('\n');
            }
        }
        // Names [A, B] with hurts [300, 120] build "1. A 300\n2. B 120\n", and trim drops the
        // final newline; a null ranking leaves the view empty.
        rankingView.setText(text.toString().trim());
    }
}
