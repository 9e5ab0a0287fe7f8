/*
 * Hosts a bottom sheet, 391dp high, with two swipeable pages of quick messages, text first and
 * audio second, under a tab indicator. The constructor must build the views, then the pagers, then
 * the indicator, because the pager and title lists feed both the ViewPager adapter and the
 * indicator's tab count. Page changes go through selectPager, which uses pagerMap and
 * currentPagerKey to hide the page that was showing and show the new one. Callers attach send and
 * update listeners after construction, and these are forwarded to each page. Dismissing stops any
 * audio still playing.
 */
package com.jallazo.busniess.im.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.busniess.im.bean.QuickMsgInfo;
import com.jallazo.busniess.im.audio.AudioPlayerManager;
import com.jallazo.busniess.im.menu.QuickMsgFragment;
import com.jallazo.busniess.im.pager.QuickAudioMsgPager;
import com.jallazo.busniess.im.pager.QuickTextMsgPager;
import com.jallazo.busniess.main.view.pager.BasePager;
import com.jallazo.common.adapter.HomePagerAdapter;
import com.jallazo.common.view.magicindicator.MagicIndicator;
import com.jallazo.common.view.magicindicator.MagicIndicatorHelper;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleViewForMessage;
import com.jallazo.lib.common.util.DensityUtils;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuickMsgDialog extends BaseDialog {
    private ImageView closeButton;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private Activity activity;
    public interface QuickMsgSelectListener {
        void onQuickMsgSent(QuickMsgInfo quickMsgInfo);
    }

    /**
     * Titles are index-aligned with pagers, one entry per page, and the indicator takes its tab
     * count from this list.
     */
    private List<String> titles = new ArrayList<>();
    /**
     * Collects every title view the navigator creates.
     */
    private final List<SimplePagerTitleViewForMessage> titleViews = new ArrayList<>();
    private final ArrayList<BasePager> pagers = new ArrayList<>();
    /**
     * Maps a fixed key to each pager so selectPager can remember the visible page by key.
     */
    private HashMap<String, BasePager> pagerMap = new HashMap<>();
    private String currentPagerKey;


    public interface QuickMsgCallback {
        void onQuickMsgSelected(QuickMsgInfo quickMsgInfo);
    }

    public QuickMsgDialog(Activity a) {
        super(a, R.style.NoAdjustInputDialog);
        activity = a;
        initViews();
        initPagers();
        initIndicator();
    }

    private void initViews() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_quick_msg, null);
        setContentView(view);
        closeButton = view.findViewById(R.id.iv_close);
        magicIndicator = view.findViewById(R.id.magic_indicator);
        viewPager = view.findViewById(R.id.vp_content_id);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setupWindow();
        // Closing the sheet by any route stops audio that is still playing, so a preview does not
        // outlive the dialog.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (AudioPlayerManager.getInstance().isPlaying()) {
                    AudioPlayerManager.getInstance().stop();
                }
            }
        });
    }

    private void initPagers() {
        titles.add("");
        QuickTextMsgPager textMsgPager = new QuickTextMsgPager(activity);
        pagerMap.put("_TEXT", textMsgPager);
        pagers.add(textMsgPager);
        titles.add("");
        QuickAudioMsgPager audioMsgPager = new QuickAudioMsgPager(activity);
        pagerMap.put("_AUDIO", audioMsgPager);
        pagers.add(audioMsgPager);
        // The starting key names the text pager, which matches page 0, so the first swipe hides
        // the right page.
        currentPagerKey = "_TEXT";
        HomePagerAdapter adapter = new HomePagerAdapter(pagers, titles);
        // A limit of 2 covers both pages, so neither page's view is destroyed while the other is
        // shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
    }

    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setItemRightInterval(0);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleViewForMessage pagerTitleView = new SimplePagerTitleViewForMessage(QuickMsgDialog.this.getContext());
                pagerTitleView.getTextView().setText(titles.get(index));
                // Selected and normal sizes are equal, so selection changes only the color, gray
                // to black, and the bold weight.
                pagerTitleView.setSelectedSize(DimenUtils.spToPx(16));
                pagerTitleView.setNormalSize(DimenUtils.spToPx(16));
                pagerTitleView.setNormalColor(Color.GRAY);
                pagerTitleView.setSelectedColor(Color.BLACK);
                pagerTitleView.setSelectedTextBold(true);
                // Tapping a tab moves the pager to that index, which in turn fires onPageSelected.
                pagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);

                    }
                });
                titleViews.add(pagerTitleView);
                return pagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(2);
                linePagerIndicator.setLineHeight(DensityUtils.dpToPx(context, 3));
                linePagerIndicator.setLineWidth(DensityUtils.dpToPx(context, 14));
                linePagerIndicator.setRoundRadius(DensityUtils.dpToPx(context, 2));
                linePagerIndicator.setYOffset(4);
                linePagerIndicator.setColors(Color.BLACK);
                return linePagerIndicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Only page selection matters here. Scroll progress and state changes are ignored, and
        // each selection is routed to selectPager.
        MagicIndicatorHelper.bind(magicIndicator, viewPager, new ViewPager.OnPageChangeListener() {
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
     * Moving from page 0 to page 1 calls onHidden(false) on the text pager, finds the audio pager
     * in the map, stores "_AUDIO" as the current key, and calls onShow(true) on it.
     */
    private void selectPager(int position) {
        BasePager currentPage = pagers.get(position);
        // The guard skips the hide step if the stored key has no pager in the map.
        if (pagerMap.containsKey(currentPagerKey)) {
            BasePager lastPage = pagerMap.get(currentPagerKey);
            lastPage.onHidden(false);
        }
        for (Map.Entry<String, BasePager> entry : pagerMap.entrySet()) {
            String k = entry.getKey();
            BasePager v = entry.getValue();
            // Pagers are matched by reference, so the loop stops at the one entry holding the
            // exact instance at that position.
            if (currentPage == v) {
                currentPagerKey = k;
                v.onShow(true);
                break;
            }
        }
    }

    /**
     * Forwards the send listener to each text or audio pager. Pagers of any other type are
     * skipped.
     */
    public void setSendListener(QuickMsgFragment.QuickMsgListener listener) {
        for (BasePager pager : pagers) {
            if (pager instanceof QuickTextMsgPager) {
                ((QuickTextMsgPager) pager).setSendListener(listener);
            } else if (pager instanceof QuickAudioMsgPager) {
                ((QuickAudioMsgPager) pager).setSendListener(listener);
            }
        }
    }

    /**
     * Forwards the update listener the same way as setSendListener, by checking each pager's type.
     */
    public void setUpdateListener(QuickMsgFragment.ChangeListener listener) {
        for (BasePager pager : pagers) {
            if (pager instanceof QuickTextMsgPager) {
                ((QuickTextMsgPager) pager).setUpdateListener(listener);
            } else if (pager instanceof QuickAudioMsgPager) {
                ((QuickAudioMsgPager) pager).setUpdateListener(listener);
            }
        }
    }

    /**
     * Makes the sheet full width and 391dp tall, anchors it to the bottom with the bottom
     * animation, and dims the screen behind it by 40%. This is skipped if there is no window.
     */
    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = DimenUtils.dpToPx(391);
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
            window.setWindowAnimations(R.style.AnimBottom);
            window.setDimAmount(0.4f);
        }
    }
}
