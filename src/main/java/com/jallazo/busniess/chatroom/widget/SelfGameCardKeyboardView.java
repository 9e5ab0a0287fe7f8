/*
 * Lays out a stretching card label and two other text views in one row. currentGameCard is kept in
 * step with the label through asynchronous GameCardApi calls. Callers wire the enter and send
 * views through their getters. On send they read getCurrentGameCardBean, which is null until a
 * fetch succeeds with at least one card.
 */
package com.jallazo.busniess.chatroom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.busniess.gamecard.api.GameCardApi;
import com.jallazo.busniess.gamecard.bean.GameCardBean;

import java.util.List;

/**
 * The bar above the chat input in game-card rooms: the user's own first game card, a "send"
 * button, and an entry to the game-card page when the user has none.
 */
public class SelfGameCardKeyboardView extends LinearLayout {

    private final TextView cardView;
    private final TextView enterView;
    private final TextView sendView;
    private GameCardBean currentGameCard;

    public SelfGameCardKeyboardView(Context context) {
        this(context, null);
    }

    public SelfGameCardKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        cardView = new TextView(context);
        cardView.setTextColor(0xFFFFFFFF);
        // Width 0 with weight 1 lets the card name take all the space left by the other two views.
        addView(cardView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        enterView = new TextView(context);
        enterView.setTextColor(0xFFFEB822);
        addView(enterView);
        sendView = new TextView(context);
        sendView.setTextColor(0xFFFFFFFF);
        addView(sendView);
    }

    public TextView getSelfGameCardEnter() {
        return enterView;
    }

    public TextView getSendView() {
        return sendView;
    }

    public GameCardBean getCurrentGameCardBean() {
        return currentGameCard;
    }

    public void reset() {
        currentGameCard = null;
        // Clearing before the fetch means a failed or slow request leaves no stale card name
        // showing.
        cardView.setText("");
        refresh();
    }

    /** Loads the user's own game cards; the first one is the card sent. */
    public void refresh() {
        GameCardApi.fetchAllCards(new ResultCallback<List<GameCardBean>>() {
            @Override
            public void onSuccess(List<GameCardBean> cards) {
                // A null or empty list counts as having no card, the same outcome as an error.
                currentGameCard = cards != null && !cards.isEmpty() ? cards.get(0) : null;
                cardView.setText(currentGameCard != null ? currentGameCard.getName() : "");
            }

            @Override
            public void onError(int code, String msg) {
                currentGameCard = null;
                cardView.setText("");
            }
        });
    }
}
