/*
 * A bottom-sheet dialog for choosing an airdrop to send. The constructor inflates the layout and
 * sizes the window, but content is only built when showDialog runs. showDialog then creates a
 * single SendAirdropsPager, puts it in a ViewPager with a title indicator, shows the gold balance
 * and forwards the pager's selection to the caller's AirdropsCallback. The question button swaps
 * the pager area for a rules page in a lazily created CommonH5View, and the back button swaps it
 * back. Dismissing the dialog releases that H5 view so the next opening builds a new one.
 */
package com.jallazo.busniess.airdrops.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.common.manager.UserBalance;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.airdrops.bean.AirdropsNodeBean;
import com.jallazo.busniess.airdrops.pager.SendAirdropsPager;
import com.jallazo.busniess.gift.adapter.GiftContainerPageAdapter;
import com.jallazo.busniess.main.view.pager.BasePager;
import com.jallazo.busniess.nativeh5.model.PageParams;
import com.jallazo.busniess.nativeh5.view.widget.CommonH5View;
import com.jallazo.common.view.magicindicator.MagicIndicator;
import com.jallazo.common.view.magicindicator.MagicIndicatorHelper;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleViewForMessage;
import com.jallazo.lib.common.util.DensityUtils;
import com.jallazo.lib.common.util.ScreenUtils;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 发空投
 */
public class SendAirdropsDialog extends BaseDialog implements View.OnClickListener {
    private View rootView;
    private ViewPager viewPager;
    /**
     * Rebuilt on every showDialog call. It holds only sendPager, so the adapter always has one
     * page.
     */
    private ArrayList<BasePager> pagers = new ArrayList<>();
    private SendAirdropsPager sendPager;
    private Activity activity;
    private ImageView bgImage;
    private LinearLayout rightLayout;
    private TextView questionView;
    private TextView balanceView;
    private TextView balanceHintView;
    private RelativeLayout ruleLayout;
    private ImageView backButton;
    private CommonH5View h5View;
    private FrameLayout h5Container;
    private MagicIndicator magicIndicator;
    private List<String> titles;
    /**
     * Each title view the navigator creates is appended here through getTitleView.
     */
    private List<SimplePagerTitleViewForMessage> titleViews = new ArrayList<>();
    private InputMethodManager inputMethodManager;
    /**
     * Gold coin count, taken first from the cached UserBalance value and then overwritten when the
     * refresh reports back.
     */
    private int balance;
    private String sendArg1;
    private String sendArg2;
    private String sendArg3;
    private String sendArg4;
    private String sendArg5;
    /**
     * The caller's receiver for the chosen airdrop. It is set only by a non-null argument to
     * showDialog, so passing null keeps the earlier callback.
     */
    private AirdropsCallback callback;
    /**
     * Kept so the next showDialog can remove it before adding a new one; otherwise listeners from
     * every earlier call would keep firing.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * The view setup must run before initWindow and before any showDialog call, because showDialog
     * uses the views and the activity saved there.
     */
    public SendAirdropsDialog(Activity context) {
        super(context, R.style.WeslyDialog);
        initViews(context);
        initWindow();
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (h5View != null) {
                    h5View.release();
                    h5Container.removeView(h5View);
                    h5View = null;
                }
            }
        });
    }

    /**
     * Each call replaces the SendAirdropsPager in pagers and the registered page listener. The
     * five args are passed unchanged to sendPager.loadData.
     */
    public void showDialog(String args1, String args2, String args3, String args4, String args5, AirdropsCallback callback) {
        sendArg1 = args1;
        sendArg2 = args2;
        sendArg3 = args3;
        sendArg4 = args4;
        sendArg5 = args5;
        // Refreshes the balance on each opening so the displayed coins are current.
        refreshBalance();
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        sendPager = new SendAirdropsPager(activity, this);
        pagers.clear();
        pagers.add(sendPager);
        titles = new ArrayList<>();
        titles.add("召唤空投");
        questionView.setVisibility(View.VISIBLE);
        // titles must be filled before initIndicator, because the navigator's getCount and
        // getTitleView read it.
        initIndicator();
        GiftContainerPageAdapter adapter = new GiftContainerPageAdapter(pagers);
        viewPager.setAdapter(adapter);
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                if (i == 0) {
                    questionView.setVisibility(View.VISIBLE);
                    // Loads only if the pager has not loaded yet, so returning to page 0 does not
                    // fetch again.
                    if (!sendPager.isLoaded()) {
                        sendPager.loadData(args1, args2, args3, args4, args5);
                    }
                    // Leaving the page hides any soft keyboard opened by inputs on the pager.
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } else {
                    questionView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
        // The first page is loaded directly here instead of relying on the listener to fire for
        // the initial selection.
        if (pagers.size() > 0) {
            viewPager.setCurrentItem(0);
            sendPager.loadData(args1, args2, args3, args4, args5);
        }
        if (callback != null) {
            this.callback = callback;
        }
        if (sendPager != null) {
            // The pager reports a selection through AirdropsListener. The dialog reads the
            // callback field when the event fires, so a callback set by a later showDialog
            // receives it.
            sendPager.setOnAirdropsListener(new AirdropsListener() {
                @Override
                public void onAirdropSelected(AirdropsNodeBean bean) {
                    if (SendAirdropsDialog.this.callback != null) {
                        SendAirdropsDialog.this.callback.onAirdropChosen(bean);
                    }
                }
            });
        }
        // Skips showing when the owning activity is finishing, so no dialog window is attached to
        // an activity that is going away.
        if (!activity.isFinishing()) {
            super.show();
        }
    }

    /**
     * Anchors the window to the bottom at a fixed 523dp height and full width, with the bottom
     * slide animation.
     */
    private void initWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.height = DimenUtils.dp2px(523);
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
        window.setWindowAnimations(R.style.AnimBottom);
    }

    private void initViews(Activity context) {
        activity = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_send_airdrops_redpacket, null);
        setContentView(rootView);
        bgImage = rootView.findViewById(R.id.iv_bg);
        rightLayout = rootView.findViewById(R.id.ll_right);
        questionView = rootView.findViewById(R.id.tv_question);
        balanceView = rootView.findViewById(R.id.tv_balance);
        balanceHintView = rootView.findViewById(R.id.tv_balance_hint);
        ruleLayout = rootView.findViewById(R.id.rl_rule);
        backButton = rootView.findViewById(tech.sud.mgp.R.id.iv_back);
        // These two are found through the dialog itself rather than rootView. That works only
        // because setContentView has already installed rootView.
        h5Container = findViewById(R.id.h5_view);
        magicIndicator = rootView.findViewById(R.id.magic_indicator);
        viewPager = findViewById(R.id.vp_content_id);
        questionView.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void initIndicator() {
        // The indicator is stretched to the full screen width.
        final int width = ScreenUtils.getScreenWidth((Context) activity);
        ViewGroup.LayoutParams layoutParams = magicIndicator.getLayoutParams();
        layoutParams.width = width;
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns 0 while titles is null, so a navigator built before showDialog has no
                // tabs.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleViewForMessage simplePagerTitleView = new SimplePagerTitleViewForMessage(getContext());
                TextView textView = simplePagerTitleView.getTextView();
                textView.setText(titles.get(index));
                simplePagerTitleView.setSelectedSize(DimenUtils.sp2px(17f));
                simplePagerTitleView.setNormalSize(DimenUtils.sp2px(14f));
                simplePagerTitleView.setNormalColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_666666));
                simplePagerTitleView.setSelectedColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_222222));
                simplePagerTitleView.setSelectedTextBold(true);
                // Tapping a title switches the ViewPager to that index, and
                // MagicIndicatorHelper.bind keeps the indicator in step with swipes.
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                    }
                });
                titleViews.add(simplePagerTitleView);
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Line height, width and radius are all 0, so no underline is drawn. The selected
                // tab is marked only by its larger, bold, darker text.
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setLineHeight(DensityUtils.dip2px(context, 0));
                linePagerIndicator.setLineWidth(DensityUtils.dip2px(context, 0));
                linePagerIndicator.setRoundRadius(DensityUtils.dip2px(context, 0));
                return linePagerIndicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        MagicIndicatorHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Shows the cached gold value at once. The listener later overwrites both the field and the
     * text with the refreshed amount.
     */
    public void refreshBalance() {
        balance = UserBalance.getInstance().getGold();
        UserBalance.getInstance().refresh(new UserBalance.BalanceListener() {
            @Override
            public void onBalanceUpdated(double silverCoin, int goldCoin, int giftCoin) {
                balance = goldCoin;
                balanceView.setText("" + balance);
            }
        });
        balanceView.setText("" + balance);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Opening the rules hides the tabs, pager, right-hand area and balance views, and shows
        // the rule layout instead.
        if (id == R.id.tv_question) {
            magicIndicator.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            rightLayout.setVisibility(View.GONE);
            balanceView.setVisibility(View.GONE);
            balanceHintView.setVisibility(View.GONE);
            ruleLayout.setVisibility(View.VISIBLE);
            // The rules page is created and loaded from AIRDROPS_RULE_URL only once per opening of
            // the dialog. Later taps reuse it until dismissal releases it.
            if (h5View == null) {
                PageParams pageParams = new PageParams();
                pageParams.setUrl(ApiUrls.AIRDROPS_RULE_URL);
                h5View = new CommonH5View(activity, true, null);
                h5View.loadPage(pageParams);
                h5Container.addView(h5View);
            }
            // Resumed on every visit, matching the pause done by the back button.
            h5View.resume();
            // The background image is cleared while the rules are shown and restored from its
            // drawable when going back.
            bgImage.setImageBitmap(null);
        } else if (id == tech.sud.mgp.R.id.iv_back) {
            magicIndicator.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            rightLayout.setVisibility(View.VISIBLE);
            balanceView.setVisibility(View.VISIBLE);
            balanceHintView.setVisibility(View.VISIBLE);
            ruleLayout.setVisibility(View.GONE);
            // Only pauses the H5 view; it is released on dismissal.
            if (h5View != null) {
                h5View.pause();
            }
            bgImage.setImageResource(R.drawable.airdrops_send_dialog_bg);
        }
    }

    /**
     * Hook from SendAirdropsPager to this dialog, installed in showDialog.
     */
    public interface AirdropsListener {
        void onAirdropSelected(AirdropsNodeBean bean);
    }

    /**
     * Hook from this dialog to the code that opened it. It receives the same node bean the pager
     * reported.
     */
    public interface AirdropsCallback {
        void onAirdropChosen(AirdropsNodeBean bean);
    }
}
