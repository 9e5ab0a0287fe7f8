/*
 * Shows the chat "more" panel as a four-column grid whose height matches the soft keyboard.
 * setGroupParams, setFamilyGroups and setOwner only store fields, so they must run before the view
 * is created, because onViewCreated builds the menu once from that state. When useRemoteMenu is
 * set, entries come from the polling_chat_group_game config filtered by group type; otherwise the
 * grid holds local entries, with alliance and tribe cards shown only when their groups and
 * conditions allow. Taps on local entries go to MenuActionListener, while remote entries open an
 * H5 page or a bottom H5 dialog with the group ids added to the URL.
 */
package com.jallazo.busniess.im.menu;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.app.activity.ActivityStack;
import com.jallazo.business.common.callback.BiCallback;
import com.jallazo.business.common.cache.WocPrefs;
import com.jallazo.business.common.prefs.store.ConfigManager;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceHelper;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.family.bean.FamilyGroupInfo;
import com.jallazo.busniess.gamecard.listener.ItemClickListener;
import com.jallazo.busniess.im.bean.MoreBtnBean;
import com.jallazo.busniess.nativeh5.dialog.BottomH5Dialog;
import com.jallazo.busniess.nativeh5.helper.H5Navigator;
import com.jallazo.common.keyboard.util.KeyboardUtils;
import com.jallazo.lib.common.utils.TimeFormatUtil;
import com.jallazo.lib.common.utils.JsonUtils;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomMoreFragment extends Fragment implements ViewPager.OnPageChangeListener {

    protected int getLayoutId() {
        return R.layout.fragment_more;
    }

    private MenuActionListener listener;
    private GameAdapter adapter;

    private RecyclerView menuRecycler;

    /**
     * Picks the menu source in setupMenu: true loads config entries, false builds the local
     * entries.
     */
    private boolean useRemoteMenu;
    /**
     * Read only by the alliance-card filter in setupMenu, so it must be set before the view is
     * created.
     */
    private boolean owner;
    /**
     * These four ids, together with groupType, are appended to every remote entry's URL on click;
     * groupType also filters config entries and picks the tracking branch.
     */
    private String familyGroupId;
    private String userFamilyId;
    private String smallGroupId;
    private String groupType;

    // 回调参数: 是否有该site的配置, 是否需要显示标签
    public static void checkGameEnabled(String site, BiCallback<Boolean, Boolean> callback) {
        String jsonStr = ConfigManager.getInstance().getString("polling_chat_group_game", "");
        boolean hasGame = false;
        boolean show = false;
        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                int startTime = jsonObject.optInt("start_t");
                int endTime = jsonObject.optInt("end_t");
                boolean needShowTag = jsonObject.optBoolean("tag_onoff");
                boolean isExists = jsonObject.optString("site").contains(site);
                if (isExists) {
                    hasGame = true;
                    if (needShowTag && TimeFormatUtil.isInTimeRange(startTime, endTime) && !TimeFormatUtil.isInTimeRange(WocPrefs.getLong("key_group_chat_game", 0L))) {
                        show = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (callback != null) {
            callback.onCallback(hasGame, show);
        }
    }

    /**
     * allianceGroup and tribeGroup are filled only by setFamilyGroups and are read both when the
     * menu is built and in the card click handlers.
     */
    private List<FamilyGroupInfo> familyGroups;
    private FamilyGroupInfo allianceGroup;
    private FamilyGroupInfo tribeGroup;

    // 存储游戏入口数据
    private List<MoreBtnBean> menuItems = new ArrayList<>();


    /**
     * The arguments bundle stays empty; all group state arrives through the setters and lives only
     * in fields.
     */
    public static CustomMoreFragment newInstance() {
        CustomMoreFragment fragment = new CustomMoreFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public void setGroupParams(String familyGroupId, String userFamilyId, String smallGroupId, String groupType, boolean useRemoteMenu) {
        this.familyGroupId = familyGroupId;
        this.userFamilyId = userFamilyId;
        this.smallGroupId = smallGroupId;
        this.groupType = groupType;
        this.useRemoteMenu = useRemoteMenu;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        menuRecycler = view.findViewById(R.id.rv_more);
        // Builds the menu each time a view is created, reading whatever the setters stored up to
        // now.
        setupMenu();
    }

    private void setupMenu() {
        // The fragment instance and this list can outlive a destroyed view, so clearing stops
        // entries from doubling when the view is recreated.
        menuItems.clear();
        if (useRemoteMenu) {
            menuItems.addAll(loadRemoteMenu());
        } else {
            MoreBtnBean albumItem = new MoreBtnBean();
            albumItem.setName("");
            albumItem.setIcon(R.drawable.ic_more_take_pic);
            albumItem.setLocal(true);
            menuItems.add(albumItem);

            //获取白名单用户列表
            String liveWhiteList = WocPrefs.getString("key_live_white_list", "");
            List<String> whiteList = JsonUtils.parseList(liveWhiteList, String.class);
            int userType = AccountManager.getUser(AppContext.getContext()).getUserType();
            // 过滤条件
            if (allianceGroup != null && (!whiteList.isEmpty()
                    || (TextUtils.equals(AccountManager.getUser(getContext()).getGender(), "0") && owner)
                    || userType == 1 || userType == 2 || userType == 5 ||
                    userType == 6 || userType == 7 || userType == 8)) {
                // 添加联盟入口
                MoreBtnBean allianceItem = new MoreBtnBean();
                allianceItem.setName("");
                allianceItem.setIcon(R.drawable.ic_more_family_card);
                allianceItem.setLocal(true);
                menuItems.add(allianceItem);

                EventTracker.trackExpose("");
            }

            // The tribe card depends only on a tribe group being present; no user checks apply.
            if (tribeGroup != null) {
                // 添加部落入口
                MoreBtnBean tribeItem = new MoreBtnBean();
                tribeItem.setName("");
                tribeItem.setLocal(true);
                tribeItem.setIcon(R.drawable.ic_more_team_card);
                menuItems.add(tribeItem);

                EventTracker.trackExpose("");
            }
        }

        menuRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // The decoration gets the same column count of 4 as the layout manager, so both must
        // change together.
        menuRecycler.addItemDecoration(new TopItemDividerItemDecoration(DimenUtils.dpToPx(20), 4));
        adapter = new GameAdapter(menuItems, groupType);
        menuRecycler.setAdapter(adapter);
        adapter.setItemClickListener(new ItemClickListener<MoreBtnBean>() {
            @Override
            public void onItemClick(int position, MoreBtnBean moreBtnItem) {
                String name = moreBtnItem.getName();
                // Local entries are dispatched by comparing their name with fixed labels; a name
                // that matches no case is ignored.
                if (moreBtnItem.isLocal()) {
                    switch (name) {
                        case "相册":
                            // 相册
                            if (listener != null) {
                                listener.onAlbumClick();
                            }
                            break;

                        case "拍摄":
                        // 拍摄
                            if (listener != null) {
                                listener.onCameraClick();
                            }
                            break;

                        case "猜拳":
                        case "骰子":
                            // 游戏
                            if (listener != null) {
                                listener.onGameClick(name);
                            }
                            break;

                        // Card clicks pass the group captured by setFamilyGroups, so the listener
                        // gets the group, not the menu item.
                        case "联盟名片":
                            // 联盟名片
                            EventTracker.trackClick("");
                            if (listener != null) {
                                listener.onAllianceCardClick(allianceGroup);
                            }
                            break;

                        case "部落名片":
                            // 部落名片
                            EventTracker.trackClick("");
                            if (listener != null) {
                                listener.onTribeCardClick(tribeGroup);
                            }
                            break;
                    }
                } else {
                    if (TextUtils.equals("1", groupType)) {
                        EventTracker.trackClick("", moreBtnItem.getId());
                    } else {
                        EventTracker.trackClick("", moreBtnItem.getId());
                    }
                    // The topmost activity hosts the page or dialog, not this fragment's own
                    // activity.
                    Activity curActivity = ActivityStack.top();
                    // Builds the query as familyGroupId, smallGroupId, groupType, userFamilyId in
                    // that order from the current fields.
                    String newUrl = StringUtils.appendParams(moreBtnItem.getUrl(), "familyGroupId=" + familyGroupId + "&smallGroupId=" + smallGroupId + "&groupType=" + groupType + "&userFamilyId=" + userFamilyId);
                    // scrollHeightType 0 opens a full H5 page; any other value opens a bottom
                    // dialog sized from per and the type.
                    if (moreBtnItem.getScrollHeightType() == 0) {
                        H5Navigator.openH5(curActivity, newUrl);
                    } else {
                        BottomH5Dialog dialog = new BottomH5Dialog(curActivity, moreBtnItem.getPer(), moreBtnItem.getScrollHeightType());
                        dialog.showUrl(newUrl);
                    }
                }
            }
        });
    }

    /**
     * Reads the same config as checkGameEnabled but keeps only entries whose site contains
     * groupType, turning each into a remote menu item. If parsing fails partway, the entries built
     * before the error are returned.
     */
    private List<MoreBtnBean> loadRemoteMenu() {
        List<MoreBtnBean> dataList = new ArrayList<>();
        String jsonStr = ConfigManager.getInstance().getString("polling_chat_group_game", "");
        if (!StringUtils.isEmpty(jsonStr)) {
            try {
                JSONArray jsonArray = new JSONArray(jsonStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonItem = jsonArray.optJSONObject(i);
                    boolean isExists = jsonItem.optString("site").contains(groupType);
                    if (isExists) {
                        MoreBtnBean moreBtnItem = new MoreBtnBean();
                        moreBtnItem.setIconUrl(jsonItem.optString("icon"));
                        moreBtnItem.setName(jsonItem.optString("name"));
                        moreBtnItem.setUrl(jsonItem.optString("url"));
                        moreBtnItem.setId(jsonItem.optString(""));
                        moreBtnItem.setStartTime(jsonItem.optInt("start_t"));
                        moreBtnItem.setEndTime(jsonItem.optInt("end_t"));
                        moreBtnItem.setNeedShowTag(jsonItem.optBoolean("tag_onoff"));
                        moreBtnItem.setScrollHeightType(jsonItem.optInt("scrollHeightType"));
                        // For type 1, per is treated as dp and converted, so per 300 becomes
                        // dpToPx(300) pixels; for any other type 300 is kept as it is.
                        if (moreBtnItem.getScrollHeightType() == 1) {
                            moreBtnItem.setPer(DimenUtils.dpToPx(jsonItem.optInt("per")));
                        } else {
                            moreBtnItem.setPer(jsonItem.optInt("per"));
                        }
                        dataList.add(moreBtnItem);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dataList;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // Rebinding reevaluates each tag's time window against the current time and repeats
            // exposure tracking for remote items.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Sets the root height to the keyboard height, so the panel takes the keyboard's place
        // when it is shown.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        int height = KeyboardUtils.getKeyboardHeight();
        params.height = height;
        view.setLayoutParams(params);

        return view;
    }

    // 设置家族组数据
    public void setFamilyGroups(List<FamilyGroupInfo> groups) {
        this.familyGroups = groups;
        if (familyGroups != null && !familyGroups.isEmpty()) {
            // 根据groupType设置对应的家族组
            for (FamilyGroupInfo group : familyGroups) {
                if (TextUtils.equals(group.getGroupType(), "1")) {
                    allianceGroup = group;
                } else if (TextUtils.equals(group.getGroupType(), "2")) {
                    tribeGroup = group;
                }
            }

        }
    }

    // 设置房主
    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    public void setListener(MenuActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    public interface MenuActionListener {
        void onAlbumClick();  // 相册点击事件

        void onCameraClick();

        void onGameClick(String gameName);  // 游戏点击事件

        void onAllianceCardClick(FamilyGroupInfo allianceGroup);  // 联盟名片点击事件

        void onTribeCardClick(FamilyGroupInfo tribeGroup);  // 部落名片点击事件
    }

    /**
     * Binds menu items to grid cells and sends taps back through itemClickListener; it holds the
     * fragment's list, not a copy.
     */
    private static class GameAdapter extends RecyclerView.Adapter<GameAdapter.GameViewHolder> {
        private final List<MoreBtnBean> items;
        private ItemClickListener<MoreBtnBean> itemClickListener;
        private String groupType;

        public void setItemClickListener(ItemClickListener<MoreBtnBean> itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        public GameAdapter(List<MoreBtnBean> items, String groupType) {
            this.items = items;
            this.groupType = groupType;
        }

        @NonNull
        @Override
        public GameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_chat_group_more, parent, false);
            return new GameViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull GameViewHolder holder, int position) {
            MoreBtnBean item = items.get(position);
            holder.nameText.setText(item.getName());
            // An empty iconUrl means a local entry, so its drawable id is resolved through
            // ResourceHelper; both branches pass the same 12dp size argument.
            if (TextUtils.isEmpty(item.getIconUrl())) {
                ImageUtils.loadImageWithSize(holder.coverImage.getContext(), holder.coverImage, ResourceHelper.getResourceUrl(item.getIcon()), DimenUtils.dpToPx(12));
            } else {
                // 加载封面图片
                ImageUtils.loadImageWithSize(holder.coverImage.getContext(), holder.coverImage, item.getIconUrl(), DimenUtils.dpToPx(12));
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 处理点击事件
                    if (itemClickListener != null) {
                        // position is captured at bind time and is valid because items are only
                        // changed with full data set changes.
                        itemClickListener.onItemClick(position, item);
                    }
                }
            });

            // Exposure is tracked only for remote items and only when groupType is "1" or "2"; it
            // fires on every bind, so scrolling or rebinding repeats it.
            if (!item.isLocal()) {
                if (TextUtils.equals("1", groupType)) {
                    EventTracker.trackExpose("", item.getId());
                } else if (TextUtils.equals("2", groupType)) {
                    EventTracker.trackExpose("", item.getId());
                }
            }

            int startTime = item.getStartTime();
            int endTime = item.getEndTime();
            if (item.isNeedShowTag() && TimeFormatUtil.isInTimeRange(startTime, endTime)) {
                holder.startIcon.setVisibility(View.VISIBLE);
                holder.timeText.setVisibility(View.VISIBLE);
                holder.timeText.setText(startTime + "" + endTime + "");
            } else {
                holder.startIcon.setVisibility(View.GONE);
                holder.timeText.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Caches the cell's four views once per holder so binding needs no lookups.
         */
        public static class GameViewHolder extends RecyclerView.ViewHolder {
            private final ImageView coverImage;
            private final TextView nameText;
            private final TextView timeText;
            private final ImageView startIcon;

            public GameViewHolder(@NonNull View itemView) {
                super(itemView);
                coverImage = itemView.findViewById(R.id.iv_cover);
                nameText = itemView.findViewById(R.id.tv_game_name);
                timeText = itemView.findViewById(R.id.tv_time);
                startIcon = itemView.findViewById(R.id.im_game_start);
            }
        }
    }
}
