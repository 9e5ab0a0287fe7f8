/*
 * Shows an undimmed bottom sheet, 606 dp tall, with two tabs. Both tab pages are
 * CpBackgroundListPager instances for the same room and pagerType, differing only in the category
 * string "5" or "6". The titles list feeds a MagicIndicator navigator bound to the ViewPager:
 * tapping a title moves the pager, and each page selection goes to selectPager, which hides the
 * previously current page and shows the new one. initViews fills titles before initNavigator and
 * initPagers, and pagers, titles and adapter positions line up by index.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.viewpager.widget.ViewPager;

import com.m7.imkfsdk.R;
import com.jallazo.busniess.chatroom.dialog.page.CpBackgroundListPager;
import com.jallazo.busniess.main.view.pager.BasePager;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.common.adapter.HomePagerAdapter;
import com.jallazo.common.view.magicindicator.MagicIndicator;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleViewForMessage;
import com.jallazo.lib.common.util.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 房间内 情侣背景图 */
public class CpBackgroundDialog extends BaseDialog {

  private final Context context;
  private final String roomId;
  private final int pagerType;
  /**
   * Pages in position order, shared with the adapter, so index i here is ViewPager position i.
   */
  private final ArrayList<BasePager> pagers = new ArrayList<>();
  private final List<SimplePagerTitleViewForMessage> titleViews = new ArrayList<>();
  private MagicIndicator magicIndicator;
  private ViewPager viewPager;
  private List<String> titles;
  /**
   * The same pages keyed by name; selectPager uses it to find the selected page's key and to hide
   * the previous page.
   */
  private HashMap<String, BasePager> pagerMap;
  /**
   * Key of the page that last received onShow; initPagers sets it to the background page without
   * calling onShow.
   */
  private String currentKey;

  public CpBackgroundDialog(Context context, String roomId, int pagerType) {
    super(context, R.style.common_dialog);
    this.context = context;
    this.roomId = roomId;
    this.pagerType = pagerType;
    initViews();
    initWindow();
  }

  private void initViews() {
    View view =
        LayoutInflater.from(context).inflate(com.jallazo.wockaihei.R.layout.dialog_room_cp_dark_bg, null);
    setContentView(view);
    magicIndicator = view.findViewById(com.jallazo.wockaihei.R.id.magic_indicator);
    viewPager = view.findViewById(com.jallazo.wockaihei.R.id.vp_content_id);

    titles = new ArrayList<>();
    titles.add("");
    titles.add("");

    initNavigator();
    initPagers();
  }

  private void initNavigator() {
    CommonNavigator indicator = new CommonNavigator(getContext());
    indicator.setScrollPivotX(0.65f);
    //取消两边滑动到中间的设置
    indicator.setAdjustMode(false);
    //设置标题的间隔
    indicator.setItemRightInterval(DimenUtils.dpToPx(8));
    indicator.setAdapter(
        new CommonNavigatorAdapter() {
          @Override
          public int getCount() {
            // The tab count follows titles, so titles must be filled before the navigator is
            // attached.
            return titles.size();
          }

          @Override
          public IPagerTitleView getTitleView(Context context, final int index) {
            SimplePagerTitleViewForMessage titleView = new SimplePagerTitleViewForMessage(getContext());
            titleView.getTextView().setText(titles.get(index));
            titleView.setSelectedSize(DimenUtils.spToPx(14f));
            titleView.setNormalSize(DimenUtils.spToPx(14f));
            titleView.setNormalColor(Color.parseColor("#FFFFFF"));
            titleView.setSelectedColor(Color.parseColor("#CEDEFF"));
            titleView.setSelectedTextBold(true);
            titleView.setOnClickListener(
                new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    // Tab 0 is the background page and tab 1 the cover page, matching insertion
                    // order in initPagers; each tap is tracked before the switch.
                    if (index == 0) {
                      EventTracker.reportClick("");
                    } else if (index == 1) {
                      EventTracker.reportClick("");
                    }
                    viewPager.setCurrentItem(index);
                  }
                });
            titleViews.add(titleView);
            return titleView;
          }

          @Override
          public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            // Exact mode draws a fixed-size line, 16 dp wide and 3 dp high, with 2 dp rounded
            // corners.
            indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
            indicator.setLineHeight(DensityUtils.dipToPx(context, 3));
            indicator.setLineWidth(DensityUtils.dipToPx(context, 16));
            indicator.setRoundRadius(DensityUtils.dipToPx(context, 2));
            indicator.setYOffset(4);
            indicator.setColors(Color.parseColor("#FEB822"));
            return indicator;
          }
        });
    magicIndicator.setNavigator(indicator);

    // binds the indicator to the pager and forwards page changes
    com.jallazo.common.view.magicindicator.MagicIndicatorHelper.bind(magicIndicator, viewPager, new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        selectPager(position);
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });
  }

  /**
   * Looks up the selected page by position and calls onHidden(false) on the page under currentKey.
   * It then finds the selected page's key by identity and calls onShow(true). Example: moving to
   * position 1 hides "_CP_BACKGROUND", sets currentKey to "_CP_COVER" and shows the cover page. It
   * relies on initPagers having filled pagers and pagerMap before any page change.
   */
  private void selectPager(int selectPosition) {
    BasePager basePager = pagers.get(selectPosition);
    if (pagerMap.containsKey(currentKey)) {
      pagerMap.get(currentKey).onHidden(false);
    }

    // The match is by identity and breaks on the first hit, so HashMap iteration order does not
    // change the result.
    for (Map.Entry<String, BasePager> entry : pagerMap.entrySet()) {
      String key = entry.getKey();
      BasePager pager = entry.getValue();
      if (basePager == pager) {
        currentKey = key;
        pager.onShow(true);
        break;
      }
    }
  }

  private void initPagers() {
    pagerMap = new HashMap<>();
    // The fourth argument is what separates the two lists: "5" for the background list and "6" for
    // the cover list.
    CpBackgroundListPager cpBackgroundListPager = new CpBackgroundListPager(context,roomId,pagerType,"5");
    pagerMap.put("_CP_BACKGROUND", cpBackgroundListPager);
    pagers.add(cpBackgroundListPager);

    CpBackgroundListPager cpOverlayListPager = new CpBackgroundListPager(context,roomId,pagerType,"6");
    pagerMap.put("_CP_COVER", cpOverlayListPager);
    pagers.add(cpOverlayListPager);

    currentKey = "_CP_BACKGROUND";

    HomePagerAdapter adapter = new HomePagerAdapter(pagers, titles);
    // With only two pages, a limit of 2 keeps both pages attached while switching.
    viewPager.setOffscreenPageLimit(2);
    viewPager.setAdapter(adapter);
  }

  /**
   * Sets a fixed height of 606 dp, full width and bottom gravity; a dim amount of 0 leaves the
   * room behind undarkened.
   */
  private void initWindow(){
    Window window = getWindow();
    if(window != null){
      window.setGravity(Gravity.BOTTOM);
      WindowManager.LayoutParams params = window.getAttributes();
      params.height = DimenUtils.dpToPx(606);
      params.width = ViewGroup.LayoutParams.MATCH_PARENT;
      window.setAttributes(params);
      window.setDimAmount(0f);
      window.setWindowAnimations(com.jallazo.wockaihei.R.style.AnimBottom);
    }
  }


}
