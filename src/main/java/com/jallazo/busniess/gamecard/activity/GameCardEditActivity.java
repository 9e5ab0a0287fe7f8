/*
 * Shows one game card for editing, taking the GameCardBean passed under "key_game_card" and
 * closing at once if it is absent. After the title bar and delete button are wired, loadGameInfos
 * fetches the game's info fields. It builds one GameInfoView row per field, with a nickname row
 * placed first, and fills each row from the card's saved values. Every row is added both to
 * infoContainer and to infoViews, and saveCard later reads infoViews back into a key-to-params map
 * for submitCard. Both a successful save and a confirmed delete post event 58, set RESULT_OK and
 * finish.
 */
package com.jallazo.busniess.gamecard.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.common.dialog.DialogBuilder;
import com.jallazo.business.common.dialog.DialogBuilder;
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

public class GameCardEditActivity extends BaseActivity {

    private TitleBar titleBar;
    private LinearLayout infoContainer;
    private TextView deleteButton;
    /**
     * Assigned only in setupViews; every later method dereferences it, so they are only reached
     * once setupViews has found a non-null card.
     */
    private GameCardBean gameCard;
    /**
     * Rows in display order, with the nickname row first; saveCard walks this list, not the
     * container, to collect values.
     */
    private List<GameInfoView> infoViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_card_edit_activity);
        initViews();
        setupViews();
    }

    @Override
    protected boolean isTitleBarHidden() {
        return false;
    }

    private void initViews() {
        titleBar = findViewById(R.id.title);
        infoContainer = findViewById(R.id.ll_infos);
        deleteButton = findViewById(R.id.tv_delete);
    }

    private void setupViews() {
        // A missing or null extra finishes the activity before any listener is set or data is
        // loaded, so no later code runs with a null gameCard.
        gameCard = (GameCardBean) getIntent().getSerializableExtra("key_game_card");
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
        titleBar.setRightBtnText("保存");
        titleBar.setRightBtnTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_111111));
        titleBar.setRightBtnOnClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                saveCard();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });
        // Runs last so gameCard is already set when the fetch starts and its callback reads the
        // card's id and infos.
        loadGameInfos();
    }

    private void loadGameInfos(){
        GameCardApi.parseGameInfo(gameCard.getGameId(), new ResultCallback<List<GameInfoBean>>() {
            @Override
            public void onSuccess(List<GameInfoBean> gameInfoBeans) {
                // On a null or empty result the layout is left as inflated and infoViews stays
                // empty, so no nickname row is added either.
                if(gameInfoBeans == null || gameInfoBeans.isEmpty()){
                    return;
                }
                // Clears whatever the layout holds before the nickname row is added, so that row
                // always comes first.
                infoContainer.removeAllViews();
                addNickNameView();
                for(GameInfoBean gameInfoBean : gameInfoBeans){
                    GameInfoView infoView = new GameInfoView(context);
                    // Overlays the card's saved values on the fetched field by matching key; for
                    // example, a fetched field with key "areas" and a saved info with key "areas"
                    // and name "X" gets the saved id and name, and its row shows "X". If several
                    // saved infos share a key, the last one wins.
                    List<GameInfoBean> cardInfos = gameCard.getInfos();
                    if(cardInfos != null){
                        for(GameInfoBean cardInfo : cardInfos){
                            if(TextUtils.equals(gameInfoBean.getKey(), cardInfo.getKey())){
                                gameInfoBean.setId(cardInfo.getId());
                                gameInfoBean.setName(cardInfo.getName());
                            }
                        }
                    }
                    infoView.setGameInfo(gameInfoBean);
                    infoContainer.addView(infoView);
                    infoViews.add(infoView);
                }
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    /**
     * Builds the fixed first row under key "nickName", which is the key submitCard reads back.
     * When nickNameStatus is "1" the row shows the examine nickname instead of the plain one.
     */
    private void addNickNameView(){
        GameInfoBean gameInfoBean = new GameInfoBean();
        gameInfoBean.setTitle("游戏昵称");
        if(TextUtils.equals("1", gameCard.getNickNameStatus())){
            gameInfoBean.setName(gameCard.getNickNameExamine());
        }else{
            gameInfoBean.setName(gameCard.getNickName());
        }
        gameInfoBean.setHasOption(false);
        gameInfoBean.setKey("nickName");
        GameInfoView infoView = new GameInfoView(context);
        infoView.setGameInfo(gameInfoBean);
        infoContainer.addView(infoView);
        infoViews.add(infoView);
    }

    /**
     * Stops at the first row whose name is empty, shows a toast and submits nothing. Otherwise
     * each row's key maps to its getParams() value, not to its display name, and a repeated key
     * keeps the value of the later row.
     */
    private void saveCard(){
        Map<String, String> options = new HashMap<>();
        for (GameInfoView infoView : infoViews){
            GameInfoBean info = infoView.getGameInfo();
            if(!TextUtils.isEmpty(info.getName())){
                options.put(info.getKey(), info.getParams());
            }else{
                MessageToast.showMessage("请填写完整信息");
                return;
            }
        }
        submitCard(options);
    }

    /**
     * Reads four fixed keys; any key absent from the map is passed on as null. The card id and
     * game id come from the card loaded in setupViews.
     */
    private void submitCard(Map<String, String> options){
        String nickName = options.get("nickName");
        String systems = options.get("systems");
        String areas = options.get("areas");
        String grades = options.get("grades");
        GameCardApi.submitGameCard(gameCard.getId(), gameCard.getGameId(),
                nickName, systems, areas, grades, new ResultCallback<GameCardBean>() {
                    @Override
                    public void onSuccess(GameCardBean gameCardBeans) {
                        // A null result leaves the screen open with no message.
                        if(null != gameCardBeans){
                            // The caller sees RESULT_OK only after the server returns a card.
                            EventBus.getInstance().postEvent(58);
                            setResult(RESULT_OK);
                            finish();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // Errors show a toast only when the message is non-empty; otherwise the
                        // failure is silent.
                        if (!TextUtils.isEmpty(msg)) {
                            MessageToast.showMessage(msg);
                        }
                    }
                });
    }

    /**
     * The left button only dismisses the dialog. The right button dismisses it and then calls
     * deleteCards with the card id, and a true result follows the same event, result and finish
     * path as a successful save. Delete errors are ignored.
     */
    private void showDeleteDialog(){
        //弹窗
        DialogBuilder.with(context)
                .setMessage("是否删除当前游戏名片？")
                .setLeftText("取消").setLeftTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_333333))
                .setRightText("确定").setRightTextColor(ResourceUtils.parseColor("#65A6FF"))
                .setLeftClickListener(new DialogBuilder.DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        if(null != dialog){
                            dialog.dismiss();
                        }
                    }
                })
                .setRightClickListener(new DialogBuilder.DialogCancelListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        if(null != dialog){
                            dialog.dismiss();
                        }
                        GameCardApi.deleteCards(gameCard.getId(), new ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean success) {
                                if(success){
                                    EventBus.getInstance().postEvent(58);
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }

                            @Override
                            public void onError(int code, String msg) {

                            }
                        });
                    }
                }).show();
    }
}
