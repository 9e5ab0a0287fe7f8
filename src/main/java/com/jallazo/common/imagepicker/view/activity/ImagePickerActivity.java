/*
 * Runs a media picker screen that shows an image tab, a video tab or both, depending on the
 * requested media type, and returns the chosen items to the caller as an activity result. The
 * intent options are read first, then the views, pagers and tab navigator are built, and media
 * loads only once storage permissions are held. Pagers report selection counts and folder lists
 * through a shared listener, which drives the finish and send buttons and the folder window. A
 * result can also come from the app event bus, which this activity observes from setup until it is
 * destroyed.
 */
package com.jallazo.common.imagepicker.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.m7.imkfsdk.R;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.permission.PermissionCallback;
import com.jallazo.business.permission.PermissionChecker;
import com.jallazo.business.permission.PermissionManager;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.community.bean.publish.PublishScriptBean;
import com.jallazo.busniess.main.view.pager.BasePager;
import com.jallazo.common.imagepicker.listener.ImageFolderWindowListener;
import com.jallazo.common.imagepicker.bean.ImageFolder;
import com.jallazo.common.imagepicker.bean.MediaFile;
import com.jallazo.common.imagepicker.view.adapter.PickerPagerAdapter;
import com.jallazo.common.imagepicker.view.pager.BasePickerPager;
import com.jallazo.common.imagepicker.view.pager.ImagePickerPager;
import com.jallazo.common.imagepicker.view.pager.VideoPickerPager;
import com.jallazo.common.imagepicker.view.widget.ImageFolderWindow;
import com.jallazo.common.view.magicindicator.MagicIndicator;
import com.jallazo.common.view.magicindicator.MagicIndicatorHelper;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleViewForCommunity;
import com.jallazo.lib.common.util.DensityUtils;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.util.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class ImagePickerActivity extends BaseActivity implements View.OnClickListener, Observer {

    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private ImageView closeButton;
    private TextView finishButton;
    private ImageFolderWindow folderWindow;
    private LinearLayout sendLayout;
    private TextView detailButton;
    private TextView sendButton;
    private CommonNavigator navigator;

    /**
     * Filled by the navigator adapter each time it creates a tab title, so the click handler can
     * collapse every expandable tab at once.
     */
    private List<SimplePagerTitleViewForCommunity> tabViews = new ArrayList<>();
    /**
     * Starts empty and is replaced only when a pager reports more than one folder.
     */
    private List<ImageFolder> folders = new ArrayList<>();
    private List<String> tabTitles;
    private ArrayList<BasePickerPager> pagers;
    private ImagePickerPager imagePager;
    private VideoPickerPager videoPager;

    /**
     * Label for both the finish and send buttons; parseIntent swaps it for the send wording when
     * the picker is opened for sending.
     */
    private String nextText = "下一步";
    /**
     * One gradient shared by the send button in every state; its alpha is changed in place to show
     * the button as dimmed or active.
     */
    private GradientDrawable buttonBackground = DrawableUtils.createGradient(DimenUtils.dp(25),
            new int[]{ResourceUtils.getColor(R.color.main_theme_color), ResourceUtils.getColor(R.color.main_theme_color_3)},
            GradientDrawable.Orientation.BL_TR);

    /**
     * Maps "_Image" and "_Video" to their pagers so the shown pager can be found by key; holds
     * only the pagers that the media type created.
     */
    private HashMap<String, BasePickerPager> pagerMap;
    /**
     * Key of the pager currently shown; selectPager moves it, and it decides which pager's
     * selection a finish or send returns.
     */
    private String currentKey;

    private PickerPagerAdapter pagerAdapter;
    private int maxImageCount;
    private int maxVideoCount;
    private boolean needCrop;
    private boolean takePhoto;
    private boolean forSend;
    private int mediaType;
    private String source;
    private int maxVideoSize;

    /**
     * Receives folder picks and close requests from the folder window, which is filled with
     * folders by the picker listener.
     */
    private ImageFolderWindowListener folderListener = new ImageFolderWindowListener() {
        @Override
        public void onSelectionChanged(int position) {
            // The window slides away before the shown pager switches to the chosen folder.
            hideFolderWindow();
            if (pagerMap.containsKey(currentKey)) {
                pagerMap.get(currentKey).selectFolder(position);
            }
        }

        @Override
        public void onWindowClosed() {
            hideFolderWindow();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.jallazo.wockaihei.R.layout.activity_image_picker_new);
        // Must follow setContentView, because parseIntent also builds the views and pagers with
        // findViewById.
        parseIntent();

        //检查权限
        String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"};
        // When both storage permissions are already granted, media loads at once and no request is
        // made.
        if (PermissionChecker.hasPermissions(this, permissions)) {
            loadMedia();
        } else {
            PermissionManager.getInstance().requestPermissions(this, permissions, 2, new PermissionCallback() {
                @Override
                public void onGranted() {
                    loadMedia();
                }

                @Override
                public void onDenied() {
                    // After a refusal a second request is made, and both of its outcomes close the
                    // picker, so media loads only through the first grant.
                    PermissionManager.getInstance().requestPermission(activity, 2, new PermissionManager.PermissionResultListener() {
                        @Override
                        public void onGranted() {
                            finish();
                        }

                        @Override
                        public void onDenied() {
                            finish();
                        }
                    });
                }
            });
        }
    }

    /**
     * Defaults when an extra is missing: up to 9 images, 1 video, a size limit of 0, no crop, no
     * camera entry, media type 1 (images only) and not for sending.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        maxImageCount = intent.getIntExtra("key_max_image_select_num", 9);
        maxVideoCount = intent.getIntExtra("key_max_video_select_num", 1);
        maxVideoSize = intent.getIntExtra("key_max_video_size", 0);
        needCrop = intent.getBooleanExtra("key_need_crop", false);
        takePhoto = intent.getBooleanExtra("key_take_pic", false);
        mediaType = intent.getIntExtra("key_type", 1);
        source = intent.getStringExtra("key_source");
        forSend = intent.getBooleanExtra("key_is_for_send", false);
        if (forSend) {
            nextText = "发送";
        }
        // initViews runs before initPagers because initPagers attaches the adapter to the
        // ViewPager found there, and nextText must be final before initViews writes the button
        // labels.
        initViews();
        initPagers();
        // Pairs with the deleteObserver call in onDestroy.
        EventBus.getInstance().addObserver(this);
    }

    private void initViews() {
        closeButton = findViewById(com.jallazo.wockaihei.R.id.iv_close);
        viewPager = findViewById(com.jallazo.wockaihei.R.id.viewpage);
        magicIndicator = findViewById(com.jallazo.wockaihei.R.id.magic_indicator);
        finishButton = findViewById(com.jallazo.wockaihei.R.id.tv_finish);
        folderWindow = findViewById(com.jallazo.wockaihei.R.id.imageFolderWindow);
        sendLayout = findViewById(com.jallazo.wockaihei.R.id.ll_send);
        detailButton = findViewById(com.jallazo.wockaihei.R.id.tv_detail);
        sendButton = findViewById(com.jallazo.wockaihei.R.id.tv_send);

        View viewTop = findViewById(com.jallazo.wockaihei.R.id.view_top);
        ScreenUtils.adjustStatusBar(this, viewTop);
        // With cropping on, the finish button stays hidden and is still laid out.
        if (needCrop) {
            finishButton.setVisibility(View.INVISIBLE);
        } else {
            finishButton.setVisibility(View.VISIBLE);
        }
        // Sending mode shows the send bar and hides the finish button whatever needCrop says.
        if (forSend) {
            sendLayout.setVisibility(View.VISIBLE);
            finishButton.setVisibility(View.INVISIBLE);

            // Integer math gives 10 * 255 / 25 = 102, so the gradient starts at about 40% opacity,
            // the dimmed state.
            buttonBackground.setAlpha(10 * 255 / 25);
            detailButton.setAlpha(0.5f);
            sendButton.setBackground(buttonBackground);
        }
        // Puts both buttons in their zero-selection state before any pager reports a count.
        updateSendButtons(0);

        finishButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        detailButton.setOnClickListener(this);
    }

    /**
     * Type 1 builds only the image tab, type 2 only the video tab, and type 3 both with image
     * first, so tab index, pagers index and title index always line up; any other type builds no
     * tabs.
     */
    private void initPagers() {
        tabTitles = new ArrayList<>();
        pagerMap = new HashMap<>();
        pagers = new ArrayList<>();
        if (mediaType == 1 || mediaType == 3) {
            imagePager = new ImagePickerPager(this, maxImageCount, needCrop, takePhoto, pickerListener);
            pagers.add(imagePager);
            pagerMap.put("_Image", imagePager);
            tabTitles.add("相册");
        }
        if (mediaType == 2 || mediaType == 3) {
            videoPager = new VideoPickerPager(this, maxVideoCount, maxVideoSize, pickerListener);
            pagers.add(videoPager);
            pagerMap.put("_Video", videoPager);
            tabTitles.add("视频");
        }
        pagerAdapter = new PickerPagerAdapter(pagers, tabTitles);
        // A limit of 2 keeps both pages alive when the user switches tabs, so a pager's state
        // survives leaving the screen.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        // The key starts at "_Video" when mediaType is 2, otherwise at "_Image", so for other
        // mediaType values it can be absent from pagerMap. The containsKey checks in selectPager
        // and in the folder listener allow for that case.
        currentKey = mediaType == 2 ? "_Video" : "_Image";
        initNavigator();
    }

    private void initNavigator() {

        navigator = new CommonNavigator(this);
        navigator.setScrollPivotX(0.65f);
        navigator.setAdjustMode(false);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Guards the case where the navigator asks for a count before initPagers has built
                // the titles.
                return tabTitles == null ? 0 : tabTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                final SimplePagerTitleViewForCommunity title = new SimplePagerTitleViewForCommunity(ImagePickerActivity.this);
                title.getTextView().setText(tabTitles.get(position));
                // Only the image tab can expand, since only it opens the folder window.
                if (pagers.get(position) instanceof ImagePickerPager) {
                    title.setExpandable(true);
                } else {
                    title.setExpandable(false);
                }
                title.setMinimumWidth(DimenUtils.dp(60));
                title.setSelectedSize(DimenUtils.sp(22.0f));
                title.setNormalSize(DimenUtils.sp(16.0f));
                title.setNormalColor(ResourceUtils.getColor(R.color.color_333333));
                title.setSelectedColor(ResourceUtils.getColor(R.color.color_333333));
                title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the tab that is already selected toggles the folder window,
                        // while tapping another tab collapses every tab, closes an open window and
                        // switches pages.
                        if (title.isSelected() && title.isExpandable()) {
                            if (title.isExpanded()) {
                                title.setExpanded(false);
                                hideFolderWindow();
                            } else {
                                title.setExpanded(true);
                                showFolderWindow();
                            }
                        } else {
                            for (SimplePagerTitleViewForCommunity simpleTabView : tabViews) {
                                simpleTabView.setExpanded(false);
                                if (folderWindow.getVisibility() == View.VISIBLE) {
                                    hideFolderWindow();
                                }
                            }

                            // The page change reaches selectPager through the listener bound by
                            // MagicIndicatorHelper below.
                            viewPager.setCurrentItem(position);
                        }

                    }
                });


                // Added on each call, so the list grows if the navigator rebuilds its titles.
                tabViews.add(title);
                return title;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(DensityUtils.dip2px(context, 4));
                indicator.setLineWidth(DensityUtils.dip2px(context, 8));
                indicator.setRoundRadius(DensityUtils.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                // Both colours are transparent, so the line indicator is drawn but never seen.
                indicator.setColors(getResources().getColor(R.color.transparent), getResources().getColor(R.color.transparent));
                return indicator;
            }
        });
        magicIndicator.setNavigator(navigator);
        // Ties tab selection to the pager, so swipes and tab taps both end up in selectPager.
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
     * Leaving a tab clears its selection, so the button state is reset to zero first to match.
     */
    private void selectPager(int position) {
        updateSendButtons(0);
        BasePager willShow = pagers.get(position);
        // The outgoing pager is hidden and its selection reset before the new one is shown.
        if (pagerMap.containsKey(currentKey)) {
            pagerMap.get(currentKey).onHidden(false);
            pagerMap.get(currentKey).resetSelection();
        }
        // Finds the key of the incoming pager by identity, since pagers are stored by position in
        // the list and by key in the map.
        for (Map.Entry<String, BasePickerPager> entry : pagerMap.entrySet()) {
            String key = entry.getKey();
            BasePager value = entry.getValue();
            if (willShow == value) {
                currentKey = key;
                value.onShow(true);
                break;
            }
        }
    }

    /**
     * Callbacks that every pager receives at construction, to report its selection count and its
     * loaded folders back to the activity.
     */
    public interface SelectionListener {
        void onCountChanged(int count);

        void onFoldersLoaded(List<ImageFolder> folders, int type);
    }

    private SelectionListener pickerListener = new SelectionListener() {
        @Override
        public void onCountChanged(int count) {
            updateSendButtons(count);
        }

        @Override
        public void onFoldersLoaded(List<ImageFolder> folders, int type) {
            // One folder or none leaves the window's earlier folders in place; only a longer list
            // replaces them.
            if (folders != null && folders.size() > 1) {
                ImagePickerActivity.this.folders = folders;
                folderWindow.setFolders(ImagePickerActivity.this.folders, folderListener);
            }
        }
    };

    /**
     * 按已选数量更新完成/发送按钮状态
     *
     * @param count 已选数量
     */
    private void updateSendButtons(int count) {
        // Both buttons are updated whichever one is visible. For example, with count 3 each reads
        // nextText followed by "(3)", both are enabled and the gradient returns to full opacity
        // 255; with count 0 both are disabled and dimmed.
        if (count == 0) {
            finishButton.setEnabled(false);
            finishButton.setText(nextText);
            finishButton.setTextColor(ResourceUtils.getColor(R.color.color_aaaaaa));
            sendButton.setEnabled(false);
            sendButton.setText(nextText);

            buttonBackground.setAlpha(10 * 255 / 25);
            sendButton.setBackground(buttonBackground);

            detailButton.setAlpha(0.5f);
        } else {
            detailButton.setAlpha(1f);
            finishButton.setEnabled(true);
            finishButton.setText(nextText + "(" + count + ")");
            finishButton.setTextColor(ResourceUtils.getColor(R.color.main_theme_color));

            sendButton.setEnabled(true);
            sendButton.setText(nextText + "(" + count + ")");
            buttonBackground.setAlpha(255);
            sendButton.setBackground(buttonBackground);
        }
    }

    /**
     * The window is made visible first and then slides from one full height above its place down
     * into position over 200 ms.
     */
    private void showFolderWindow() {
        folderWindow.setVisibility(View.VISIBLE);
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        folderWindow.startAnimation(animation);
    }

    /**
     * The window slides up by its own height over 200 ms and is set to GONE only when the slide
     * ends, so it stays visible while it moves.
     */
    private void hideFolderWindow() {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f);
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                folderWindow.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        folderWindow.startAnimation(animation);

    }

    /**
     * Called only once storage access is granted; each built pager loads its own media.
     */
    private void loadMedia() {
        for (BasePickerPager pager : pagers) {
            pager.loadData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.jallazo.wockaihei.R.id.tv_finish:
            case com.jallazo.wockaihei.R.id.tv_send:
                // Finish and send both return the selection of the pager under currentKey.
                int type = pagerMap.get(currentKey).getType();
                ArrayList<MediaFile> imageList = pagerMap.get(currentKey).getSelectFileList();
                Intent intent = new Intent();
                intent.putExtra("key_type", type);
                // Images come back as a list of path strings under "selectItems"; a crop request
                // adds "key_skincare_off" set to false.
                if (type == 1) {
                    ArrayList<String> images = new ArrayList<>();
                    for (int i = 0; i < imageList.size(); i++) {
                        images.add(imageList.get(i).getPath());
                    }
                    intent.putStringArrayListExtra("selectItems", images);
                    if (needCrop) {
                        intent.putExtra("key_skincare_off", false);
                    }
                } else if (type == 2) {
                    // Videos come back as the MediaFile list itself under a separate key; any
                    // other type returns only "key_type".
                    intent.putExtra("selectItems_video", imageList);
                }
                // The caller gets RESULT_OK and the extras above, then the picker closes.
                this.setResult(RESULT_OK, intent);
                finish();
                break;
            case com.jallazo.wockaihei.R.id.iv_close:
                finish();
                break;
            case com.jallazo.wockaihei.R.id.tv_detail:
                // The detail button acts on the image pager, when there is one.
                if (imagePager != null) {
                    imagePager.showDetail();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (imagePager != null) {
            imagePager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops event bus updates from reaching this activity once it is destroyed.
        EventBus.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof AppEvent) {
            AppEvent event = (AppEvent) arg;
            int code = event.getType();
            if (code == 187) {
                finish();
            } else if (code == 198) {
                // Builds the same result as a finish tap, but takes its type and paths from the
                // event data and not from a pager; data of any other class is ignored.
                if (event.getData() instanceof PublishScriptBean) {
                    Intent intent = new Intent();
                    PublishScriptBean scriptBean = (PublishScriptBean) event.getData();
                    int type = scriptBean.getType();
                    intent.putExtra("key_type", type);
                    if (type == 1) {
                        intent.putStringArrayListExtra("selectItems", scriptBean.getImagePaths());
                    } else if (type == 2) {
                        intent.putExtra("selectItems_video", scriptBean.getVideoPaths());
                    }
                    this.setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
    }
}
