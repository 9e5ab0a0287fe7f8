/*
 * attachTo must run first. It builds one SmallGiftView per row, stacked by row height, and
 * registers itself as each view's state listener. addGift first tries to continue a matching
 * combo, then uses a free row, and otherwise queues the message. When a view reports onGiftEnd, it
 * is marked as leaving, optionally animated out, then reset in finish, which hands the freed row
 * the oldest queued message. addGift, finish and clear are synchronized on the controller, so
 * queue and view checks do not interleave.
 */
package com.jallazo.busniess.gift.controller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jallazo.business.utils.DimenUtils;
import com.jallazo.busniess.gift.bean.GiftMessageBean;
import com.jallazo.busniess.gift.listener.GiftAnimation;
import com.jallazo.busniess.gift.listener.GiftLuckAnimationListener;
import com.jallazo.busniess.gift.listener.SmallGiftDismissListener;
import com.jallazo.busniess.gift.view.SmallGiftView;

import java.util.LinkedList;

/**
 * Lays out the small gift tickers (two rows) in their parent: a gift from the same sender to the
 * same receiver joins the showing ticker's combo, another takes a free row, and the rest wait in
 * a queue until a row is free.
 */
public class GiftLayoutController implements SmallGiftView.GiftStateListener {

    /**
     * Sets both the size of the view array and the number of rows.
     */
    private static final int MAX_NUM = 2;

    private final SmallGiftView[] giftViews = new SmallGiftView[MAX_NUM];
    /**
     * Unbounded first-in-first-out queue: addGift appends, and finish polls one message per freed
     * row.
     */
    private final LinkedList<GiftMessageBean> pending = new LinkedList<>();
    private ViewGroup parent;
    private GiftAnimation animator;
    private GiftLuckAnimationListener luckAnimationListener;
    private SmallGiftDismissListener dismissListener;

    public GiftLayoutController attachTo(ViewGroup parent) {
        this.parent = parent;
        // Row i sits i * 56 dp from the top, so row 0 is at 0 and row 1 at 56 dp.
        int rowHeight = DimenUtils.dp2px(56);
        for (int i = 0; i < MAX_NUM; i++) {
            SmallGiftView view = new SmallGiftView(parent.getContext());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, rowHeight);
            lp.topMargin = i * rowHeight;
            view.setLayoutParams(lp);
            // INVISIBLE keeps each row's space reserved while idle.
            view.setVisibility(View.INVISIBLE);
            view.setGiftAnimationListener(this);
            parent.addView(view);
            giftViews[i] = view;
        }
        return this;
    }

    public GiftLayoutController setAnimator(GiftAnimation animator) {
        this.animator = animator;
        return this;
    }

    public int getMaxNum() {
        return MAX_NUM;
    }

    public void setOnGiftLuckAnimationListener(GiftLuckAnimationListener listener) {
        this.luckAnimationListener = listener;
        // Updates views that already exist. showGift also reapplies the listener on every bind.
        for (SmallGiftView view : giftViews) {
            if (view != null) {
                view.setOnGiftLuckAnimationListener(listener);
            }
        }
    }

    public void setOnSmallGiftViewDismissListener(SmallGiftDismissListener listener) {
        this.dismissListener = listener;
    }

    public synchronized void addGift(GiftMessageBean message) {
        // A null message, one without an entity, or any call before attachTo is dropped and not
        // queued.
        if (message == null || message.getGiftEntity() == null || parent == null) {
            return;
        }
        // Same sender, receiver and gift on a showing ticker: the combo goes on.
        for (SmallGiftView view : giftViews) {
            // A leaving ticker is skipped, so a new gift never lands on a view being dismissed. It
            // goes to a free row or the queue instead.
            if (view.isShowing() && !view.isDismissAnimIng() && isSameCombo(view, message)) {
                view.setGiftCount(message.getGiftCount());
                if (message.getGiftLuckTimes() > 0) {
                    view.addLuckTimes(message.getGiftLuckTimes(), message.getGiftLuckReward());
                    // The multiplier is queued on the bean the view already shows, not on the
                    // incoming message.
                    view.getCurGiftMessageBean().addLuckGiftQueue(message.getGiftLuckTimes());
                }
                view.triggerNextCombo();
                return;
            }
        }
        SmallGiftView free = findFreeView();
        if (free == null) {
            pending.add(message);
            return;
        }
        showGift(free, message);
    }

    private boolean isSameCombo(SmallGiftView view, GiftMessageBean message) {
        // TextUtils.equals treats two nulls as equal, so messages without sender or receiver info
        // combo with a ticker whose ids are null.
        String sender = message.getSendUserInfo() != null ? message.getSendUserInfo().accid : null;
        String receiver = message.getReceiveUserInfo() != null ? message.getReceiveUserInfo().text : null;
        return TextUtils.equals(view.getCurrentGiftId(), message.getGiftId())
                && TextUtils.equals(view.getCurrentSenderAccId(), sender)
                && TextUtils.equals(view.getCurrentReceiverAccId(), receiver);
    }

    private SmallGiftView findFreeView() {
        for (SmallGiftView view : giftViews) {
            if (!view.isShowing() && !view.isDismissAnimIng()) {
                return view;
            }
        }
        return null;
    }

    private void showGift(SmallGiftView view, GiftMessageBean message) {
        // Clears the previous gift's state before binding. If bindGift returns false, the message
        // is dropped, not re-queued.
        view.hideAndReset();
        if (!view.bindGift(message, false)) {
            view.resetState();
            return;
        }
        view.setOnGiftLuckAnimationListener(luckAnimationListener);
        // Undoes any alpha or offset left by an earlier exit animation.
        view.setAlpha(1f);
        view.setTranslationX(0);
        // With no animator, the view is shown at once and the combo animation starts directly.
        if (animator != null) {
            view.playGiftAnimation(animator);
        } else {
            view.show();
            view.playComboAnimation(true);
        }
    }

    @Override
    public void onGiftStart(SmallGiftView giftView) {
    }

    @Override
    public void onGiftEnd(final SmallGiftView giftView) {
        // Set first, so addGift neither merges into this view nor picks it as free while it
        // leaves.
        giftView.setDismissAnimIng(true);
        if (animator == null) {
            finish(giftView);
            return;
        }
        ObjectAnimator exit = giftView.createGiftAnimator(animator);
        // onAnimationEnd also fires after a cancel, so finish still runs if the exit is cut short.
        exit.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finish(giftView);
            }
        });
    }

    private synchronized void finish(SmallGiftView giftView) {
        giftView.hideAndReset();
        giftView.setTranslationX(0);
        giftView.setAlpha(1f);
        if (dismissListener != null) {
            dismissListener.onDismiss(giftView);
        }
        // One queued message per freed row; the rest wait for the next finish.
        GiftMessageBean next = pending.poll();
        if (next != null) {
            showGift(giftView, next);
        }
    }

    public synchronized void clear() {
        // Drops waiting messages and hides every row. The listeners and animator stay set.
        pending.clear();
        for (SmallGiftView view : giftViews) {
            if (view != null) {
                view.hideAndReset();
            }
        }
    }
}
