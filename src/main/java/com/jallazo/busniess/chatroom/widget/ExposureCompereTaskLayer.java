/*
 * Shows a task progress badge to the user in a room's compere seat and opens the task page in a
 * bottom web dialog when tapped. updateTask decides visibility from the seat, a remote config
 * switch and the room type, then fills the progress bar from the LiveInfo's task. refreshTask only
 * updates a badge that is already visible. The view starts hidden, and a show event is reported
 * each time it goes from hidden to visible.
 */
package com.jallazo.busniess.chatroom.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.prefs.store.ConfigManager;
import com.jallazo.business.track.EventTracker;
import com.jallazo.busniess.chatroom.bean.CompereTask;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.exposure.ExposureCardHelper;
import com.jallazo.busniess.nativeh5.dialog.BottomH5Dialog;
import com.jallazo.lib.common.util.ScreenUtils;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ExposureCompereTaskLayer extends RelativeLayout {
    private ProgressBar progressBar;
    private String jumpUrl;
    private ImageView taskIcon;
    private String usingFlowCard;

    public ExposureCompereTaskLayer(Context context) {
        super(context);
        initViews();
    }

    public ExposureCompereTaskLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ExposureCompereTaskLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.chat_room_compere_exposure_task, this);

        progressBar = findViewById(R.id.progress);
        taskIcon = findViewById(R.id.iv_compere_task);

        // Stays hidden until updateTask finds a task, and that first hidden-to-visible change is
        // what reports the show event.
        setVisibility(GONE);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping does nothing until a task with a non-empty jump url is bound; the cast
                // requires an Activity context.
                if (!StringUtils.isEmpty(jumpUrl)) {
                    new BottomH5Dialog((Activity) getContext(), ScreenUtils.getScreenHeight(getContext()), 1).showUrl(jumpUrl);
                    EventTracker.reportClick("");
                }
            }
        });
    }

    public void updateTask(int seatNum, LiveInfo liveInfo) {
        // Needs a LiveInfo, the current user in that room's compere seat, and shouldShowTask;
        // failing any of them hides the badge.
        if (liveInfo != null && LiveRoomManager.getInstance().isCompereSeat(liveInfo.getId(), UserSession.getAccid()) && shouldShowTask(liveInfo)) {
            CompereTask task = getTask(liveInfo);
            if (task == null) {
                setVisibility(GONE);
                return;
            }
            // The show event fires only on a hidden-to-visible change, not on every update.
            if (getVisibility() == GONE) {
                EventTracker.reportShow("");
                setVisibility(VISIBLE);
            }
            jumpUrl = task.getTaskJumpUrl();
            usingFlowCard = task.getUsingFlowCard();
            // The bar's maximum is the task's target count and its progress the current count.
            progressBar.setMax(task.getAnchorTaskToastNum());
            progressBar.setProgress(task.getAnchorTaskCurrentNum());
        } else {
            setVisibility(GONE);
        }
    }

    private boolean shouldShowTask(LiveInfo liveInfo) {
        if (liveInfo == null) {
            return false;
        }
        String roomId = liveInfo.getId();
        // An empty config string leaves isShow false, and malformed JSON is caught and also yields
        // false.
        String cardSwitch = ConfigManager.getInstance().getString("polling_room5_exposure_card_switch", "");
        boolean isShow = false;
        if (StringUtils.isNotEmpty(cardSwitch)) {
            try {
                JSONObject jsonObject = new JSONObject(cardSwitch);
                // A missing onoff key reads as false, which hides the badge.
                boolean onOff = jsonObject.optBoolean("onoff");
                if (!onOff) {
                    return false;
                }
                // Each branch needs both the room type and its site flag; a matching type with its
                // flag off falls through to the later checks, and the first branch that passes
                // decides.
                if (LiveRoomManager.getInstance().isVideoLive(roomId) && ExposureCardHelper.isSite12Enabled()) {
                    isShow = true;
                } else if (LiveRoomManager.getInstance().isGameLive(roomId) && ExposureCardHelper.isSite15Enabled()) {
                    isShow = true;
                } else if (LiveRoomManager.getInstance().isMode7Live(roomId) && !LiveRoomManager.getInstance().isGroupLive(roomId) && ExposureCardHelper.isSite14Enabled()) {
                    isShow = true;
                } else if (LiveRoomManager.getInstance().isType1Sub6Live(roomId) && ExposureCardHelper.isSite16Enabled()) {
                    isShow = true;
                } else {
                    isShow = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return isShow;
    }

    /**
     * Unlike updateTask, it skips the compere-seat check, keeps the old jumpUrl and never makes a
     * hidden badge visible.
     */
    public void refreshTask(LiveInfo liveInfo) {
        if (getVisibility() == GONE) {
            return;
        }
        // shouldShowTask returns false for a null liveInfo, so getTask below never receives null.
        if (!shouldShowTask(liveInfo)) {
            setVisibility(GONE);
            return;
        }
        CompereTask task = getTask(liveInfo);
        if (task == null) {
            setVisibility(GONE);
            return;
        }
        usingFlowCard = task.getUsingFlowCard();
        progressBar.setMax(task.getAnchorTaskToastNum());
        progressBar.setProgress(task.getAnchorTaskCurrentNum());
    }

    /**
     * liveInfo must be non-null; both callers check this before calling.
     */
    private static CompereTask getTask(LiveInfo liveInfo) {
        return liveInfo.getUfcrTask();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

}
