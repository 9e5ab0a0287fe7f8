/*
 * Lists the game types from GameCardApi.fetchGameTypes in a vertical RecyclerView through
 * GameNameTypeAdapter, which shares the gameTypes list. Tapping a game opens
 * GameCardCreateActivity with that GameCardBean under request code 100. When that screen returns
 * RESULT_OK, this activity also sets RESULT_OK and finishes, so the success is passed back one
 * more level.
 */
package com.jallazo.busniess.gamecard.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.gamecard.adapter.GameNameTypeAdapter;
import com.jallazo.busniess.gamecard.listener.ItemClickListener;
import com.jallazo.busniess.gamecard.bean.GameCardBean;
import com.jallazo.busniess.gamecard.bean.GameTypeBean;
import com.jallazo.busniess.gamecard.api.GameCardApi;
import com.jallazo.busniess.main.adapter.VDividerItemDecoration;
import com.jallazo.common.view.widget.TitleBar;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;

public class GameSelectActivity extends BaseActivity {

    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private GameNameTypeAdapter adapter;
    /**
     * The same list object is handed to the adapter, so loadGameTypes changes it in place and then
     * notifies; replacing the reference would leave the adapter showing the old list.
     */
    private List<GameTypeBean> gameTypes = new ArrayList<>();

    /**
     * A null bean gets a toast and nothing is launched; otherwise the bean is passed on under the
     * same "key_game_card" extra name that the edit screen reads.
     */
    private ItemClickListener<GameCardBean> optionListener = new ItemClickListener<GameCardBean>() {
        @Override
        public void onItemClick(int pos, GameCardBean gameCardBean) {
            if(null == gameCardBean){
                MessageToast.showMessage("请选择游戏");
                return;
            }
            Intent intent = new Intent(context, GameCardCreateActivity.class);
            intent.putExtra("key_game_card", gameCardBean);
            // Request code 100 is the one value onActivityResult acts on.
            startActivityForResult(intent, 100);
        }
    };

    @Override
    protected boolean isTitleBarHidden() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_select_activity);
        initViews();
        setupViews();
    }

    private void initViews() {
        titleBar = findViewById(R.id.title);
        recyclerView = findViewById(R.id.rv_game);
    }

    private void setupViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        adapter = new GameNameTypeAdapter(context, gameTypes, optionListener);
        recyclerView.setAdapter(adapter);
        // Adds item spacing of 10dp for each of the two values.
        recyclerView.addItemDecoration(new VDividerItemDecoration(DimenUtils.dp2px(10), DimenUtils.dp2px(10)));

        titleBar.setTitelText("游戏名片");
        titleBar.setTitelTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_111111));
        titleBar.setDividerVisible(false);
        titleBar.setLeftImgBtnImg(R.drawable.im_ic_chat_back);
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        loadGameTypes();
    }

    private void loadGameTypes() {
        GameCardApi.fetchGameTypes(new ResultCallback<List<GameTypeBean>>() {
            @Override
            public void onSuccess(List<GameTypeBean> gameTypeBeans) {
                // A null or empty result keeps whatever list is already shown.
                if (gameTypeBeans == null || gameTypeBeans.isEmpty()) {
                    return;
                }
                gameTypes.clear();
                gameTypes.addAll(gameTypeBeans);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int code, String msg) {
                // The message is shown as given, with no check for an empty value.
                MessageToast.showMessage(msg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both RESULT_OK and request code 100 are required; any other result leaves this screen
        // open.
        if(resultCode == RESULT_OK){
            if(requestCode == 100){
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
