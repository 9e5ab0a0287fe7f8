/*
 * Shows the user's game cards in a pull-to-refresh list and sends a tapped card either to the
 * voice room or to a chat partner, depending on the "key_source" extra. onCreate binds the views,
 * then setupViews reads the intent extras, wires the adapter, footer tip, refresh listener and
 * title bar, and starts the first loadCards. loadCards refills the cards list that was handed to
 * the adapter and switches the empty view on or off. Editing a card or picking a game with the
 * right button opens a child screen with request code 100, and an OK result from it calls
 * cardList.refresh().
 */
package com.jallazo.busniess.gamecard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.gamecard.adapter.GameCardAdapter;
import com.jallazo.busniess.gamecard.bean.GameCardBean;
import com.jallazo.busniess.gamecard.api.GameCardApi;
import com.jallazo.busniess.im.convert.MessageSender;
import com.jallazo.busniess.im.layout.base.ChatInfo;
import com.jallazo.busniess.main.adapter.VDividerItemDecoration;
import com.jallazo.common.view.widget.TitleBar;
import com.jallazo.common.view.xrecycleview.XRecyclerView;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;

public class GameCardActivity extends BaseActivity {

    private TitleBar titleBar;
    private XRecyclerView cardList;
    private LinearLayout emptyView;
    private GameCardAdapter cardAdapter;
    /**
     * Passed to the adapter at construction, so loadCards changes it in place instead of replacing
     * it, and then calls notifyDataSetChanged.
     */
    private List<GameCardBean> cards = new ArrayList<>();

    /**
     * Read from the intent and may be null. Only the chat branch of onCardClick checks it.
     */
    private ChatInfo chatInfo;
    /**
     * Picks both the send route and the footer tip. "1003" and "1000" get their own tips, and any
     * other value, null included, uses the chat route with a blank tip.
     */
    private String source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_card_activity);
        findViews();
        setupViews();
    }

    @Override
    protected boolean isTitleBarHidden() {
        return false;
    }

    private void findViews() {
        titleBar = findViewById(R.id.mtbTitleBar);
        cardList = findViewById(R.id.rv_game_card);
        emptyView = findViewById(R.id.rl_empty);
    }

    private void setupViews() {
        chatInfo = (ChatInfo) getIntent().getSerializableExtra("key_chat_info");
        source = getIntent().getStringExtra("key_source");
        cardList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        cardAdapter = new GameCardAdapter(context, cards, source, new GameCardAdapter.CardActionListener() {
            @Override
            public void onCardClick(int position, GameCardBean model) {
                // "1003": the card is posted to the voice room's public screen instead of a chat
                if (TextUtils.equals(source, "1003")) {
                    // In the voice-room route the card goes to the current user's own account id,
                    // not to a chat partner.
                    GameCardApi.sendGameCard(model.getId(), UserSession.getAccId(), new ResultCallback<GameCardBean>() {
                        @Override
                        public void onSuccess(GameCardBean data) {
                            // The reply can arrive after the screen has closed, so nothing is
                            // dispatched and finish is not called again.
                            if (isActivityDestroyed()) {
                                return;
                            }
                            // The returned card travels in an event of type 213 to whoever listens
                            // on the bus, and the screen then closes.
                            AppEvent appEvent = new AppEvent();
                            appEvent.setType(213);
                            appEvent.setData(data);
                            EventBus.getInstance().dispatch(appEvent);
                            finish();
                        }

                        @Override
                        public void onError(int code, String message) {
                            // Failures only show a toast when the server sends a message. The
                            // screen stays open, so the user can tap again.
                            if (!TextUtils.isEmpty(message)) {
                                MessageToast.showMessage(message);
                            }
                        }
                    });
                } else {
                    EventTracker.trackClick("");
                    // The chat route needs a target. Without one it shows a toast and returns
                    // before any request is made.
                    if (chatInfo == null) {
                        MessageToast.showMessage("发送失败，请稍后再试~");
                        return;
                    }
                    // The card is first sent to the server for the partner's account id. Only
                    // after that succeeds is the returned card passed to MessageSender as a chat
                    // message.
                    GameCardApi.sendGameCard(model.getId(), chatInfo.getAccId(), new ResultCallback<GameCardBean>() {
                        @Override
                        public void onSuccess(GameCardBean data) {
                            if (isActivityDestroyed()) {
                                return;
                            }
                            MessageSender.sendGameCard(chatInfo, data, new SingleCallback<Boolean>() {
                                @Override
                                public void onCallback(Boolean result) {
                                    // The Boolean result is ignored, so the screen closes whether
                                    // or not the chat message was sent.
                                    finish();
                                }
                            });
                        }

                        @Override
                        public void onError(int code, String message) {
                            if (!TextUtils.isEmpty(message)) {
                                MessageToast.showMessage(message);
                            }
                        }
                    });
                }
            }

            @Override
            public void onCardEdit(int position, GameCardBean model) {
                // Uses the same request code 100 as game selection, so an OK result from either
                // screen leads to the same refresh.
                Intent intent = new Intent(context, GameCardEditActivity.class);
                intent.putExtra("key_game_card", model);
                startActivityForResult(intent, 100);
            }
        });
        cardList.setAdapter(cardAdapter);
        // Divider spacing is 16dp at the sides and 10dp above and below.
        int leftRight = DimenUtils.dp2px(16);
        int topBottom = DimenUtils.dp2px(10);
        cardList.addItemDecoration(new VDividerItemDecoration(leftRight, topBottom));

        // Stays empty for any source other than "1003" or "1000". The footer is still added, only
        // with blank text.
        String tipText = "";
        if (TextUtils.equals(source, "1003")) {
            tipText = "温馨提示：点击名片即可发送至语音房公屏";
        } else if (TextUtils.equals(source, "1000")) {
            tipText = "温馨提示：点击名片即可发送给好友";
        }
        TextView footerView = new TextView(context);
        footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footerView.setText(tipText);
        // sp2px already returns pixels, so the unit is PX. Using SP here would scale the size a
        // second time.
        footerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.sp2px(12.0F));
        footerView.setTextColor(0xFF333333);
        footerView.setGravity(Gravity.CENTER_HORIZONTAL);
        cardList.addFooterView(footerView);

        // Paging is off and onLoadMore does nothing, because fetchAllCards returns the whole list
        // in one call.
        cardList.setLoadingMoreEnabled(false);
        cardList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Hidden while reloading. loadCards shows it again if the new result is empty or
                // fails.
                emptyView.setVisibility(View.GONE);
                loadCards();
            }

            @Override
            public void onLoadMore() {
            }
        });

        titleBar.setTitelText("");
        titleBar.setTitelTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_111111));
        titleBar.setDividerVisible(false);
        titleBar.setLeftImgBtnImg(R.drawable.im_ic_chat_back);
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        titleBar.setRightBtnTvVisibility(View.VISIBLE);
        titleBar.setRightBtnText("");
        titleBar.setRightBtnTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_111111));
        titleBar.setRightBtnOnClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent(context, GameSelectActivity.class);
                startActivityForResult(intent, 100);
            }
        });

        // First load when the screen opens, with no pull gesture needed.
        loadCards();
    }

    private void loadCards() {
        GameCardApi.fetchAllCards(new ResultCallback<List<GameCardBean>>() {
            @Override
            public void onSuccess(List<GameCardBean> data) {
                // Called in both callbacks so the refresh spinner always stops.
                cardList.refreshComplete();
                // Cleared before adding, so repeated loads don't duplicate cards. A null list and
                // an empty list both show the empty view.
                cards.clear();
                if (data == null || data.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    cards.addAll(data);
                    emptyView.setVisibility(View.GONE);
                    // Exposure is tracked only when at least one card is shown.
                    EventTracker.trackExposure("");
                }
                cardAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int code, String message) {
                cardList.refreshComplete();
                // On failure the old cards are dropped, so the list shows the empty state instead
                // of stale data. The error message is not shown.
                cards.clear();
                emptyView.setVisibility(View.VISIBLE);
                cardAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, or any other request code, leave the list as it is.
        if (resultCode == RESULT_OK && requestCode == 100) {
            cardList.refresh();
        }
    }
}
