/*
 * Builds and shows a bottom dialog for creating a fleet in a room, then sends the chosen options
 * to the server. loadConfig fetches the fleet configuration and turns its games into RoomGameBean
 * entries with jump type "0". It then appends the room's game entries from saved preferences,
 * selects the first entry and shows the dialog. selectGame and bindOptions rebuild the request,
 * seat and mode rows from the selected game's configuration and resize the window. The chosen
 * values are kept in the selected* fields. createFleet posts them through RoomApi and reports
 * success to the FleetCreateListener.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.cache.prefs.AppPrefs;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.widget.WrapContentLinearLayoutManager;
import com.jallazo.busniess.chatroom.adapter.FleetGameItemAdapter;
import com.jallazo.busniess.chatroom.bean.FleetConfigBean;
import com.jallazo.busniess.chatroom.bean.FleetConfigItemBean;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.RoomGameBean;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.chatroom.ktv.RoomApi;
import com.jallazo.busniess.gamecard.listener.ItemClickListener;
import com.jallazo.busniess.nativeh5.dialog.BottomH5Dialog;
import com.jallazo.busniess.polling.helper.PollingHelper;
import com.jallazo.common.imagepicker.utils.HDividerItemDecoration;
import com.jallazo.lib.common.util.ScreenUtils;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Must be built with an Activity context, because the question link casts the context to Activity;
 * loadConfig must run before the user can interact, since it sets roomId, config and games.
 */
public class CreateFleetDialog extends BaseDialog implements View.OnClickListener {
    private Context context;
    private TextView tvQuestion;
    private ImageView ivGameIcon;
    private TextView tvGameName;
    private TextView tvChangeGame;
    private TextView tvRequest; //请求标签
    private RecyclerView rvRequest;
    private TextView tvNumber; //人数标签
    private RecyclerView rvNumber;
    private TextView tvMode; //模式标签
    private RecyclerView rvMode;
    private TextView tvCreateFleet;
    /**
     * Set by loadConfig; read by createFleet, loadPollingGames and the game picker.
     */
    private String roomId;

    /**
     * Latest fetched configuration; bindOptions looks up per-game options in it by game id.
     */
    private FleetConfigBean config;
    private RoomGameBean selectedGame; //选中的游戏
    /**
     * Holds config games first, then preference games; the selected flag on each entry drives the
     * highlight in FleetGameDialog.
     */
    private List<RoomGameBean> games = new ArrayList<>();
    private String selectedArea; //选中的区服
    /**
     * Unlike area and mode, which store the option name, the seat holds the option id.
     */
    private String selectedSeat; //选中的人数
    private String selectedMode; //选中的模式

    /**
     * May be null; createFleet checks it before notifying.
     */
    private FleetCreateListener listener;

    public CreateFleetDialog(Context context) {
        super(context, R.style.WeslyDialog);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Views are looked up right after inflation, so every findViewById below depends on the
        // ids in dialog_create_fleet.
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_create_fleet, null));

        tvQuestion = findViewById(R.id.tv_question);
        ivGameIcon = findViewById(R.id.iv_game_icon);
        tvGameName = findViewById(R.id.tv_game_name);
        tvChangeGame = findViewById(R.id.tv_change_game);

        tvRequest = findViewById(R.id.tv_request);
        rvRequest = findViewById(R.id.rv_request);

        tvNumber = findViewById(R.id.tv_number);
        rvNumber = findViewById(R.id.rv_number);

        tvMode = findViewById(R.id.tv_mode);
        rvMode = findViewById(R.id.rv_mode);

        tvCreateFleet = findViewById(R.id.tv_create);

        tvQuestion.setOnClickListener(this);
        tvChangeGame.setOnClickListener(this);
        tvCreateFleet.setOnClickListener(this);

        // Starts at the taller 500dp height; bindOptions later shrinks it to 350dp when the game
        // has no fleet options.
        applyDefaultHeight();
    }

    /** 拉取配置并显示弹窗 */
    public void loadConfig(String roomId, FleetCreateListener listener) {
        // Returns before any network call when roomId is empty, so roomId and listener stay
        // unchanged.
        if (TextUtils.isEmpty(roomId)) {
            MessageToast.showMessage("");
            return;
        }
        this.roomId = roomId;
        this.listener = listener;

        RoomApi.fetchFleetConfig(roomId, new ResultCallback<FleetConfigBean>() {
            @Override
            public void onSuccess(FleetConfigBean bean) {
                // The callback runs after the request, so the dialog becomes visible only once
                // config and games are filled in.
                config = bean;
                // Clearing prevents entries from an earlier loadConfig call from being duplicated.
                games.clear();
                if (bean.getGames() != null) {
                    for (int i = 0; i < bean.getGames().size(); i++) {
                        RoomGameBean roomGameBean = new RoomGameBean();
                        roomGameBean.setGameId(bean.getGames().get(i).getId());
                        roomGameBean.setName(bean.getGames().get(i).getName());
                        roomGameBean.setIcon(bean.getGames().get(i).getIcon());
                        // Jump type "0" is what bindOptions checks to decide whether to look up
                        // per-game options in config.
                        roomGameBean.setJumpType("0"); // 开黑车标识
                        games.add(roomGameBean);
                    }
                }

                // 添加房间配置的游戏
                games.addAll(loadPollingGames(CreateFleetDialog.this.roomId));

                // 默认选中第一个游戏
                if (games.size() > 0) {
                    // Config games come before the preference games, so index 0 is the first
                    // config game when there is one; with no games at all, the dialog is never
                    // shown.
                    selectedGame = games.get(0);
                    games.get(0).setSelected(1);
                    selectGame(selectedGame);
                    show();
                } else {
                    MessageToast.showMessage("");
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Errors without a message fail silently and the dialog stays hidden.
                if (!TextUtils.isEmpty(msg)) {
                    MessageToast.showMessage(msg);
                }
            }
        });
    }

    /** 加载游戏配置 */
    private void bindOptions(FleetConfigBean config) {
        // Area and seat are reset on every game change; they stay empty when the new game has no
        // such list.
        selectedArea = "";
        selectedSeat = "";

        // 初始化默认模式选项
        List<FleetConfigItemBean> modes = new ArrayList<>();
        // These two fallback modes are always installed first; a game-specific mode list further
        // down replaces the adapter.
        FleetConfigItemBean item = new FleetConfigItemBean();
        item.setId("1");
        item.setName("");
        item.setSelected(1);
        modes.add(item);

        item = new FleetConfigItemBean();
        item.setId("2");
        item.setName("");
        item.setSelected(0);
        modes.add(item);

        WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        // Removing the old decoration before adding a new one keeps the spacing from piling up
        // when the user switches games and this method runs again.
        if (rvMode.getItemDecorationCount() > 0) {
            rvMode.removeItemDecorationAt(0);
        }
        rvMode.addItemDecoration(new HDividerItemDecoration(DimenUtils.dp2px(10), 0));
        rvMode.setLayoutManager(manager);
        // The default selection matches item 1, which is created with selected set to 1.
        selectedMode = modes.get(0).getName();
        FleetGameItemAdapter adapter = new FleetGameItemAdapter(modes, DimenUtils.dp2px(108), new ItemClickListener<FleetConfigItemBean>() {
            @Override
            public void onItemClick(int position, FleetConfigItemBean data) {
                selectedMode = data.getName();
            }
        });
        rvMode.setAdapter(adapter);

        // With a null config the request and seat rows keep their current visibility and the
        // window keeps its height.
        if (config != null) {
            // Only games built from config carry jump type "0"; preference games take the else
            // branch and hide the request and seat rows.
            if (selectedGame != null && "0".equals(selectedGame.getJumpType())) { // 开黑车标识
                // 获取游戏配置
                FleetConfigBean.Game game = null;
                // Games with jump type "0" are created only from config.getGames() in loadConfig,
                // so this list is the one they came from.
                for (int i = 0; i < config.getGames().size(); i++) {
                    if (TextUtils.equals(selectedGame.getGameId(), config.getGames().get(i).getId())) {
                        game = config.getGames().get(i);
                        break;
                    }
                }

                // A game found in config but lacking options is handled like a non-fleet game.
                if (game != null && game.getOptions() != null) {
                    tvRequest.setVisibility(View.VISIBLE);
                    rvRequest.setVisibility(View.VISIBLE);
                    tvNumber.setVisibility(View.VISIBLE);
                    rvNumber.setVisibility(View.VISIBLE);
                    // The height of 500dp leaves room for all three option rows.
                    setWindowHeight(DimenUtils.dp2px(500));

                    // --------------------------请求--------------------------
                    // 初始化请求选项
                    if (game.getOptions().getAreas() != null && game.getOptions().getAreas().getList() != null) {
                        // The option beans belong to config and keep selected flags from earlier
                        // bindings, so every item is reset here and only the first one is marked.
                        if (game.getOptions().getAreas().getList().size() > 0) {
                            for (int i = 0; i < game.getOptions().getAreas().getList().size(); i++) {
                                if (i == 0) {
                                    game.getOptions().getAreas().getList().get(0).setSelected(1);
                                    selectedArea = game.getOptions().getAreas().getList().get(0).getName();
                                } else {
                                    game.getOptions().getAreas().getList().get(i).setSelected(0);
                                }
                            }
                        }

                        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
                        if (rvRequest.getItemDecorationCount() > 0) {
                            rvRequest.removeItemDecorationAt(0);
                        }
                        rvRequest.addItemDecoration(new HDividerItemDecoration(DimenUtils.dp2px(10), 0));
                        rvRequest.setLayoutManager(linearLayoutManager);
                        // For a list of 3 or 4 areas the items stretch to fill the row (see
                        // calcItemWidth); other counts use 108dp.
                        FleetGameItemAdapter adapter2 = new FleetGameItemAdapter(game.getOptions().getAreas().getList(),
                                calcItemWidth(game.getOptions().getAreas().getList().size(), DimenUtils.dp2px(108)), new ItemClickListener<FleetConfigItemBean>() {
                            @Override
                            public void onItemClick(int position, FleetConfigItemBean data) {
                                selectedArea = data.getName();
                            }
                        });
                        rvRequest.setAdapter(adapter2);
                    }

                    // --------------------------人数--------------------------
                    // 初始化人数选项
                    if (game.getOptions().getSeats() != null && game.getOptions().getSeats().getList() != null) {
                        if (game.getOptions().getSeats().getList().size() > 0) {
                            for (int i = 0; i < game.getOptions().getSeats().getList().size(); i++) {
                                if (i == 0) {
                                    game.getOptions().getSeats().getList().get(0).setSelected(1);
                                    // Records the first seat's id, not its name, matching what the
                                    // click handler stores.
                                    selectedSeat = game.getOptions().getSeats().getList().get(0).getId();
                                } else {
                                    game.getOptions().getSeats().getList().get(i).setSelected(0);
                                }
                            }
                        }

                        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
                        if (rvNumber.getItemDecorationCount() > 0) {
                            rvNumber.removeItemDecorationAt(0);
                        }
                        rvNumber.addItemDecoration(new HDividerItemDecoration(DimenUtils.dp2px(10), 0));
                        rvNumber.setLayoutManager(linearLayoutManager);
                        // Seat items fall back to a narrower 78dp when there are not exactly 3 or
                        // 4 of them.
                        FleetGameItemAdapter adapter2 = new FleetGameItemAdapter(game.getOptions().getSeats().getList(),
                                calcItemWidth(game.getOptions().getSeats().getList().size(), DimenUtils.dp2px(78)), new ItemClickListener<FleetConfigItemBean>() {
                            @Override
                            public void onItemClick(int position, FleetConfigItemBean data) {
                                selectedSeat = data.getId();
                            }
                        });
                        rvNumber.setAdapter(adapter2);
                    }

                    // --------------------------模式--------------------------
                    // 初始化模式选项
                    if (game.getOptions().getMode() != null && game.getOptions().getMode().getList() != null) {
                        if (game.getOptions().getMode().getList().size() > 0) {
                            for (int i = 0; i < game.getOptions().getMode().getList().size(); i++) {
                                if (i == 0) {
                                    game.getOptions().getMode().getList().get(0).setSelected(1);
                                    // Overrides the fallback mode chosen above with the first
                                    // configured mode.
                                    selectedMode = game.getOptions().getMode().getList().get(0).getName();
                                } else {
                                    game.getOptions().getMode().getList().get(i).setSelected(0);
                                }
                            }
                        }

                        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
                        if (rvMode.getItemDecorationCount() > 0) {
                            rvMode.removeItemDecorationAt(0);
                        }
                        rvMode.addItemDecoration(new HDividerItemDecoration(DimenUtils.dp2px(10), 0));
                        rvMode.setLayoutManager(linearLayoutManager);
                        // Mode items always use a fixed 108dp width, whatever their count.
                        FleetGameItemAdapter adapter2 = new FleetGameItemAdapter(game.getOptions().getMode().getList(),
                                DimenUtils.dp2px(108), new ItemClickListener<FleetConfigItemBean>() {
                            @Override
                            public void onItemClick(int position, FleetConfigItemBean data) {
                                selectedMode = data.getName();
                            }
                        });
                        // Replaces the fallback mode adapter, so the two default modes disappear
                        // for this game.
                        rvMode.setAdapter(adapter2);
                    }

                } else { // 游戏没有配置开黑车
                    // The mode row is left visible here; only the request and seat rows are
                    // hidden, and the window drops to 350dp.
                    tvRequest.setVisibility(View.GONE);
                    rvRequest.setVisibility(View.GONE);
                    tvNumber.setVisibility(View.GONE);
                    rvNumber.setVisibility(View.GONE);
                    setWindowHeight(DimenUtils.dp2px(350));
                }
            } else { // 游戏没有配置开黑车
                tvRequest.setVisibility(View.GONE);
                rvRequest.setVisibility(View.GONE);
                tvNumber.setVisibility(View.GONE);
                rvNumber.setVisibility(View.GONE);
                setWindowHeight(DimenUtils.dp2px(350));
            }
        }
    }

    /**
     * The first argument is an item count at every call site. Example on a 1080px-wide screen at
     * density 3: with 3 items, 30dp=90px and 20dp=60px, so (1080-90-60)/3 = 310px each. With 4
     * items, (1080-90-90)/4 = 225px. Any other count returns defaultWidth.
     */
    private int calcItemWidth(int index, int defaultWidth) {
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int itemWidth;
        if (index == 3) {
            itemWidth = (screenWidth - DimenUtils.dp2px(30) - DimenUtils.dp2px(20)) / 3;
        } else if (index == 4) {
            itemWidth = (screenWidth - DimenUtils.dp2px(30) - DimenUtils.dp2px(30)) / 4;
        } else {
            return defaultWidth;
        }
        return itemWidth;
    }

    /**
     * A null bean changes nothing; otherwise the header is updated and all option rows are rebuilt
     * through bindOptions.
     */
    private void selectGame(RoomGameBean bean) {
        if (bean != null) {
            selectedGame = bean;
            tvGameName.setText(bean.getName());
            ImageUtils.loadRoundImage(context, ivGameIcon, selectedGame.getIcon(), DimenUtils.dp2px(16));
            bindOptions(config);
        }
    }

    /** 创建车队 */
    private void createFleet() {
        // Only the game and the mode are required; area and seat can be sent empty when the game
        // has no such lists.
        if (selectedGame == null) {
            MessageToast.showMessage("");
            return;
        }
        if (TextUtils.isEmpty(selectedMode)) {
            MessageToast.showMessage("");
            return;
        }
        // Passes the current selections at the moment of the click; the success callback reads the
        // fields again when it runs.
        RoomApi.createGameTeam(roomId, selectedArea, selectedSeat, selectedMode, selectedGame.getIcon(), selectedGame.getName(),
                selectedGame.getJumpType(), selectedGame.getGameId(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                if (listener != null) {
                    // The listener receives the field values as they are when the server answers.
                    listener.onFleetCreated(selectedArea, selectedSeat, selectedMode, selectedGame);
                }
                // The dialog only closes on success; on error it stays open so the user can retry.
                dismiss();
            }

            @Override
            public void onError(int code, String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    MessageToast.showMessage(msg);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; only the three views registered in initView reach this method.
        int id = v.getId();
        if (id == R.id.tv_create) {
            createFleet();

        } else if (id == R.id.tv_change_game) {
            // 切换游戏
            if (selectedGame != null) {
                // Syncs the selected flags with selectedGame before opening the picker, so the
                // current game shows as highlighted there.
                for (int i = 0; i < games.size(); i++) {
                    if (TextUtils.equals(selectedGame.getGameId(), games.get(i).getGameId())) {
                        games.get(i).setSelected(1);
                    } else {
                        games.get(i).setSelected(0);
                    }
                }
            }

            // The same games list is passed to the picker, so flags set here show up in the picker
            // and the reverse.
            new FleetGameDialog(context).showGames(roomId, games, new FleetGameDialog.OnGameSelectedListener() {
                @Override
                public void onGameSelected(RoomGameBean bean) {
                    if (bean != null) {
                        // Entries match by game id; a config game and a preference game with the
                        // same id would both be flagged.
                        CreateFleetDialog.this.selectedGame = bean;
                        for (int i = 0; i < games.size(); i++) {
                            if (TextUtils.equals(bean.getGameId(), games.get(i).getGameId())) {
                                games.get(i).setSelected(1);
                            } else {
                                games.get(i).setSelected(0);
                            }
                        }

                        // Rebuilds the header and option rows for the new game; the selections
                        // made for the previous game are lost.
                        selectGame(selectedGame);
                    }
                }
            });

        } else if (id == R.id.tv_question) {
            // Throws ClassCastException if the dialog was created with a non-Activity context.
            Activity activity = (Activity) context;
            int height = ScreenUtils.getScreenHeight(context);
            BottomH5Dialog dialog = new BottomH5Dialog(activity, height,
                    1, true);
            dialog.showUrl(ApiUrls.FLEET_QUESTION_URL);
        }
    }

    /**
     * 加载房间游戏配置
     */
    public static List<RoomGameBean> loadPollingGames(String roomId) {
        // Static, so it depends only on LiveRoomManager, AppPrefs and PollingHelper, never on
        // dialog state.
        LiveInfo info = LiveRoomManager.getInstance().getLiveInfo(roomId);
        String liveId = "";
        if (info != null) {
            // The room key has the form "liveType_subLiveType" and is matched against each entry's
            // site list.
            liveId = info.getLiveType() + "_" + info.getSubLiveType();
        }
        List<RoomGameBean> bannerList = new ArrayList<>();

        // Nothing is returned when the preference is missing or empty.
        String json = AppPrefs.getString("polling_voice_room_game", "");
        if (!StringUtils.isEmpty(json)) {
            try {
                // The saved value must be a JSON array of game objects; a parse failure drops to
                // the catch with an empty list.
                JSONArray gamesArray = new JSONArray(json);
                for (int i = 0; i < gamesArray.length(); i++) {
                    JSONObject item = gamesArray.optJSONObject(i);
                    JSONArray siteArray = item.optJSONArray("site");
                    boolean isFind = false;
                    if (siteArray != null && siteArray.length() > 0) {
                        StringBuilder builder = new StringBuilder();
                        for (int j = 0; j < siteArray.length(); j++) {
                            builder.append(siteArray.optString(j));
                            if (j != siteArray.length() - 1) {
                                builder.append(",");
                            }
                        }
                        // The site values are joined with commas and the room key is searched for
                        // as a substring. A site list that is exactly "0" matches every room.
                        if (builder.toString().contains(liveId) || TextUtils.equals("0", builder.toString())) {
                            isFind = true;
                        }
                    }
                    // An entry needs both its on/off flag and a site match; a missing or empty
                    // site array never matches.
                    if (item.optBoolean("onoff") && isFind) { //如果配置了开关为开，并且满足条件，才显示
                        // Only entries with jump type "6" or "8" become games; they keep that jump
                        // type, so bindOptions treats them as non-fleet games.
                        if ("6".equals(item.optString("jump_type")) || "8".equals(item.optString("jump_type"))) { // 开黑车标识
                            RoomGameBean bean = new RoomGameBean();
                            bean.setJumpType(item.optString("jump_type"));
                            bean.setGameId(item.optString("gameid"));
                            bean.setCover(item.optString("icon3"));
                            bean.setIcon(item.optString("icon"));
                            bean.setName(item.optString("name"));
                            bean.setUrl(item.optString("url"));
                            bean.setStartTime(item.optInt("start_t"));
                            bean.setEndTime(item.optInt("end_t"));
                            bean.setNeedShowTag(item.optBoolean("tag_onoff"));

                            // An entry without a game id is skipped while PollingHelper reports
                            // polling as blocked.
                            if (TextUtils.equals(bean.getGameId(), "")) {
                                if (PollingHelper.isPollingBlocked()) {
                                    continue;
                                }
                            }
                            bannerList.add(bean);
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception, such as a null item from optJSONObject, ends the loop; entries
                // added before it are still returned.
                e.printStackTrace();
            }
        }
        return bannerList;
    }

    private void applyDefaultHeight() {
        setWindowHeight(DimenUtils.dp2px(500));
    }

    /**
     * Applied on every game switch as well, so the animation and gravity settings are set again
     * each time.
     */
    private void setWindowHeight(int height) {
        Window window = getWindow();
        // Bottom gravity with MATCH_PARENT width turns the dialog into a full-width bottom sheet
        // of the given pixel height.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = height;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.AnimBottom);
    }

    /**
     * Called once per successful creation, with area and mode as names and seat as an id.
     */
    public interface FleetCreateListener {
        void onFleetCreated(String area, String seat, String mode, RoomGameBean selectedGame);
    }
}
