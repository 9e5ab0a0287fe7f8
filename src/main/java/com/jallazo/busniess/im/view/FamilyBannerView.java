/*
 * Fetches the family's timed room activities through BannerRepository and picks the first one
 * whose time window contains the current moment and whose label is not empty. It then shows the
 * bar and keeps that label as the room to enter; otherwise the bar is hidden. load starts each
 * fetch and clears the released flag, and release sets it so a late answer is dropped. The click
 * handler reads the roomId that the posted UI update wrote.
 */
package com.jallazo.busniess.im.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallazo.busniess.banner.data.BannerRepository;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.family.bean.TimedActivity;
import com.jallazo.business.common.callback.ValueCallback;
import com.jallazo.wockaihei.R;

import java.util.List;

/**
 * The bar above a family chat that shows the family's room activity going on now; a tap enters
 * that room.
 */
public class FamilyBannerView extends LinearLayout {

    private final TextView titleText;
    /**
     * Written by the posted update in load and cleared by release; while it is null or empty a tap
     * does nothing.
     */
    private String roomId;
    /**
     * Set by release and cleared by load; a fetch result that arrives while it is true is ignored,
     * so a released view is not shown again.
     */
    private boolean released;

    public FamilyBannerView(Context context) {
        this(context, null);
    }

    public FamilyBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.im_view_family_banner, this);
        titleText = findViewById(R.id.tv_family_banner);
        // Hidden until a fetch finds a running activity.
        setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(roomId)) {
                    ChatRoomAudioActivity.enterRoomSimple(getContext(), roomId, 4);
                }
            }
        });
    }

    public void load(String familyId) {
        released = false;
        BannerRepository.loadFamilyRooms(familyId, new ValueCallback<List<TimedActivity>>() {
            @Override
            public void onResult(List<TimedActivity> list) {
                if (released) {
                    return;
                }
                long now = System.currentTimeMillis();
                TimedActivity current = null;
                if (list != null) {
                    for (TimedActivity item : list) {
                        // Values below 10^12 are treated as seconds and scaled to milliseconds,
                        // and larger values are used as they are. For example, a start of
                        // 1,700,000,000 becomes 1,700,000,000,000, which can be compared with
                        // currentTimeMillis.
                        long start = item.getStartTime() < 1000000000000L ? item.getStartTime() * 1000 : item.getStartTime();
                        long end = item.getEndTime() < 1000000000000L ? item.getEndTime() * 1000 : item.getEndTime();
                        // Both bounds are inclusive, and the first match in list order wins, so
                        // later running activities are never shown.
                        if (now >= start && now <= end && !TextUtils.isEmpty(item.getLabel())) {
                            current = item;
                            break;
                        }
                    }
                }
                final TimedActivity shown = current;
                // The view changes are posted so they run on the view's UI thread, whatever thread
                // delivered the callback.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (shown == null) {
                            roomId = null;
                            setVisibility(GONE);
                        } else {
                            // The activity's label is what a tap passes to the room screen as the
                            // room id.
                            roomId = shown.getLabel();
                            titleText.setText(R.string.im_family_room_live_now);
                            setVisibility(VISIBLE);
                        }
                    }
                });
            }
        });
    }

    public void release() {
        released = true;
        roomId = null;
    }
}
