/*
 * Stacks an icon, a seconds label at the bottom and a free badge at the top-end. A one-second tick
 * lowers currentSeconds and rewrites the label. setPack stores the pack, sets the icon and starts
 * the tick from the pack's countdown; at zero the tick clears the pack and calls the
 * DisappearListener. setExistingPack(null), clearPack and detaching from the window all stop the
 * tick. packInfo and the free badge are kept apart from the countdown.
 */
package com.jallazo.busniess.chatroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallazo.busniess.chatroom.bean.ExistingPack;
import com.jallazo.busniess.chatroom.bean.GiftPackBean;

/**
 * Wedding sugar / gift-pack entry on the room screen. With a pack on the floor (ExistingPack) it
 * counts down the seconds left to grab it; when the count ends the pack is gone and the
 * DisappearListener is told. A "free" tag shows when the current user may send one for free.
 */
public class WelfareLayer extends FrameLayout {

    public interface DisappearListener {
        void onDisappear();
    }

    private final ImageView iconView;
    private final TextView countView;
    private final TextView freeView;
    private GiftPackBean packInfo;
    private ExistingPack existingPack;
    /**
     * Seconds left on the current pack; clearPack resets it to 0, and callers read it through
     * getCurrentSeconds.
     */
    private int currentSeconds;
    private DisappearListener disappearListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Decrementing before the check means a 3-second pack shows 3s, 2s and then 1s, and
            // disappears about 3 s after setPack.
            currentSeconds--;
            if (currentSeconds <= 0) {
                // The pack is cleared before the listener runs, so a listener that calls setPack
                // again starts from a clean state.
                clearPack();
                if (disappearListener != null) {
                    disappearListener.onDisappear();
                }
                return;
            }
            countView.setText(currentSeconds + "s");
            postDelayed(this, 1000L);
        }
    };

    public WelfareLayer(Context context) {
        this(context, null);
    }

    public WelfareLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        countView = new TextView(context);
        countView.setTextColor(0xFFFFFFFF);
        countView.setTextSize(10);
        countView.setVisibility(GONE);
        addView(countView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        freeView = new TextView(context);
        freeView.setTextColor(0xFFFFFFFF);
        freeView.setTextSize(9);
        freeView.setText("免费");
        freeView.setVisibility(GONE);
        addView(freeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void setOnDisappearListener(DisappearListener listener) {
        disappearListener = listener;
    }

    public void setPackInfo(GiftPackBean info) {
        packInfo = info;
    }

    public GiftPackBean getPackInfo() {
        return packInfo;
    }

    public ExistingPack getExistingPack() {
        return existingPack;
    }

    public void setExistingPack(ExistingPack pack) {
        existingPack = pack;
        // Only a null pack stops the countdown; a non-null one replaces the stored pack and leaves
        // any running tick going.
        if (pack == null) {
            removeCallbacks(tick);
            countView.setVisibility(GONE);
        }
    }

    public int getCurrentSeconds() {
        return currentSeconds;
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void setFree(boolean free) {
        freeView.setVisibility(free ? VISIBLE : GONE);
    }

    /** A pack is on the floor: shows the grab icon and counts down its seconds. */
    public void setPack(ExistingPack pack, int iconRes) {
        setExistingPack(pack);
        setIcon(iconRes);
        // Removing a pending tick before posting keeps two countdowns from running when setPack is
        // called again.
        removeCallbacks(tick);
        // A null pack hides the label through setExistingPack. A pack with a countdown of 0 or
        // less posts no tick and leaves the label as it was.
        currentSeconds = pack != null ? pack.getCountDown() : 0;
        if (currentSeconds > 0) {
            countView.setText(currentSeconds + "s");
            countView.setVisibility(VISIBLE);
            postDelayed(tick, 1000L);
        }
    }

    public void clearPack() {
        setExistingPack(null);
        currentSeconds = 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(tick);
    }
}
