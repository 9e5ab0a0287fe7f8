package com.jallazo.busniess.main.view.pager;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.jallazo.business.app.account.manager.AccountManager;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.community.request.MessageApi;
import com.jallazo.busniess.community.ui.activity.DynamicNotifyActivity;
import com.jallazo.busniess.community.ui.view.pager.CommunityDynamicPager;
import com.jallazo.busniess.community.util.DynamicHelper;
import com.jallazo.busniess.gamecircle.dialog.DynamicFilterDialog;
import com.jallazo.common.adapter.HomePagerAdapter;
import com.jallazo.common.view.magicindicator.MagicIndicator;
import com.jallazo.common.view.magicindicator.MagicIndicatorHelper;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleViewForMessage;
import com.jallazo.lib.common.utils.ActivityLauncher;
import com.jallazo.lib.common.util.DensityUtils;
import com.jallazo.lib.common.util.ScreenUtils;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MainCommunityPager extends BasePager implements View.OnClickListener {
    private FragmentActivity activity;

    private FrameLayout topLayout;
    private ImageView topBgImage;
    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private CommonNavigator commonNavigator;
    private CommonNavigatorAdapter navigatorAdapter;
    private HomePagerAdapter pagerAdapter;
    private ImageView writeDynamicImage;//发布动态按钮
    private FrameLayout dynamicNotifyLayout;//通知
    private TextView dynamicNotifyText;//通知
    private View topView;

    private ImageView filterImage;
    private View maskView;

    private String currentTabKey;//当前显示的二级页面 key
    private HashMap<String, BasePager> pagerMap;//key字段
    private ArrayList<BasePager> pagers;
    private List<String> titles;
    private CommunityDynamicPager dynamicPager;
    private CommunityDynamicPager playPager;
    private boolean ready = true;
    protected long lastRefreshTime = 0;//上次刷新时间
    private int filterOption = 0;


    public MainCommunityPager(@NonNull FragmentActivity activity) {
        super(activity);
        initView(activity);
    }

    private void initView(@NonNull FragmentActivity activity) {
        this.activity = activity;
        LayoutInflater.from(activity).inflate(R.layout.main_community_pager, this);
        findViews();
        initPagers();
    }

    private void findViews() {
        topLayout = findViewById(R.id.ff_top);
        topBgImage = findViewById(R.id.iv_game_circle_top_bg);
        viewPager = findViewById(R.id.viewpage);
        magicIndicator = findViewById(R.id.magic_indicator);
        topView = findViewById(R.id.view_top);
        dynamicNotifyLayout = findViewById(R.id.fl_dynamic_notify);
        dynamicNotifyText = findViewById(R.id.tv_dynamic_notify);
        filterImage = findViewById(R.id.iv_dynamic_filter);
        maskView = findViewById(R.id.v_mask);
        writeDynamicImage = findViewById(R.id.iv_write_dynamic);

        ScreenUtils.setStatusBarHeight(activity,topView);
        ImageUtils.loadResource(writeDynamicImage,R.drawable.ic_post_create);
        maskView.setOnClickListener(this);
        writeDynamicImage.setOnClickListener(this);
        dynamicNotifyLayout.setOnClickListener(this);
        filterImage.setOnClickListener(this);
    }

    private void initPagers() {


        titles = new ArrayList<>();
        pagerMap = new HashMap<>();
        pagers = new ArrayList<>();

        //首页 动态
        titles.add("");
        dynamicPager = new CommunityDynamicPager(activity, false);
        dynamicPager.setGameCirclePager(this);
        pagers.add(dynamicPager);
        pagerMap.put("_dynamic", dynamicPager);


        titles.add("");
        playPager = new CommunityDynamicPager(activity, true);
        playPager.setGameCirclePager(this);
        pagers.add(playPager);
        pagerMap.put("_dynamic_play", playPager);

        //viewpage加载Adapter
        pagerAdapter = new HomePagerAdapter(pagers, titles);
        //设置viewpage的缓存页面
        viewPager.setOffscreenPageLimit(2);
        //设置适配器
        viewPager.setAdapter(pagerAdapter);

        //顶部indicator初始化
        initIndicator();
        //默认展示进入游戏圈默认切换
        currentTabKey = "_dynamic";

        if(TextUtils.equals("1", AccountManager.getInstance(activity).getDynamicFilterFlag())){
            filterOption = 2;
        }else{
            filterOption = 0;
        }
        applyTopStyle();
    }

    private void initIndicator() {
        commonNavigator = new CommonNavigator(activity);//底层容器
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdjustMode(false);
        commonNavigator.setmAdjustWap(false);
        commonNavigator.setItemRightInterval(0);
        commonNavigator.setmAdjustWapHeight(DimenUtils.dp2px(27));
        navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                //tab数目
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                //单个tab对应的样式或view
                SimplePagerTitleViewForMessage titleView = new SimplePagerTitleViewForMessage(activity);
                titleView.setHasBottomSel(true);
                TextView textView = titleView.getTextView();
                textView.setText(titles.get(index));
                titleView.setMinimumWidth(DimenUtils.dp2px(70));
                titleView.setSelectedSize(DimenUtils.sp2px(23));
                titleView.setNormalSize(DimenUtils.sp2px(17));
                titleView.setNormalColor(ResourceUtils.getColor(R.color.main_item_title_unselect));
                titleView.setSelectedColor(ResourceUtils.getColor(R.color.main_item_title_select));
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //切换页面显示
                        viewPager.setCurrentItem(index);
                        EventTracker.reportClick("");
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                //顶部下划线点样式
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(DensityUtils.dip2px(context, 4));
                indicator.setLineWidth(DensityUtils.dip2px(context, 0));
                indicator.setRoundRadius(DensityUtils.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(activity.getResources().getColor(R.color.transparent), activity.getResources().getColor(R.color.transparent));
                return indicator;
            }
        };

        commonNavigator.setAdapter(navigatorAdapter);//设置适配器
        magicIndicator.setNavigator(commonNavigator);
        //页面切换监听
        MagicIndicatorHelper.bind(magicIndicator, viewPager, new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                //页面切换显示
                switchPager(position);
                if (position == 1) {
                    EventTracker.reportShow("");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
    private void applyTopStyle() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topBgImage.getLayoutParams();
        //图标展示隐藏
        writeDynamicImage.setVisibility(VISIBLE);
        dynamicNotifyLayout.setVisibility(VISIBLE);
        //背景图片设置
        topBgImage.setImageResource(R.drawable.main_page_list_bg);
        topBgImage.setBackgroundColor(ResourceUtils.getColor(R.color.white));

        //测量部分的高度
        params.height = (int) (ScreenUtils.getScreenWidth(activity) * 0.5031111f);
    }

    /**
     * 页面切换显示
     *
     * @param i 页面位置
     */
    private void switchPager(int i) {
        BasePager pager = pagers.get(i);
        if (pagerMap.containsKey(currentTabKey)) {
            pagerMap.get(currentTabKey).onHidden(false);
        }

        Iterator<Map.Entry<String, BasePager>> iterator = pagerMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, BasePager> next = iterator.next();
            String key = next.getKey();
            BasePager pagerItem = next.getValue();
            if (pager == pagerItem) {
                currentTabKey = key;
                if(pagerMap.get(key) instanceof CommunityDynamicPager ){
                    ((CommunityDynamicPager)pagerMap.get(currentTabKey)).setFilterOption(filterOption);
                }
                pagerItem.onShow(true);
                break;
            }
        }
    }

    public View getPublicBtn() {
        return writeDynamicImage;
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if (resId == R.id.fl_dynamic_notify) {
            //消息列表
            ActivityLauncher.start(activity, DynamicNotifyActivity.class);

        }else if (resId == R.id.iv_dynamic_filter) {
            int[] location = new int[2];
            filterImage.getLocationOnScreen(location);
            new DynamicFilterDialog(activity)
                    .showAt(filterOption, location[1] + DimenUtils.dp2px(16), new DynamicFilterDialog.OnFilterSelectListener() {
                        @Override
                        public void onFilterSelected(int option) {
                            if (filterOption != option) {
                                filterOption = option;
                            }
                            if(pagerMap.containsKey(currentTabKey) && pagerMap.get(currentTabKey) instanceof CommunityDynamicPager){
                                ((CommunityDynamicPager)pagerMap.get(currentTabKey)).refreshByFilter(filterOption);
                            }
                            //数据统计
                            if (option == 0) {
                                EventTracker.reportClickWith("","0");
                            } else if (option == 1) {
                                EventTracker.reportClickWith("","1");
                            } else if (option == 2) {
                                EventTracker.reportClickWith("","2");
                            }
                        }
                    });
        }else if (resId == R.id.iv_write_dynamic) {
            DynamicHelper.openPublish(activity);

            EventTracker.reportClick("");
        }

    }

    @Override
    public void onShow(boolean isFirst) {
        super.onShow(isFirst);
        if (pagerMap.containsKey(currentTabKey)) {
            pagerMap.get(currentTabKey).onShow(isFirst);

        }
        if ((System.currentTimeMillis() - lastRefreshTime) >= 5 * 60 * 1000) {
            lastRefreshTime = System.currentTimeMillis();
        }

        MessageApi.loadUnreadCount(new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                if (result>0) {
                    dynamicNotifyText.setVisibility(VISIBLE);
                    if (result>99) {
                        dynamicNotifyText.setText("99+");
                    } else {
                        dynamicNotifyText.setText(""+result);
                    }

                } else {
                    dynamicNotifyText.setVisibility(GONE);
                }
            }

            @Override
            public void onError(int code, String message) {

            }

        });
    }

    @Override
    public void onHidden(boolean isFirst) {
        super.onHidden(isFirst);
        if (pagerMap.containsKey(currentTabKey)) {
            pagerMap.get(currentTabKey).onHidden(isFirst);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        for (int i = 0; i < pagers.size(); i++) {
            pagers.get(i).onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pagerMap.containsKey(currentTabKey)) {
            pagerMap.get(currentTabKey).onResume();
        }
    }

}
