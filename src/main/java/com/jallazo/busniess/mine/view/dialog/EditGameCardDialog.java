/*
 * A bottom-sheet dialog where the user picks one of two game cards, chooses one option in each of
 * three option groups, writes a comment and submits it as a game card. openWithCallback stores the
 * requested game id and a result callback, then loadGameCards fetches the cards, picks the
 * starting card and shows the dialog only after that fetch succeeds. refreshGameCards refills the
 * three option lists shared with the grid adapters from the current card. Item clicks, card
 * switches and comment edits all end in updateConfirmState, which dims or restores the save
 * button. The save handler repeats the same check before submitting.
 */
package com.jallazo.busniess.mine.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.m7.imkfsdk.R;
import com.jallazo.business.AppContext;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.common.view.dialog.LoadingDialogFactory;
import com.jallazo.business.common.view.dialog.LoadingDialog;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.business.widget.GridSpaceItemDecoration;
import com.jallazo.busniess.gamecard.bean.GameCardBean;
import com.jallazo.busniess.gamecard.bean.GameInfoBean;
import com.jallazo.busniess.gamecard.api.GameCardApi;
import com.jallazo.busniess.userdata.adapter.GameItemAdapter;
import com.jallazo.lib.common.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class EditGameCardDialog extends BaseDialog {
    private Context context;
    private ImageView checkedIcon1;
    private ImageView checkedIcon2;
    private LinearLayout gameLayout2;
    private ImageView gameIcon2;
    private TextView gameName2;
    private RecyclerView sysRecyclerView;
    private RecyclerView areasRecyclerView;
    private RecyclerView levelRecyclerView;
    private GameItemAdapter areasAdapter, sysAdapter, levelAdapter;
    private TextView saveView;
    private ImageView closeView;
    private EditText commentInput;
    private LinearLayout gameLayout1;
    private ImageView gameIcon1;
    private TextView gameName1;
    /**
     * These three lists are handed to their adapters once in initView and are afterwards refilled
     * in place with clear/addAll, never reassigned.
     */
    private List<GameInfoBean> areaInfos = new ArrayList<>();
    private List<GameInfoBean> sysInfos = new ArrayList<>();
    private List<GameInfoBean> levelInfos = new ArrayList<>();
    private List<GameCardBean> gameCards = new ArrayList<>();
    /**
     * gameCard1 and gameCard2 are the first two fetched cards; currentCard is whichever of them is
     * selected, and its infos feed the option lists and its game id is submitted.
     */
    private GameCardBean gameCard1;
    private GameCardBean gameCard2;
    private GameCardBean currentCard;
    /**
     * Used only to choose which card is selected when the cards first load.
     */
    private String gameId;
    /**
     * Receives true after a successful submit; it is nulled on dismiss, so a submit that completes
     * after the dialog closes reports nothing to the caller.
     */
    private SingleCallback<Boolean> resultCallback;
    private LoadingDialog loadingDialog;
    private RelativeLayout rootLayout;
    private ImageView topImage;

    /**
     * Views and listeners are built here, but the dialog stays hidden until openWithCallback's
     * fetch succeeds.
     */
    public EditGameCardDialog(Context context) {
        super(context, R.style.common_dialog);
        initView(context);

    }

    @Override
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(context);
            loadingDialog.show();
        }
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void initView(final Context context) {
        // Stored first because showLoading and every hideSoftInput call rely on this field.
        this.context = context;
        View view = LayoutInflater.from(context).inflate(com.jallazo.wockaihei.R.layout.dialog_edit_game_card, null);
        setContentView(view);

        setupWindow();
        rootLayout = findViewById(R.id.rl_root);
        topImage = findViewById(com.jallazo.wockaihei.R.id.im_top);
        sysRecyclerView = findViewById(com.jallazo.wockaihei.R.id.sys_recyclerView);
        areasRecyclerView = findViewById(com.jallazo.wockaihei.R.id.areas_recyclerView);
        levelRecyclerView = findViewById(com.jallazo.wockaihei.R.id.level_recyclerView);
        saveView = findViewById(com.jallazo.wockaihei.R.id.tv_game_type_save);
        closeView = findViewById(com.jallazo.wockaihei.R.id.iv_close);
        gameLayout1 = findViewById(com.jallazo.wockaihei.R.id.ll_game1);
        gameIcon1 = findViewById(com.jallazo.wockaihei.R.id.im_game_icon1);
        gameName1 = findViewById(com.jallazo.wockaihei.R.id.tv_txt1);
        checkedIcon1 = findViewById(com.jallazo.wockaihei.R.id.im_game_checked1);
        gameLayout2 = findViewById(com.jallazo.wockaihei.R.id.ll_game2);
        gameIcon2 = findViewById(com.jallazo.wockaihei.R.id.im_game_icon2);
        gameName2 = findViewById(com.jallazo.wockaihei.R.id.tv_txt2);
        checkedIcon2 = findViewById(com.jallazo.wockaihei.R.id.im_game_checked2);

        commentInput = findViewById(com.jallazo.wockaihei.R.id.et_comment);

        // Tapping empty space in the sheet closes the soft keyboard.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenUtils.hideSoftInput(context, getWindow());
            }
        });

        // Area options use a two-column grid with 10dp spacing between items.
        GridLayoutManager areasLayoutManager = new GridLayoutManager(context, 2);
        areasRecyclerView.setLayoutManager(areasLayoutManager);
        areasRecyclerView.addItemDecoration(new GridSpaceItemDecoration(2, DimenUtils.dp2px(10), DimenUtils.dp2px(10)));
        areasAdapter = new GameItemAdapter(areaInfos);
        areasRecyclerView.setAdapter(areasAdapter);
        areasAdapter.setOnItemClickListener(new GameItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, GameInfoBean bean) {
                // Single choice within the group: every item is cleared, then the clicked one is
                // marked, and the whole list is redrawn because both the old and new choice
                // change.
                for (int i = 0; i < areaInfos.size(); i++) {
                    areaInfos.get(i).setSelected(false);
                }
                bean.setSelected(true);
                areasAdapter.notifyDataSetChanged();
                ScreenUtils.hideSoftInput(context, getWindow());
                // A new choice may complete the three selections, so the save button state is
                // recomputed.
                updateConfirmState();
            }
        });


        GridLayoutManager sysLayoutManager = new GridLayoutManager(context, 2);
        sysRecyclerView.setLayoutManager(sysLayoutManager);
        sysRecyclerView.addItemDecoration(new GridSpaceItemDecoration(2, DimenUtils.dp2px(10), DimenUtils.dp2px(10)));
        sysAdapter = new GameItemAdapter(sysInfos);
        sysRecyclerView.setAdapter(sysAdapter);
        sysAdapter.setOnItemClickListener(new GameItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, GameInfoBean bean) {
                for (int i = 0; i < sysInfos.size(); i++) {
                    sysInfos.get(i).setSelected(false);
                }
                bean.setSelected(true);
                sysAdapter.notifyDataSetChanged();
                ScreenUtils.hideSoftInput(context, getWindow());
                updateConfirmState();
            }
        });

        // Dropping the callback here means a later submit result is not reported to the caller.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                resultCallback = null;
                ScreenUtils.hideSoftInput(context, getWindow());
            }
        });


        // Level options use a three-column grid instead of two.
        GridLayoutManager grid = new GridLayoutManager(context, 3);
        levelRecyclerView.setLayoutManager(grid);
        levelRecyclerView.addItemDecoration(new GridSpaceItemDecoration(3, DimenUtils.dp2px(10), DimenUtils.dp2px(10)));
        levelAdapter = new GameItemAdapter(levelInfos);
        levelRecyclerView.setAdapter(levelAdapter);
        levelAdapter.setOnItemClickListener(new GameItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, GameInfoBean bean) {
                for (int i = 0; i < levelInfos.size(); i++) {
                    levelInfos.get(i).setSelected(false);
                }
                bean.setSelected(true);
                levelAdapter.notifyDataSetChanged();
                ScreenUtils.hideSoftInput(context, getWindow());
                updateConfirmState();
            }
        });

        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit to the comment re-checks whether saving is allowed.
                if (s == null) {
                    return;
                }
                updateConfirmState();
            }
        });

        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils.hideSoftInput(context, getWindow());
                // Each loop keeps the params of the last selected item in its group and counts all
                // selections across the three groups.
                String sysParams = "";
                String areaParams = "";
                String levelParams = "";
                int selectCount = 0;

                for (int i = 0; i < areaInfos.size(); i++) {
                    if (areaInfos.get(i).isSelected()) {
                        selectCount++;
                        areaParams = areaInfos.get(i).getParams();
                    }
                }

                for (int i = 0; i < levelInfos.size(); i++) {
                    if (levelInfos.get(i).isSelected()) {
                        selectCount++;
                        levelParams = levelInfos.get(i).getParams();
                    }
                }

                for (int i = 0; i < sysInfos.size(); i++) {
                    if (sysInfos.get(i).isSelected()) {
                        selectCount++;
                        sysParams = sysInfos.get(i).getParams();
                    }
                }

                // Save only when one option is chosen in each of the three groups and a comment is entered
                if (selectCount == 3 && !TextUtils.isEmpty(commentInput.getText().toString())) {
                    showLoading();
                    // The first argument is always an empty string; the game id comes from the
                    // current card, not from the id passed to openWithCallback, and the returned
                    // bean is not used.
                    GameCardApi.submitGameCard("", currentCard.getGameId(),
                            commentInput.getText().toString(), sysParams, areaParams, levelParams, new ResultCallback<GameCardBean>() {
                                @Override
                                public void onSuccess(GameCardBean bean) {
                                    // On success the caller gets true before the dialog is
                                    // dismissed and loading hidden.
                                    if (resultCallback != null) {
                                        resultCallback.onCallback(true);
                                    }
                                    dismiss();
                                    hideLoading();
                                }

                                @Override
                                public void onError(int errorCode, String message) {
                                    // On error the dialog stays open with the user's input intact,
                                    // and a fixed message is shown when the server sends none.
                                    hideLoading();
                                    MessageToast.showMessage(TextUtils.isEmpty(message) ? "网络异常" : message);
                                }
                            });
                }
            }
        });

        gameLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils.hideSoftInput(context, getWindow());
                // Switching cards replaces all three option lists with the new card's options, so
                // any choices made on the other card are no longer shown, and the save state is
                // recomputed.
                currentCard = gameCard1;
                refreshGameCards();
                updateConfirmState();
            }
        });

        gameLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenUtils.hideSoftInput(context, getWindow());
                currentCard = gameCard2;
                refreshGameCards();
                updateConfirmState();
            }
        });

        // Closing dismisses without calling the result callback.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }


    /**
     * Uses the same count as the save handler: e.g. area and level chosen, system not, gives 2, so
     * the button is drawn at half opacity. Only the alpha changes; the button stays clickable and
     * the save handler re-checks.
     */
    private void updateConfirmState() {
        int selectCount = 0;
        for (int i = 0; i < areaInfos.size(); i++) {
            if (areaInfos.get(i).isSelected()) {
                selectCount++;
            }
        }

        for (int i = 0; i < levelInfos.size(); i++) {
            if (levelInfos.get(i).isSelected()) {
                selectCount++;
            }
        }

        for (int i = 0; i < sysInfos.size(); i++) {
            if (sysInfos.get(i).isSelected()) {
                selectCount++;
            }
        }

        if (!TextUtils.isEmpty(commentInput.getText().toString()) && selectCount == 3) {
            saveView.setAlpha(1f);
        } else {
            saveView.setAlpha(0.5f);
        }
    }

    /**
     * Hides the keyboard before the window goes away, for the close button, a successful save and
     * any other dismiss call.
     */
    @Override
    public void dismiss() {
        ScreenUtils.hideSoftInput(context, getWindow());
        super.dismiss();
    }

    /**
     * Makes the sheet full width and 80% of the screen height, anchored to the bottom with a slide
     * animation; on a 2400px-tall screen that is 1920px.
     */
    private void setupWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Bottom sheet taking 80% of the screen height
        layoutParams.height = (int) (ScreenUtils.getScreenHeight(AppContext.getContext()) * 0.8f);
        layoutParams.gravity = Gravity.BOTTOM;
        window.setWindowAnimations(com.jallazo.wockaihei.R.style.AnimBottom);
        window.setAttributes(layoutParams);
    }

    /**
     * Requires gameCard1, gameCard2 and currentCard to be set and the current card's infos to hold
     * at least three entries: index 0 fills the system list, 1 the area list and 2 the level list.
     */
    private void refreshGameCards() {
        gameName1.setText(gameCard1.getName());
        ImageUtils.loadImage(gameIcon1.getContext(), gameIcon1, gameCard1.getIcon());

        gameName2.setText(gameCard2.getName());
        ImageUtils.loadImage(gameIcon2.getContext(), gameIcon2, gameCard2.getIcon());

        sysInfos.clear();
        sysInfos.addAll(currentCard.getInfos().get(0).getOptionList());
        sysAdapter.notifyDataSetChanged();

        areaInfos.clear();
        areaInfos.addAll(currentCard.getInfos().get(1).getOptionList());
        areasAdapter.notifyDataSetChanged();

        levelInfos.clear();
        levelInfos.addAll(currentCard.getInfos().get(2).getOptionList());
        levelAdapter.notifyDataSetChanged();

        // Identity comparison picks which tile is highlighted and which background and header
        // image the sheet uses.
        if (currentCard == gameCard1) {
            gameLayout1.setBackgroundResource(com.jallazo.wockaihei.R.drawable.game_big_item_selected);
            gameLayout2.setBackgroundResource(com.jallazo.wockaihei.R.drawable.game_big_item_unselected);
            checkedIcon1.setVisibility(View.VISIBLE);
            checkedIcon2.setVisibility(View.GONE);
            rootLayout.setBackgroundResource(R.drawable.bg_top_radius_wang_zhe_30);
            topImage.setImageResource(com.jallazo.wockaihei.R.drawable.wang_zhe_top);
        } else {
            gameLayout2.setBackgroundResource(com.jallazo.wockaihei.R.drawable.game_big_item_selected);
            gameLayout1.setBackgroundResource(com.jallazo.wockaihei.R.drawable.game_big_item_unselected);
            checkedIcon2.setVisibility(View.VISIBLE);
            checkedIcon1.setVisibility(View.GONE);
            rootLayout.setBackgroundResource(R.drawable.bg_top_radius_he_ping_30);
            topImage.setImageResource(com.jallazo.wockaihei.R.drawable.he_ping_top);
        }
    }

    /**
     * Entry point for callers: the callback is stored first, and the dialog appears only once
     * loadGameCards succeeds.
     */
    public void openWithCallback(String gameId, SingleCallback<Boolean> callback) {
        resultCallback = callback;
        this.gameId = gameId;
        loadGameCards();
    }

    private void loadGameCards() {

        showLoading();
        GameCardApi.fetchAllCards(new ResultCallback<List<GameCardBean>>() {
            @Override
            public void onSuccess(List<GameCardBean> result) {
                // The first two fetched cards become the two tiles; any further cards are ignored.
                gameCard1 = result.get(0);
                gameCard2 = result.get(1);

                // A game id equal to the second card's id opens on that card; any other id, null
                // included, falls back to the first card.
                if (TextUtils.equals(gameId, gameCard2.getGameId())) {
                    currentCard = gameCard2;
                } else {
                    currentCard = gameCard1;
                }

                refreshGameCards();
                updateConfirmState();
                // Shown only after the lists are filled and the save state set, so the sheet never
                // appears empty.
                show();
                hideLoading();
            }

            @Override
            public void onError(int errorCode, String message) {
                // On failure only a toast appears; the dialog is never shown, and the stored
                // callback is not called.
                MessageToast.showMessage(message);
                hideLoading();
            }
        });

    }
}
