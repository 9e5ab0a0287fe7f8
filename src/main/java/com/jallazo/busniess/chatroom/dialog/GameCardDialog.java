/*
 * Shows a bottom sheet where the user picks one of two game cards and then one area, one level and
 * one mode option, and submits that choice for the current live room. The caller uses open(),
 * which stores the game id and result callback and starts loadCards(). That fetches the cards,
 * picks the card to show first, lets refreshCardInfo() rebuild all four option lists, and only
 * then shows the dialog. Each list is single-select, and picking a card in the top list swaps
 * selectedCard and rebuilds everything. The save button reads the selected names, and only a
 * success response dismisses the dialog and reports true through the callback.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.m7.imkfsdk.R;
import com.jallazo.business.ApiUrls;
import com.jallazo.business.AppContext;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.common.view.dialog.LoadingDialog;
import com.jallazo.business.common.view.dialog.LoadingDialogFactory;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.widget.GridSpaceItemDecoration;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.gamecard.bean.GameCardBean;
import com.jallazo.busniess.gamecard.bean.GameInfoBean;
import com.jallazo.busniess.gamecard.api.GameCardApi;
import com.jallazo.busniess.nativeh5.dialog.BottomH5Dialog;
import com.jallazo.busniess.userdata.adapter.GameItemAdapter;
import com.jallazo.lib.common.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class GameCardDialog extends BaseDialog {

    private ImageView im_top;
    private LoadingDialog loadingDialog;
    private Context context;

    /**
     * These four lists are the live backing data of the four adapters below. They must be changed
     * in place (clear/addAll) and never reassigned, or the adapters would keep showing the old
     * lists.
     */
    private List<GameInfoBean> areaList = new ArrayList<>();
    private List<GameInfoBean> sysList = new ArrayList<>();
    private List<GameInfoBean> levelList = new ArrayList<>();
    private List<GameInfoBean> modelList = new ArrayList<>();

    private RecyclerView sysRecyclerView;
    private RecyclerView areasRecyclerView;
    private RecyclerView levelRecyclerView;
    private RecyclerView modelRecyclerView;
    private GameItemAdapter areaAdapter;
    private GameItemAdapter sysAdapter;
    private GameItemAdapter levelAdapter;
    private GameItemAdapter modelAdapter;
    private TextView tv_game_type_save;

    /**
     * The two cards are taken by position from the fetch result: index 0 is kingCard and index 1
     * is peaceCard. Switching cards, the header artwork and the submit parameters all rely on
     * this.
     */
    private GameCardBean kingCard;
    private GameCardBean peaceCard;

    /**
     * Always points at the same object as kingCard or peaceCard once loading succeeds.
     * refreshCardInfo() compares it by identity to choose the background.
     */
    private GameCardBean selectedCard;

    private RelativeLayout rl_root;

    private ImageView im_rules;

    private ImageView iv_close;

    /**
     * Set by open() and cleared on dismiss, so a submit that succeeds after the dialog was closed
     * reports nothing.
     */
    private SingleCallback<Boolean> resultCallback;

    private String gameId;

    @Override
    public void showLoading() {
        // Creates the loading dialog lazily from the stored context on first use and reuses it
        // afterwards.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(context);
            loadingDialog.show();
        }
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        // Safe to call even if showLoading() never ran, because of the null and isShowing checks.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public GameCardDialog(@NonNull Context context) {
        super(context, R.style.common_dialog);
        initViews(context);
    }

    private void initViews(Context mContext) {
        this.context = mContext;
        // The layout must be set as content before setupWindow() and the findViewById calls,
        // because both work on the window's content.
        View view = LayoutInflater.from(mContext).inflate(com.jallazo.wockaihei.R.layout.dialog_audio_room_game_card, null);
        setContentView(view);
        setupWindow();
        rl_root = findViewById(R.id.rl_root);
        im_top = findViewById(com.jallazo.wockaihei.R.id.im_top);
        sysRecyclerView = findViewById(com.jallazo.wockaihei.R.id.sys_recyclerView);
        areasRecyclerView = findViewById(com.jallazo.wockaihei.R.id.areas_recyclerView);
        levelRecyclerView = findViewById(com.jallazo.wockaihei.R.id.level_recyclerView);
        tv_game_type_save = findViewById(com.jallazo.wockaihei.R.id.tv_game_type_save);
        iv_close = findViewById(com.jallazo.wockaihei.R.id.iv_close);
        modelRecyclerView = findViewById(com.jallazo.wockaihei.R.id.model_recyclerView);

        im_rules = findViewById(com.jallazo.wockaihei.R.id.im_rules);
        im_rules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context is cast to Activity here, so the dialog must be built with an
                // Activity context for the rules page to open. The rules page opens at full screen
                // height.
                BottomH5Dialog bottomH5Dialog = new BottomH5Dialog((Activity) mContext, ScreenUtils.getScreenHeight(getContext()), 1, true);
                bottomH5Dialog.showUrl(ApiUrls.gameRulesUrl);
            }
        });

        rl_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the sheet background only reapplies the system UI state for this window;
                // it does not dismiss the dialog.
                ScreenUtils.updateSystemUi(mContext, getWindow());
            }
        });


        // Areas use a 2-column grid with 10dp spacing. The decoration's first argument must match
        // the span count, here 2.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        areasRecyclerView.setLayoutManager(gridLayoutManager);
        areasRecyclerView.addItemDecoration(new GridSpaceItemDecoration(2, DimenUtils.dp(10), DimenUtils.dp(10)));
        areaAdapter = new GameItemAdapter(areaList);
        areasRecyclerView.setAdapter(areaAdapter);
        areaAdapter.setOnItemClickListener(new GameItemAdapter.OnItemClickListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onItemClick(int index, GameInfoBean item) {
                // Clearing every flag before setting the tapped one keeps at most one selected
                // area. The save button depends on this and reads only the first selected item.
                for (int i = 0; i < areaList.size(); i++) {
                    areaList.get(i).setSelected(false);
                }
                item.setSelected(true);
                areaAdapter.notifyDataSetChanged();
                ScreenUtils.updateSystemUi(mContext, getWindow());
            }
        });

        GridLayoutManager sysGridLayoutManager = new GridLayoutManager(mContext, 2);
        sysRecyclerView.setLayoutManager(sysGridLayoutManager);
        sysRecyclerView.addItemDecoration(new GridSpaceItemDecoration(2, DimenUtils.dp(10), DimenUtils.dp(10)));
        sysAdapter = new GameItemAdapter(sysList);
        sysRecyclerView.setAdapter(sysAdapter);
        sysAdapter.setOnItemClickListener(new GameItemAdapter.OnItemClickListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onItemClick(int index, GameInfoBean item) {
                for (int i = 0; i < sysList.size(); i++) {
                    sysList.get(i).setSelected(false);
                }
                item.setSelected(true);
                // Switches the card by comparing the tapped item's id with kingCard's game id; any
                // other id falls back to peaceCard. No notify is needed here because
                // refreshCardInfo() rebuilds sysList and notifies every adapter.
                if (TextUtils.equals(item.getId(), kingCard.getGameId())) {
                    selectedCard = kingCard;
                } else {
                    selectedCard = peaceCard;
                }
                refreshCardInfo();
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dropping the callback on dismiss means a later open() must pass a new one.
                // Reusing the instance without open() would report nothing.
                resultCallback = null;
                ScreenUtils.updateSystemUi(mContext, getWindow());
            }
        });

        // Levels use a 3-column grid, matched by the 3 given to the spacing decoration.
        GridLayoutManager levelGridLayoutManager = new GridLayoutManager(mContext, 3);
        levelRecyclerView.setLayoutManager(levelGridLayoutManager);
        levelRecyclerView.addItemDecoration(new GridSpaceItemDecoration(3, DimenUtils.dp(10), DimenUtils.dp(10)));
        levelAdapter = new GameItemAdapter(levelList);
        levelRecyclerView.setAdapter(levelAdapter);
        levelAdapter.setOnItemClickListener(new GameItemAdapter.OnItemClickListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onItemClick(int index, GameInfoBean item) {
                for (int i = 0; i < levelList.size(); i++) {
                    levelList.get(i).setSelected(false);
                }
                item.setSelected(true);
                levelAdapter.notifyDataSetChanged();
                ScreenUtils.updateSystemUi(mContext, getWindow());
            }
        });

        // Modes use the same 3-column layout as levels, and the mode handler below uses the same
        // single-select rule.
        modelRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        modelRecyclerView.addItemDecoration(new GridSpaceItemDecoration(3, DimenUtils.dp(10), DimenUtils.dp(10)));
        modelAdapter = new GameItemAdapter(modelList);
        modelRecyclerView.setAdapter(modelAdapter);
        modelAdapter.setOnItemClickListener(new GameItemAdapter.OnItemClickListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onItemClick(int index, GameInfoBean item) {
                for (int i = 0; i < modelList.size(); i++) {
                    modelList.get(i).setSelected(false);
                }
                item.setSelected(true);
                modelAdapter.notifyDataSetChanged();
            }
        });

        tv_game_type_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils.updateSystemUi(mContext, getWindow());
                String area = "";
                String level = "";
                String model = "";
                // Counts one for each group that has a selection, so a value of 3 means area,
                // level and mode were all chosen. For example, if only area and level are picked,
                // the count is 2 and the save falls through to the warning toast.
                int selectedCount=0;
                for (int i = 0; i < areaList.size(); i++) {
                    if (areaList.get(i).isSelected()){
                        area = areaList.get(i).getName();
                        selectedCount ++;
                        // The break stops at the first selected item in each group, so a group
                        // adds at most 1 to the count.
                        break;
                    }
                }
                for (int i = 0; i < levelList.size(); i++) {
                    if (levelList.get(i).isSelected()){
                        level = levelList.get(i).getName();
                        selectedCount ++;
                        break;
                    }
                }
                for (int i = 0; i < modelList.size(); i++) {
                    if (modelList.get(i).isSelected()){
                        model = modelList.get(i).getName();
                        selectedCount ++;
                        break;
                    }
                }
                // area, level and mode must all be chosen
                if (selectedCount == 3){
                    showLoading();
                    // Sends the card's getId() and getName() along with the selected option names,
                    // tied to the live id that LiveRoomManager currently reports.
                    GameCardApi.submitRoomGame(LiveRoomManager.getInstance().getCurrentLiveId(), selectedCard.getId(), selectedCard.getName(), area, level, model, new ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean data) {
                            hideLoading();
                            // Dismissing first clears nothing the callback needs, because
                            // resultCallback is read right after. The dismiss listener sets it to
                            // null, so if dismiss triggers the listener synchronously the callback
                            // will not be called.
                            dismiss();
                            if (resultCallback!=null){
                                resultCallback.onCallback(true);
                            }
                            MessageToast.showMessage("正在为你寻找给力队友");
                        }

                        @Override
                        public void onError(int code, String error) {
                            // On error the dialog stays open with its selections kept, so the user
                            // can retry.
                            MessageToast.showMessage(error);
                            hideLoading();
                        }
                    });
                }else {
                    MessageToast.showMessage("还有未选择的招募条件");
                }

            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


    }

    @Override
    public void dismiss() {
        // Reapplies the system UI flags before the normal dismiss, the same way the click handlers
        // do.
        ScreenUtils.updateSystemUi(context, getWindow());
        super.dismiss();
    }

    private void setupWindow() {
        final Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The sheet takes 80% of the screen height, so a 2000px screen gives lp.height = 1600.
        lp.height = (int) (ScreenUtils.getScreenHeight(AppContext.getAppContext()) * 0.8f);
        lp.gravity = Gravity.BOTTOM;
        window.setWindowAnimations(com.jallazo.wockaihei.R.style.AnimBottom);
        window.setAttributes(lp);
    }

    @SuppressLint("NotifyDataSetChanged")
    private void refreshCardInfo() {
        // Builds the card list again from both cards. Only the entry whose id equals
        // selectedCard's game id is marked selected.
        sysList.clear();
        GameInfoBean sysItem = new GameInfoBean();
        sysItem.setId(kingCard.getGameId());
        sysItem.setName(kingCard.getName());
        sysItem.setSelected(TextUtils.equals(selectedCard.getGameId(), sysItem.getId()));
        sysList.add(sysItem);
        sysItem = new GameInfoBean();
        sysItem.setId(peaceCard.getGameId());
        sysItem.setName(peaceCard.getName());
        sysItem.setSelected(TextUtils.equals(selectedCard.getGameId(), sysItem.getId()));
        sysList.add(sysItem);
        sysAdapter.notifyDataSetChanged();

        areaList.clear();
        // Options are read from infos indexes 1, 2 and 3 (area, level, mode), so each card needs
        // at least four infos or get() throws. Index 0 is not used here. addAll adds the option
        // objects themselves, so the selection flags set later are written onto the card's own
        // option objects.
        List<GameInfoBean> infoBeans = selectedCard.getInfos().get(1).getOptionList();
        areaList.addAll(infoBeans);
        areaAdapter.notifyDataSetChanged();

        levelList.clear();
        infoBeans = selectedCard.getInfos().get(2).getOptionList();
        levelList.addAll(infoBeans);
        levelAdapter.notifyDataSetChanged();

        modelList.clear();
        infoBeans = selectedCard.getInfos().get(3).getOptionList();
        modelList.addAll(infoBeans);
        modelAdapter.notifyDataSetChanged();

        // Compares by identity (not equals) to choose the header and background artwork for the
        // current card.
        if (selectedCard == kingCard){
            rl_root.setBackgroundResource(R.drawable.bg_top_radius_wang_zhe_30);
            im_top.setImageResource(com.jallazo.wockaihei.R.drawable.wang_zhe_top);
        }else {
            rl_root.setBackgroundResource(R.drawable.bg_top_radius_he_ping_30);
            im_top.setImageResource(com.jallazo.wockaihei.R.drawable.he_ping_top);
        }
    }

    /**
     * The entry point for showing the dialog; the dialog does not show itself until the cards have
     * loaded.
     */
    public void open(String gameId, SingleCallback<Boolean> resultCallback) {
        this.resultCallback = resultCallback;
        this.gameId = gameId;
        loadCards();
    }

    private void loadCards(){
        showLoading();
        GameCardApi.fetchAllCards(new ResultCallback<List<GameCardBean>>() {
            @Override
            public void onSuccess(List<GameCardBean> data) {
                // Requires at least two cards in the response; a shorter list throws here.
                kingCard = data.get(0);
                peaceCard = data.get(1);
                // Preselects peaceCard only when the given gameId matches it exactly. A null,
                // empty or unknown gameId selects kingCard.
                if (TextUtils.equals(gameId, peaceCard.getGameId())) {
                    selectedCard = peaceCard;
                } else {
                    selectedCard = kingCard;
                }
                refreshCardInfo();
                // Showing happens only after the lists are filled. On error the dialog is never
                // shown and only a toast appears.
                show();
                hideLoading();
            }

            @Override
            public void onError(int code, String error) {
                MessageToast.showMessage(error);
                hideLoading();
            }
        });
    }
}
