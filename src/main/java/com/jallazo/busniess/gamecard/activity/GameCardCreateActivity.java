/*
 * Builds a form for creating a game card from the card passed in "key_game_card", then submits the
 * values entered. setupViews finishes at once if the extra is missing. Otherwise it sets up the
 * title bar, whose right button runs collectInfos, and calls loadGameInfos. loadGameInfos fetches
 * the game's fields, puts a nickname field first, and adds one GameInfoView per field to both the
 * container and infoViews. collectInfos turns the views into a key-to-params map, and createCard
 * submits that map under the submitting guard.
 */
package com.jallazo.busniess.gamecard.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.gamecard.bean.GameCardBean;
import com.jallazo.busniess.gamecard.bean.GameInfoBean;
import com.jallazo.busniess.gamecard.api.GameCardApi;
import com.jallazo.busniess.gamecard.view.GameInfoView;
import com.jallazo.common.view.widget.TitleBar;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameCardCreateActivity extends BaseActivity {

    private TitleBar titleBar;
    private LinearLayout infoContainer;

    private GameCardBean gameCard;
    /**
     * Same order as the views in infoContainer. collectInfos reads it to build the submit map.
     */
    private List<GameInfoView> infoViews = new ArrayList<>();
    /**
     * Set before the request and cleared on failure or a null reply. It stays set after success
     * because the screen closes, which blocks a second submit from repeated taps.
     */
    private boolean submitting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_card_create_activity);
        findViews();
        setupViews();
    }

    @Override
    protected boolean isTitleBarHidden() {
        return false;
    }

    private void findViews() {
        titleBar = findViewById(R.id.mtbTitleBar);
        infoContainer = findViewById(R.id.ll_infos);
    }

    private void setupViews() {
        gameCard = (GameCardBean) getIntent().getSerializableExtra("key_game_card");
        // Every later step reads gameCard, so the screen closes and returns before using it.
        if (gameCard == null) {
            finish();
            return;
        }

        titleBar.setTitelText(gameCard.getName());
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
                collectInfos();
            }
        });

        loadGameInfos();
    }

    private void loadGameInfos() {
        GameCardApi.parseGameInfo(gameCard.getGameId(), new ResultCallback<List<GameInfoBean>>() {
            @Override
            public void onSuccess(List<GameInfoBean> data) {
                // A null or empty reply leaves infoViews empty. collectInfos would then submit an
                // empty map, and every field passed to submitGameCard would be null.
                if (data == null || data.isEmpty()) {
                    return;
                }
                infoContainer.removeAllViews();
                // Added first so the nickname always appears above the game's own fields.
                addNicknameInfo();
                for (GameInfoBean item : data) {
                    GameInfoView infoView = new GameInfoView(context);
                    infoView.setGameInfo(item);
                    infoContainer.addView(infoView);
                    infoViews.add(infoView);
                }
            }

            @Override
            public void onError(int code, String message) {
            }
        });
    }

    private void addNicknameInfo() {
        GameInfoBean info = new GameInfoBean();
        info.setTitle("");
        // Key "nickName" is the one createCard later looks up in the map.
        info.setHasOption(false);
        info.setKey("nickName");
        GameInfoView infoView = new GameInfoView(context);
        infoView.setGameInfo(info);
        infoContainer.addView(infoView);
        infoViews.add(infoView);
    }

    private void collectInfos() {
        Map<String, String> paramsMap = new HashMap<>();
        for (GameInfoView infoView : infoViews) {
            GameInfoBean info = infoView.getGameInfo();
            // Checks getName but stores getParams under getKey. The first field without a name
            // shows a toast and stops the whole submit. For example, with three fields where the
            // second is empty, nothing is sent.
            if (!TextUtils.isEmpty(info.getName())) {
                paramsMap.put(info.getKey(), info.getParams());
            } else {
                MessageToast.showMessage("");
                return;
            }
        }
        createCard(paramsMap);
    }

    private void createCard(Map<String, String> infoMap) {
        if (submitting) {
            return;
        }
        submitting = true;
        // Only the keys nickName, systems, areas and grades are read. A key the server did not
        // supply becomes null, and any other keys are dropped.
        GameCardApi.submitGameCard("", gameCard.getGameId(), infoMap.get("nickName"), infoMap.get("systems"),
                infoMap.get("areas"), infoMap.get("grades"), new ResultCallback<GameCardBean>() {
                    @Override
                    public void onSuccess(GameCardBean data) {
                        if (data != null) {
                            // Event 58 goes out on the bus, and RESULT_OK tells the caller that a
                            // card was created.
                            EventBus.getInstance().postEvent(58);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // A success with no card clears the flag so the user can try again,
                            // but shows no message.
                            submitting = false;
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (!TextUtils.isEmpty(message)) {
                            MessageToast.showMessage(message);
                        }
                        submitting = false;
                    }
                });
    }
}
