/*
 * Generic WebView screen that loads either an HTML string or a URL from the intent, and adapts its
 * title bar, status-bar padding, keyboard mode and back behaviour to flags found in that URL's
 * text. onCreate parses the intent before the base class sets up, builds the title bar and a
 * WebView inside webViewContainer, then loads the page unless a subclass opts out. Two inner
 * clients pass WebView callbacks first to an optional UrlInterceptor and JsDialogHandler from
 * subclass factory methods, falling back to the base clients. They also rebuild the WebView after
 * a render-process crash. The activity observes the app EventBus to hand payment responses to a
 * registered listener.
 */
package com.jallazo.busniess.nativeh5.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.svgaplayer.SVGAImageView;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.activity.HostMapper;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.busniess.nativeh5.handler.JsDialogHandler;
import com.jallazo.busniess.nativeh5.handler.UrlInterceptor;
import com.jallazo.busniess.nativeh5.view.widget.BaseChromeClient;
import com.jallazo.busniess.nativeh5.view.widget.BaseWebViewClient;
import com.jallazo.busniess.nativeh5.view.widget.CommonLoadingView;
import com.jallazo.busniess.nativeh5.view.widget.CommonWebView;
import com.jallazo.busniess.polling.helper.PollingHelper;
import com.jallazo.common.view.widget.TitleBar;
import com.jallazo.lib.common.utils.NetworkUtils;
import com.jallazo.lib.common.util.ScreenUtils;
import com.jallazo.lib.common.utils.WindowUtils;
import com.jallazo.wockaihei.R;

import java.util.Observable;
import java.util.Observer;

public class CommonH5Activity extends BaseActivity implements Observer {

    // ==================== 视图组件 ====================
    protected CommonWebView webView;
    protected CommonLoadingView loadingView;
    private LinearLayout webContainer;
    private ViewGroup rootView;
    private SVGAImageView svgaView;

    protected TitleBar titleBar;
    private FrameLayout webFrame;

    // ==================== WebView 处理器 ====================
    private BaseWebViewClient webViewClient;
    private BaseChromeClient chromeClient;

    private UrlInterceptor urlInterceptor;
    private JsDialogHandler jsDialogHandler;

    // ==================== 页面参数 ====================
    protected String url;
    /**
     * When non-empty, this content is loaded in place of url.
     */
    private String html;
    protected String from;
    private String title;
    private boolean hideTitle;
    /**
     * Set by the "hide_title_left" extra or the isHideLeft=1 URL flag. While true,
     * updateBackButton keeps the close button hidden.
     */
    protected boolean hideTitleLeft;
    private boolean showShareBtn;
    private boolean forbidSlide;

    // ==================== 状态控制 ====================
    private boolean systemBarEnabled = true;
    /**
     * Cleared by need_back=0 in the URL. Only the hardware back key honours it; the title-bar back
     * button does not check it.
     */
    private boolean allowBackNavigation = true;
    // 渲染进程崩溃后重建 WebView 的次数
    private int redirectCount;
    /**
     * Receives WeChat responses delivered through update. It is set by setPayResultListener and
     * may be null.
     */
    private PayResultCallback payResultListener;

    // ==================== 生命周期 ====================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent, including URL-derived flags such as systemBarEnabled that isTitleBarHidden
        // returns, is parsed before super.onCreate, so those fields already hold their values
        // while the base class sets up.
        parseIntent();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_h5);

        // Runs after setContentView because it looks up the title bar and web frame, and it reads
        // the url and showShareBtn values parsed above.
        initTitleBar();
        initViews();

        if (shouldLoadOnCreate()) {
            // Subclasses that return false from shouldLoadOnCreate must start loading themselves;
            // the error view's retry button still reaches retryLoad.
            retryLoad();
        }

        // Registered here and removed in onDestroy, so payment events stop reaching a finished
        // activity.
        EventBus.getInstance().addObserver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onHostResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onHostPause();
    }

    // ==================== 初始化方法 ====================

    /**
     * 初始化视图组件
     */
    private void initViews() {
        // The container is looked up before initWebView, which adds the new WebView to it.
        rootView = findViewById(R.id.rootView);
        webContainer = findViewById(R.id.webViewContainer);
        loadingView = findViewById(R.id.view_loading);

        initWebView();
        loadingView.setOnErrorClickListener(new CommonLoadingView.LoadingErrorListener() {
            @Override
            public void onErrorClick() {
                onErrorRetry();
            }
        });

        // The dogSpecialBg=1 flag in the URL text only switches the loading view to its alternate
        // background.
        if (url != null && url.contains("dogSpecialBg=1")) {
            loadingView.useDogSpecialBg();
        }
    }

    /**
     * 初始化 WebView
     */
    private void initWebView() {
        // Also called after a render-process crash, so each call builds a fresh WebView with new
        // clients and handlers and adds it to the container that destroyWebView has already
        // emptied.
        webView = new CommonWebView(this);

        // 初始化拦截器和处理器
        urlInterceptor = createUrlInterceptor();
        jsDialogHandler = createJsDialogHandler();

        // 设置客户端
        chromeClient = new H5ChromeClient(this);
        webViewClient = new H5WebViewClient(this, webView);

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);

        webContainer.addView(webView);
    }

    /**
     * 初始化标题栏
     */
    protected void initTitleBar() {
        titleBar = findViewById(R.id.titleBar);
        webFrame = findViewById(R.id.fg_web);

        // 基础设置
        if (getIntent().getBooleanExtra("title_bar_back", false)) {
            titleBar.setLeftBtnVisible(false);
        }

        if (!TextUtils.isEmpty(title)) {
            titleBar.setTitelText(title);
        }

        // 返回按钮点击事件
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                if (ScreenUtils.isSoftInputShowing(CommonH5Activity.this)) {
                    ScreenUtils.hideSoftInput(CommonH5Activity.this);
                }
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

        // 标题栏颜色
        String bgColor = getIntent().getStringExtra("title_bar_bg");
        if (!TextUtils.isEmpty(bgColor)) {
            // Expects a form Color.parseColor accepts, such as "#FF0000"; any other string makes
            // it throw.
            titleBar.setBackgroundColor(Color.parseColor(bgColor));
        }

        // 分享按钮
        if (showShareBtn) {
            initShareButton();
            initShareMenu();
        }

        // URL 特殊处理
        if (url != null) {
            // Flags are matched with String.contains on the whole URL, so they count wherever they
            // appear in it.
            if (url.contains("KeyBoardAdjust=1")) {
                WindowUtils.setSoftInputAdjust(this, false);
            }

            // Full screen hides the title bar. With isstatusbar=1 the page also draws under the
            // status bar with zero padding; otherwise the frame is padded down by the status-bar
            // height.
            if (url.contains("isfullscreen=1")) {
                titleBar.setVisibility(View.GONE);
                if (url.contains("isstatusbar=1")) {
                    webFrame.setPadding(0, 0, 0, 0);
                    if (url.contains("isStatusBarFontBlack=1")) {
                        setStatusBarDarkFont(true);
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webFrame.setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
                } else {
                    webFrame.setPadding(0, 0, 0, 0);
                }
            } else if (url.contains("touming=1")) {
                // Transparent mode keeps the bar in the layout but hides its title and right
                // button, and pads the frame by the status-bar height.
                titleBar.setCustomStatusBarColor(com.m7.imkfsdk.R.color.transparent);
                titleBar.setBackgroundColor(ContextCompat.getColor(this, com.m7.imkfsdk.R.color.transparent));
                titleBar.setRightImgBtnVisibility(View.INVISIBLE);
                titleBar.setTitleVisibility(View.INVISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webFrame.setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
                } else {
                    webFrame.setPadding(0, 0, 0, 0);
                }
            } else {
                if (url.contains("isHideLeft=1")) {
                    hideTitleLeft = true;
                    titleBar.setCloseBtnVisible(false);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // The default layout adds the status-bar height to the frame's existing top
                    // padding: 10px of padding plus a 72px status bar gives 82px.
                    webFrame.setPadding(0, webFrame.getPaddingTop() + ScreenUtils.getStatusBarHeight(this), 0, 0);
                }
            }
        }
    }

    /**
     * 解析 Intent 参数
     */
    private void parseIntent() {
        Intent intent = getIntent();
        // The raw URL goes through both HostMapper steps, replaceByMapping and then mapH5Host,
        // before any flag is read from it.
        url = HostMapper.getInstance().replaceByMapping(intent.getStringExtra("url"));
        url = HostMapper.getInstance().mapH5Host(url);

        from = intent.getStringExtra("from");
        html = intent.getStringExtra("html");
        title = intent.getStringExtra("title");
        hideTitle = intent.getBooleanExtra("hideTitle", false);
        showShareBtn = intent.getBooleanExtra("showShareBtn", false);
        hideTitleLeft = intent.getBooleanExtra("hide_title_left", false);

        // 状态栏设置
        if (url != null && url.contains("systemBar=1")) {
            systemBarEnabled = true;
        } else if (url != null && (url.contains("isfullscreen=1") && url.contains("isstatusbar=1") || url.contains("touming=1"))) {
            systemBarEnabled = false;
        }

        // 返回键设置
        if (url != null && url.contains("need_back=0")) {
            allowBackNavigation = false;
        }

        if (!TextUtils.isEmpty(url)) {
            forbidSlide = url.contains("forbidSlide=1");
        }
    }

    // ==================== 页面加载相关 ====================

    /**
     * 加载页面
     */
    private void loadPage() {
        // With no network the page is not requested and the error view appears. Its retry button
        // comes back here through onErrorRetry, retryLoad and doRetryLoad.
        if (NetworkUtils.isNetworkAvailable(this)) {
            loadingView.showLoading();
            if (!TextUtils.isEmpty(html)) {
                // A non-empty html extra takes priority over url and is loaded as UTF-8 text/html
                // through loadDataWithBaseURL.
                webView.loadDataWithBaseURL("af", html, "text/html", "utf-8", "");
            } else {
                webView.loadUrl(url);
            }
        } else {
            loadingView.showError();
        }
    }

    /**
     * 重试加载
     */
    private void retryLoad() {
        doRetryLoad();
    }

    /**
     * 执行重试加载
     */
    private void doRetryLoad() {
        loadPage();
    }

    /**
     * 更新标题
     */
    private void updateTitle(String pageTitle) {
        // A title passed in the intent is fixed and is never replaced by the page title.
        if (!TextUtils.isEmpty(title)) {
            return;
        }

        if (TextUtils.isEmpty(pageTitle)) {
            titleBar.setTitelText("");
        } else if ("找不到网页".equals(pageTitle) || "网页无法打开".equals(pageTitle) || "about:blank".equals(pageTitle)) {
            titleBar.setTitelText("");
        } else if (hideTitle) {
            titleBar.setTitelText("");
        } else {
            titleBar.setTitelText(pageTitle);
        }
    }

    /**
     * 更新返回按钮状态
     */
    private void updateBackButton() {
        // Called at each page start and finish. The close button shows only when WebView history
        // exists and the left control was not hidden by the extra or the URL flag.
        if (webView.canGoBack() && !hideTitleLeft) {
            titleBar.setCloseBtnVisible(true);
        } else {
            titleBar.setCloseBtnVisible(false);
        }
    }

    /**
     * 显示错误状态
     */
    private void showErrorState() {
        // Used by onReceivedError to switch the loading view to its error state and blank the
        // title.
        loadingView.showError();
        titleBar.setTitelText("");
        webView.loadUrl("");
    }

    /**
     * 隐藏加载视图
     */
    protected void hideLoading() {
        loadingView.hide();
    }

    /**
     * 销毁 WebView
     */
    private void destroyWebView() {
        // Detaches the WebView from its container first, then stops and destroys it. Any exception
        // is only logged, so teardown in onDestroy and crash recovery carry on.
        try {
            webContainer.removeAllViews();
            webView.stopLoading();
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ==================== 事件处理 ====================

    @Override
    public void update(Observable o, Object arg) {
        // Only AppEvents of type 25 whose data is a BaseResp are forwarded. Other events, or any
        // event while no listener is set, are ignored.
        if (arg instanceof AppEvent) {
            AppEvent event = (AppEvent) arg;
            if (event.getType() == 25) {
                Object data = event.getData();
                if (data instanceof BaseResp) {
                    if (payResultListener != null) {
                        payResultListener.onPayResult((BaseResp) data);
                    }
                }
            }
        }
    }

    /**
     * 重试按钮回调
     */
    protected void onErrorRetry() {
        retryLoad();
    }

    @Override
    public void onBackPressed() {
        // Goes back in WebView history unless need_back=0 disabled it; in that case back closes
        // the screen even when history exists.
        if (webView.canGoBack() && allowBackNavigation) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyWebView();
        loadingView.release();

        if (svgaView != null && svgaView.isAnimating()) {
            svgaView.stopAnimation();
        }

        EventBus.getInstance().deleteObserver(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is forwarded to the chrome client's handleActivityResult.
        if (requestCode == 1) {
            chromeClient.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected boolean isTitleBarHidden() {
        // Returns systemBarEnabled directly, so the URL flags read in parseIntent decide this
        // answer.
        return systemBarEnabled;
    }

    @Override
    protected boolean allowSwipeBack() {
        // Swipe-back is disabled for every page shown by this activity.
        return false;
    }

    public void setPayResultListener(PayResultCallback listener) {
        payResultListener = listener;
    }

    // ==================== 回调接口 ====================

    public interface PayResultCallback {
        void onPayResult(BaseResp baseResp);
    }

    /**
     * Chrome客户端
     */
    private class H5ChromeClient extends BaseChromeClient {

        public H5ChromeClient(Activity activity) {
            super(activity);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At full progress the loading view hides, unless it shows the error, and the page
            // title is applied.
            if (newProgress >= 100) {
                if (!loadingView.isShowingError()) {
                    hideLoading();
                }
                updateTitle(view.getTitle());
            }

            // Every progress step is forwarded to the optional dialog handler, not only the final
            // 100.
            if (jsDialogHandler != null) {
                jsDialogHandler.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // The handler gets the first chance; if it returns false, the base client handles the
            // alert as usual. onJsConfirm below works the same way.
            if (jsDialogHandler != null) {
                return jsDialogHandler.onJsAlert(view, url, message, result)
                        ? true : super.onJsAlert(view, url, message, result);
            }
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            if (jsDialogHandler != null) {
                return jsDialogHandler.onJsConfirm(view, url, message, result)
                        ? true : super.onJsConfirm(view, url, message, result);
            }
            return super.onJsConfirm(view, url, message, result);
        }

    }

    /**
     * WebView客户端
     */
    private class H5WebViewClient extends BaseWebViewClient {

        H5WebViewClient(Activity activity, WebView webView) {
            super(activity, webView);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // The interceptor can claim a URL by returning true; otherwise the base client decides
            // how it loads.
            if (urlInterceptor != null) {
                return urlInterceptor.shouldOverrideUrlLoading(webView, url)
                        ? true : super.shouldOverrideUrlLoading(webView, url);
            }
            return super.shouldOverrideUrlLoading(webView, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Refreshed at both the start and the finish of each page, so the close button follows
            // the current history.
            updateBackButton();
            if (urlInterceptor != null) {
                urlInterceptor.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            updateBackButton();
            if (urlInterceptor != null) {
                urlInterceptor.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The error view is shown before the interceptor is told about the error.
            showErrorState();
            if (urlInterceptor != null) {
                urlInterceptor.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // last records whether this client dealt with the crash and should return true; while
            // false, the base client decides.
            boolean last = false;
            if (PollingHelper.isWebViewRecoveryEnabled()) {
                // At most two rebuilds. With redirectCount 0 or 1 the WebView is recreated and the
                // count rises to 1 or 2; a third crash returns true without rebuilding. The count
                // is never reset, so the limit covers the activity's whole lifetime.
                if (redirectCount >= 2) {
                    last = true;
                } else if (isActivityDestroyed()) {
                    last = true;
                } else {
                    ++redirectCount;
                    // Only a crash of the current WebView triggers a rebuild. For any other view
                    // last stays false and the base client decides, although the count has still
                    // been increased.
                    if (view == webView) {
                        destroyWebView();
                        // destroyWebView has emptied webContainer, so initWebView can add the new
                        // WebView in its place before loadPage reloads html or url.
                        initWebView();
                        loadPage();
                        last = true;
                    }
                }
            }

            if (!last) {
                return super.onRenderProcessGone(view, detail);
            } else {
                return true;
            }
        }
    }

    // ==================== 扩展方法（子类可重写） ====================

    /**
     * 创建 URL 拦截器
     */
    protected UrlInterceptor createUrlInterceptor() {
        // Subclass hook. A non-null interceptor sees URL loads, page start and finish, and errors
        // before the base client.
        return null;
    }

    /**
     * 创建 JS 对话框处理器
     */
    protected JsDialogHandler createJsDialogHandler() {
        return null;
    }

    /**
     * 是否在 onCreate 时加载页面
     */
    protected boolean shouldLoadOnCreate() {
        // Subclass hook. Returning false skips the automatic load in onCreate.
        return true;
    }

    /**
     * 初始化分享按钮
     */
    private void initShareButton() {

    }

    /**
     * 初始化分享菜单
     */
    protected void initShareMenu() {
    }
}
