/*
 * A gift panel page that loads a gift list for its source and panel type and splits it into
 * ViewPager pages of eight gifts, each a RecyclerView in a four-column grid, with a row of page
 * dots. GiftDataManager delivers the list, and the pages are rebuilt only when the returned sign
 * changes; the list is then cached under the panel type. One checked gift is tracked across all
 * pages through curPage, selectedPosition (global index) and selectedIndexInPage (index within its
 * page). Changes are reported through the GiftRequestCallback and the GiftSelectListener.
 * Subclasses supply the panel type and may adjust the list in onDataLoaded before the pages are
 * built.
 */
package com.jallazo.busniess.gift.pager;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jallazo.lib.common.util.DensityUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.gift.adapter.GiftAdapter;
import com.jallazo.busniess.gift.adapter.GiftPageAdapter;
import com.jallazo.busniess.gift.entity.GiftComponent;
import com.jallazo.busniess.gift.entity.GiftEntity;
import com.jallazo.busniess.gift.helper.GiftDataManager;
import com.jallazo.busniess.gift.resource.GiftTypes;
import com.jallazo.busniess.gift.listener.GiftLoadCallback;
import com.jallazo.busniess.gift.listener.GiftRequestCallback;
import com.jallazo.busniess.gift.listener.GiftSelectListener;
import com.jallazo.busniess.gift.listener.GiftItemClickListener;
import com.jallazo.busniess.gift.upgrade.UpgradeGiftManager;
import com.jallazo.busniess.main.view.pager.BasePager;
import com.jallazo.lib.common.utils.TypeUtils;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物Pager的基类
 * <p>
 */

public abstract class GiftBaseTabPager extends BasePager implements ViewPager.OnPageChangeListener{
    protected ViewPager viewPager;
    /**
     * One adapter per page, indexed by page number; set to null when the loaded list is empty.
     */
    protected GiftAdapter[] giftAdapters;
    //为true时刷新数据后重置为选中第一个
    protected boolean resetSelection = true;
    //当前页码
    protected int curPage;
    //记录当前页内被选中的角标（小于8）
    protected int selectedIndexInPage;
    //记录被选中的全局角标
    protected int selectedPosition;
    private LinearLayout pointLayout;
    private TextView tvDataNull;

    protected GiftEntity curGiftEntity;
    protected GiftComponent curComponent;
    protected GiftRequestCallback giftChangeListener;

    /**
     * Page indicator dots, one per page; rebuilt by setPointLayout whenever their count no longer
     * equals pageCount.
     */
    private ImageView[] points;
    //总页数
    private int pageCount;
    /**
     * Makes the first onShow run a forced load before the regular one.
     */
    private boolean firstLoad = true;
    /**
     * Sign of the list last used to build the pages; a load with an equal sign keeps the current
     * pages and selection.
     */
    private String dataSign;
    private GiftSelectListener itemClickListener;

    //场景角标
    private int source;

    public int getSource(){
        return source;
    }

    /**
     * Counts only the adapter of the current page, so it is 0 when there are no adapters or
     * curPage is past the last one.
     */
    public int getCount() {
        if (giftAdapters != null && giftAdapters.length > curPage) {
            return giftAdapters[curPage].getItemCount();
        }
        return 0;
    }

    public GiftEntity getCurGiftEntity() {
        return curGiftEntity;
    }

    public GiftComponent getCurComponent(){
        return curComponent;
    }

    public GiftBaseTabPager(Context context, int source) {
        super(context);
        this.source = source;
        init();
    }

    public GiftBaseTabPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Only this setter applies the theme; the constructor stores the source without restyling the
     * empty hint or the adapters.
     */
    public void setGiftSource(int source){
        this.source = source;
        applySourceTheme();
    }

    /**
     * Picks the empty hint's text colour and top drawable by whether the source is type one, then
     * pushes the same source to every existing page adapter.
     */
    private void applySourceTheme(){
        if (GiftTypes.isTypeOne(source)){
            tvDataNull.setTextColor(0xFFC8CACC);
            tvDataNull.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_gift_white_pack_null, 0, 0);
        } else {
            tvDataNull.setTextColor(0x66D7E4FF);
            tvDataNull.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_gift_black_pack_null, 0, 0);
        }
        if (giftAdapters != null){
            GiftAdapter[] adapters = giftAdapters;
            int length = adapters.length;
            for(int index = 0; index < length; ++index) {
                GiftAdapter item = adapters[index];
                item.setTheme(source);
            }
        }
    }

    public void setCurGiftComponent(GiftComponent component){
        curComponent = component;
    }

    public void setItemClickListener(GiftSelectListener listener) {
        itemClickListener = listener;
    }

    public void setOnGiftChangeListener(GiftRequestCallback iGiftChange){
        giftChangeListener = iGiftChange;
    }

    protected void init() {
        inflate(getContext(), R.layout.gift_pager_layout, this);
        initView();
    }

    protected void initView() {
        viewPager = findViewById(R.id.vpGift);
        pointLayout = findViewById(R.id.llPoint);
        tvDataNull = findViewById(R.id.tvDataNull);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onShow(boolean isVisible) {
        super.onShow(isVisible);
        // On the first show a forced load runs, and the unforced load below still follows, so two
        // loads are started then.
        if (firstLoad){
            firstLoad = false;
            loadGifts(true);
        }
        loadGifts(false);
        loadGiftUpgrade();
    }

    /**
     * An unforced load whose sign is unchanged does not rebuild the pages, so isReset only takes
     * effect when the data has changed.
     */
    public void refresh(boolean isReset){
        resetSelection = isReset;
        loadGifts(false);
    }

    private void loadGiftUpgrade(){
        //加载礼物升级信息
        UpgradeGiftManager.fetchUpgradeGifts();
    }

    /**
     * Walks every item of every page adapter and redraws only those for which applyUpgradeSkin
     * returns true.
     */
    public void refreshUpgradeItems(){
        //刷新升级状态有变化的礼物
        if (giftAdapters == null)
            return;
        for (GiftAdapter item:giftAdapters){
            for (int i = 0; i < item.getItemCount(); i ++){
                if (UpgradeGiftManager.applyUpgradeSkin(item.getGift(i))){
                    item.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Success and failure both end in updateEmptyView. On success the upgrade skins are applied to
     * the list and the list is cached under the panel type, whether or not its sign changed.
     */
    private void loadGifts(boolean isForce){
        GiftDataManager.loadGifts(getSource(), getGiftPanelType(), isForce, new GiftLoadCallback() {
            @Override
            public void onSuccess(List<GiftEntity> data, String sign) {
                UpgradeGiftManager.applyUpgradeSkins(data);
                // An empty stored sign always rebuilds, so the first successful load builds the
                // pages even if the new sign is equal to it.
                if (TypeUtils.isEmpty(dataSign) || !TextUtils.equals(dataSign, sign)){
                    dataSign = sign;
                    // For the cp panel, the selection is kept only when it was not on the first
                    // gift and is still inside the new list. For example, selectedPosition 5 with
                    // 12 gifts keeps gift 5, while 5 with 4 gifts resets to gift 0.
                    if (TextUtils.equals("_cp_gift", getGiftPanelType())) {
                        resetSelection = selectedPosition == 0 || data.size() <= selectedPosition;//原本选中第一个或原位置已不在列表里时，重置为选中第一个
                    }
                    onDataLoaded(data);
                    setupPages(data);
                }
                updateEmptyView();
                GiftDataManager.cacheGifts(getGiftPanelType(), data);
            }

            @Override
            public void onFail() {
                updateEmptyView();
            }
        });
    }

    protected void onDataLoaded(List<GiftEntity> data){

    }

    /**
     * Shows the hint when the current page has no items. Afterwards it passes the panel type to
     * the listener's onFailure on every call, including after a successful load.
     */
    protected void updateEmptyView() {
        if (getCount() == 0) {//空数据显示提示
            tvDataNull.setText(ResourceUtils.getString(R.string.gift_str_gift_null));
            tvDataNull.setVisibility(View.VISIBLE);
        } else {
            tvDataNull.setVisibility(View.GONE);
        }
        if (giftChangeListener != null) {
            giftChangeListener.onFailure(getGiftPanelType());
        }
    }

    /**
     * 更新选中的GiftHolder里的数量
     */
    public void updateSelectedCount(int count) {
        try {
            // Does nothing unless a gift is current and checked, the current page has an adapter
            // and the position is not negative.
            if (getCurGiftEntity() == null || !getCurGiftEntity().isChecked() || giftAdapters == null || giftAdapters.length <= curPage || selectedPosition < 0)
                return;
            // The holder is looked up in the current page's adapter by the global
            // selectedPosition, not by the in-page index.
            GiftAdapter.GiftHolder giftHolder = giftAdapters[curPage].getHolderMap().get(selectedPosition);
            if (giftHolder != null) {
                giftHolder.tagText.setText(String.valueOf(count));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract String getGiftPanelType();

    //刷新页面展示
    protected void setupPages(List<GiftEntity> data) {
        List<View> viewList = new ArrayList<>();
        curPage = 0;
        // An empty or null list clears the selection, the adapters and the current gift and
        // component, and installs an adapter with no pages. It still notifies onSuccess so
        // listeners see the cleared state.
        if (data == null || data.size() == 0) {//数据为0的时候重置所有数据
            selectedPosition = selectedIndexInPage = 0;
            giftAdapters = null;
            pageCount = 0;
            pointLayout.setVisibility(INVISIBLE);
            GiftPageAdapter mPageAdapter = new GiftPageAdapter(viewList);
            viewPager.setAdapter(mPageAdapter);
            curGiftEntity = null;
            curComponent = null;
            if (giftChangeListener != null){
                giftChangeListener.onSuccess();
            }
            return;
        }
        //总页数
        double countF = data.size();
        double pagerCount = 8;
        // Page count is the list size divided by 8, rounded up; for example 17 gifts give 17 / 8 =
        // 2.125, so 3 pages.
        double pageCountF = countF / pagerCount;
        //向上取整页数
        pageCount = (int) Math.ceil(pageCountF);
        int size = data.size();
        // A reset unchecks every gift and checks the first, so the selection always starts at
        // global index 0 on page 0.
        if (resetSelection) {
            for (int i = 0; i < size; i++) {
                data.get(i).setChecked(false);
            }
            selectedIndexInPage = selectedPosition = 0;//第一个选中
            GiftEntity entity = data.get(selectedIndexInPage);
            entity.setChecked(true);
            curGiftEntity = entity;
        } else {
            // Keeps the gift at the old global selectedPosition checked. If that index is past the
            // end, nothing is checked and curGiftEntity keeps its previous value.
            for (int i = 0; i < size; i++) {
                GiftEntity entity = data.get(i);
                if (i == selectedPosition) {
                    entity.setChecked(true);
                    curGiftEntity = entity;
                } else {
                    entity.setChecked(false);
                }
            }
            // The kept selection lasts for this one rebuild; the next rebuild resets unless
            // resetSelection is cleared again.
            resetSelection = true;//恢复选中逻辑
        }
        // The component is chosen only when a listener is set. Its index comes from the gift's
        // getIndexComponents, and the first component is used when that index is out of range; for
        // example, index 3 with 2 components picks component 0.
        if (giftChangeListener != null) {
            List<GiftComponent> mComponents = curGiftEntity.getGiftComponents();
            if (curGiftEntity.isGiftComponent() && mComponents != null && mComponents.size() > 0){
                int index = TypeUtils.toInt(Integer.valueOf(curGiftEntity.getIndexComponents()));
                curComponent = index < mComponents.size() ? mComponents.get(index) : mComponents.get(0);
            }
            giftChangeListener.onSuccess();
        }
        // Each page's adapter receives the whole list plus its page number i, and the click
        // handler below indexes into that same list.
        giftAdapters = new GiftAdapter[pageCount];
        int padding = DensityUtils.dp2px(4);
        for (int i = 0; i < pageCount; i++) {
            RecyclerView recyclerView = new RecyclerView(getContext());
            ViewPager.LayoutParams params = new ViewPager.LayoutParams();
            params.width = LayoutParams.MATCH_PARENT;
            params.height = LayoutParams.MATCH_PARENT;
            recyclerView.setLayoutParams(params);
            recyclerView.setPadding(padding, 0, 0 ,0);
            recyclerView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
            recyclerView.setLayoutManager(layoutManager);
            GiftAdapter adapter = new GiftAdapter(getContext(), data, i, source, getGiftPanelType());
            recyclerView.setAdapter(adapter);
            giftAdapters[i] = adapter;
            adapter.setListener(new GiftItemClickListener() {
                @Override
                public void onItemClick(View view, GiftEntity gift, int index) {
                    // Converts the in-page index to a global one: page 1, index 3 gives 1 * 8 + 3
                    // = 11.
                    int itemPosition = curPage * 8 + index;
                    // A second click on the already checked gift is ignored, so listeners are not
                    // notified again.
                    if (selectedPosition == itemPosition && gift.isChecked())
                        return;
                    selectedPosition = itemPosition;
                    int size = data.size();
                    for (int i = 0; i < size; i++) {
                        GiftEntity entity = data.get(i);
                        // Checks by gift id, so every entry sharing the clicked gift's id is
                        // checked and all others are unchecked.
                        entity.setChecked(TextUtils.equals(gift.getGiftId(), entity.getGiftId()));
                    }

                    List<GiftComponent> mComponents = gift.getGiftComponents();
                    GiftComponent component = null;

                    // A click always takes the first component, unlike a rebuild, which uses the
                    // gift's stored component index.
                    if (mComponents != null && mComponents.size() > 0){
                        component = mComponents.get(0);
                    }

                    // curGiftEntity and curComponent are updated only when a listener is set;
                    // without one they keep the values from the last rebuild.
                    if (giftChangeListener != null) {
                        curGiftEntity = gift;
                        curComponent = component;
                        giftChangeListener.onSuccess();
                    }

                    //刷新之前选中和当前选中的item
                    for (GiftAdapter giftAdapter:giftAdapters){
                        // Both in-page indexes are refreshed in every page adapter because the
                        // previous selection may sit on another page; this must run before
                        // selectedIndexInPage is overwritten below.
                        giftAdapter.notifyItemChanged(selectedIndexInPage);
                        giftAdapter.notifyItemChanged(index);
                    }

                    selectedIndexInPage = index;
                    if (itemClickListener != null) {
                        itemClickListener.onGiftSelected(gift);
                    }
                }
            });
            viewList.add(recyclerView);
        }
        GiftPageAdapter mPageAdapter = new GiftPageAdapter(viewList);
        viewPager.setAdapter(mPageAdapter);
        // A single page shows no dots. Otherwise the dots are shown and page 0 is marked, matching
        // curPage, which was reset to 0 above.
        if (pageCount == 1) {//1页的话没有角标
            pointLayout.setVisibility(INVISIBLE);
        } else {
            pointLayout.setVisibility(View.VISIBLE);
            setSelectPagePoint(0);
        }
    }

    /**
     * Does nothing here; subclasses that can jump between pages override it.
     */
    public void setCurrentItem(int toPosition){

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * 页面跳转完后调用
     */
    @Override
    public void onPageSelected(int position) {
        // Keeps curPage in step with swipes, so click positions and getCount refer to the visible
        // page.
        curPage = position;
        setSelectPagePoint(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Dot images are chosen by whether the source is type one. A dot set whose size does not match
     * pageCount is rebuilt through setPointLayout instead.
     */
    private void setSelectPagePoint(int position) {
        int pointCount = points == null ? 0 : points.length;
        if (pageCount == pointCount && pointCount > 0) {
            for (int i = 0; i < pageCount; i++) {
                if (position == i) {
                    if (GiftTypes.isTypeOne(source)){
                        points[i].setImageResource(R.drawable.gift_chat_point_select_shape);
                    } else {
                        points[i].setImageResource(R.drawable.gift_room_point_select_shape);
                    }
                } else {
                    if (GiftTypes.isTypeOne(source)){
                        points[i].setImageResource(R.drawable.gift_chat_point_unselect_shape);
                    } else {
                        points[i].setImageResource(R.drawable.gift_room_point_unselect_shape);
                    }
                }
            }
        } else {
            setPointLayout(position);
        }
    }

    /**
     * Shares its size check with setSelectPagePoint. The two methods only call each other when one
     * of them finds the other's condition true, so they cannot recurse in a loop.
     */
    private void setPointLayout(int position) {
        int pointCount = points == null ? 0 : points.length;
        if (pageCount == pointCount && pointCount != 0) {
            setSelectPagePoint(position);
            return;
        }
        // Drops the old dots before creating one ImageView per page, each tagged with its page
        // index.
        pointLayout.removeAllViews();
        points = new ImageView[pageCount];
        for (int i = 0; i < pageCount; i++) {
            points[i] = createPoint(i);
            pointLayout.addView(points[i]);
            if (position == i) {
                if (GiftTypes.isTypeOne(source)){
                    points[i].setImageResource(R.drawable.gift_chat_point_select_shape);
                } else {
                    points[i].setImageResource(R.drawable.gift_room_point_select_shape);
                }
            } else {
                if (GiftTypes.isTypeOne(source)){
                    points[i].setImageResource(R.drawable.gift_chat_point_unselect_shape);
                } else {
                    points[i].setImageResource(R.drawable.gift_room_point_unselect_shape);
                }
            }
        }
    }

    /**
     * Each dot wraps its image and is spaced 6 dp from its left neighbour.
     */
    private ImageView createPoint(int position) {
        ImageView img = new ImageView(getContext());
        img.setTag(position);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DensityUtils.dp2px(6);
        img.setLayoutParams(params);
        return img;
    }
}
