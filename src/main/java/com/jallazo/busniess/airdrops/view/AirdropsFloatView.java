/*
 * Floating badge that keeps an ordered list of waiting airdrops and shows the first one's
 * countdown and, when more than one waits, their count. setData, addAirdrops and removeAirdrops
 * change the list, and each ends in onChanged. onChanged shows or hides the view, restarts the
 * one-second tick that redraws the text, and calls the listener only when the list turns empty or
 * non-empty. A tap opens the grab dialog for the first airdrop; its result removes that airdrop
 * and opens the receivers page. release stops the tick and drops the list and listener.
 */
package com.jallazo.busniess.airdrops.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallazo.business.utils.DimenUtils;
import com.jallazo.busniess.airdrops.activity.AirDropsDetailActivity;
import com.jallazo.busniess.airdrops.bean.AirdropsNodeBean;
import com.jallazo.busniess.airdrops.bean.AirdropsOpenBean;
import com.jallazo.busniess.airdrops.dialog.AirdropOpenDialog;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Floating airdrop entry of a group chat: shows the first waiting airdrop with its countdown (or
 * "open" once it is active) and the number waiting. A tap opens AirdropOpenDialog for it; after a
 * grab the receivers page opens. The listener hears when airdrops appear ("rain") or all are gone.
 */
public class AirdropsFloatView extends FrameLayout {

    /**
     * Index 0 is the airdrop displayed and opened; addAirdrops rejects duplicate order ids, while
     * setData copies the given list as is.
     */
    private final List<AirdropsNodeBean> airdrops = new ArrayList<>();
    /**
     * A main-looper handler keeps the tick, and so all text updates, on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The tick redraws once a second and reschedules itself only while airdrops remain, so it
     * stops by itself once the list empties.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            updateText();
            if (!airdrops.isEmpty()) {
                handler.postDelayed(this, 1000);
            }
        }
    };
    private ImageView iconView;
    private TextView timeView;
    private TextView countView;
    private String groupId;
    private String groupType;
    private OnAirdropsFloatListener listener;

    public AirdropsFloatView(Context context) {
        super(context);
        initView(context);
    }

    public AirdropsFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        iconView = new ImageView(context);
        iconView.setImageResource(R.drawable.ic_airdrops_float);
        addView(iconView, new LayoutParams(DimenUtils.dp2px(56), DimenUtils.dp2px(56), Gravity.CENTER_HORIZONTAL));
        timeView = new TextView(context);
        timeView.setTextSize(10);
        timeView.setTextColor(0xFFFFFFFF);
        timeView.setGravity(Gravity.CENTER);
        LayoutParams timeLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        addView(timeView, timeLp);
        countView = new TextView(context);
        countView.setTextSize(10);
        countView.setTextColor(0xFFFFFFFF);
        addView(countView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        // The view stays hidden until onChanged finds at least one airdrop.
        setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openFirst();
            }
        });
    }

    public void init(String groupId, String groupType) {
        this.groupId = groupId;
        this.groupType = groupType;
    }

    public void setOnAirdropsFloatListener(OnAirdropsFloatListener listener) {
        this.listener = listener;
    }

    public void setData(List<AirdropsNodeBean> datas) {
        // The state before the change is captured so onChanged can tell whether the rain state
        // flipped.
        boolean hadAirdrops = hasAirdrops();
        airdrops.clear();
        if (datas != null) {
            airdrops.addAll(datas);
        }
        onChanged(hadAirdrops);
    }

    public boolean hasAirdrops() {
        return !airdrops.isEmpty();
    }

    public void addAirdrops(AirdropsNodeBean node) {
        // Nodes without an order id are ignored, since duplicate checks and removal both match on
        // it.
        if (node == null || TextUtils.isEmpty(node.getOrder_id())) {
            return;
        }
        boolean hadAirdrops = hasAirdrops();
        for (AirdropsNodeBean bean : airdrops) {
            if (TextUtils.equals(bean.getOrder_id(), node.getOrder_id())) {
                return;
            }
        }
        airdrops.add(node);
        onChanged(hadAirdrops);
    }

    public void removeAirdrops(String airdropsId) {
        boolean hadAirdrops = hasAirdrops();
        // The loop runs backwards so removing by index does not skip the next element; every entry
        // with that id goes, including duplicates that came in through setData.
        for (int i = airdrops.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(airdrops.get(i).getOrder_id(), airdropsId)) {
                airdrops.remove(i);
            }
        }
        // onChanged runs even when nothing matched; it then only restarts the tick, and the
        // listener is not called.
        onChanged(hadAirdrops);
    }

    private void onChanged(boolean hadAirdrops) {
        // Removing any pending tick before posting keeps a single tick chain, so repeated changes
        // do not make the countdown run faster.
        handler.removeCallbacks(tick);
        boolean has = hasAirdrops();
        if (has) {
            setVisibility(VISIBLE);
            handler.post(tick);
        } else {
            setVisibility(GONE);
        }
        // Example: removing the last airdrop gives has false and hadAirdrops true, so
        // onRainStateChanged(false) fires, while adding a second airdrop fires nothing.
        if (listener != null && has != hadAirdrops) {
            listener.onRainStateChanged(has);
        }
    }

    private void updateText() {
        if (airdrops.isEmpty()) {
            return;
        }
        AirdropsNodeBean first = airdrops.get(0);
        // active_time is compared as epoch seconds: with active_time 1000090 and now 1000000,
        // remaining is 90 and the text reads "01:30"; zero or less clears it.
        long remaining = first.getActive_time() - System.currentTimeMillis() / 1000;
        if (remaining > 0) {
            timeView.setText(String.format("%02d:%02d", remaining / 60, remaining % 60));
        } else {
            timeView.setText("");
        }
        // The count shows only from two airdrops up; a single one leaves it blank.
        countView.setText(airdrops.size() > 1 ? String.valueOf(airdrops.size()) : "");
    }

    private void openFirst() {
        // The dialog needs an Activity, so a view whose context is something else ignores taps.
        if (airdrops.isEmpty() || !(getContext() instanceof Activity)) {
            return;
        }
        // node is captured so the result callback acts on the tapped airdrop even if the list
        // changed in the meantime.
        final AirdropsNodeBean node = airdrops.get(0);
        final Activity activity = (Activity) getContext();
        AirdropOpenDialog dialog = new AirdropOpenDialog(activity);
        dialog.setOpenResultListener(new AirdropOpenDialog.OpenResultListener() {
            @Override
            public void onOpenResult(AirdropsOpenBean openBean, boolean hasRequest) {
                // Whatever openBean and hasRequest are, the airdrop is removed locally and its
                // receivers page is opened.
                removeAirdrops(node.getOrder_id());
                AirDropsDetailActivity.start(activity, node.getOrder_id(), node.getAirdropsType());
            }
        });
        dialog.showAirdrop(node.getAccid(), node.getOrder_id(), node.getAirdropsType(), node.getStatus(),
                node.getActive_time(), node.getHead_image(), node.getNick_name());
    }

    public void release() {
        // A null token removes every pending tick callback.
        handler.removeCallbacksAndMessages(null);
        airdrops.clear();
        listener = null;
    }

    public interface OnAirdropsFloatListener {
        void onRainStateChanged(boolean isRain);
    }
}
