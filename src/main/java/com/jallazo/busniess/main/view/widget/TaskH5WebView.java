/*
 * Layout that shows the task H5 page in a web view, with a loading and error overlay stacked on
 * top. Building the view creates both children and waits until the UI thread's message queue is
 * idle before the first load. loadPage checks the network, then either shows the loading state and
 * loads the task URL or shows the error page. The hasError flag is shared by the error client, the
 * progress client and the retry paths, so the overlay hides only after a load that had no error.
 * The host forwards onResume and onPause and calls destroyWebView. If the render process dies and
 * recovery is on, the web view is torn down and rebuilt, at most twice.
 */
package com.jallazo.busniess.main.view.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.MessageQueue;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.common.cache.WocPrefs;
import com.jallazo.business.utils.ActivityUtils;
import com.jallazo.busniess.nativeh5.view.widget.BaseChromeClient;
import com.jallazo.busniess.nativeh5.view.widget.BaseWebViewClient;
import com.jallazo.busniess.nativeh5.view.widget.CommonLoadingView;
import com.jallazo.busniess.nativeh5.view.widget.CommonWebView;
import com.jallazo.busniess.polling.helper.PollingHelper;
import com.jallazo.lib.common.utils.NetworkUtils;

/**
 * @description: 任务的 h5
 */
public class TaskH5WebView extends RelativeLayout {

    /**
     * Counts rebuilds after render-process loss; no shown code resets it, so the cap of two holds
     * for the whole life of this view.
     */
    private int retryCount;

    private Activity activity;
    private CommonLoadingView loadingView;
    private CommonWebView webView;
    /**
     * Set by showErrorPage and cleared at the start of each load that has network; read by
     * ProgressChromeClient and retryIfError.
     */
    private boolean hasError;

    public TaskH5WebView(Context context) {
        super(context);
        init(context);
    }

    public TaskH5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TaskH5WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The context must be an Activity; any other Context fails this cast with a
        // ClassCastException.
        activity = (Activity) context;
        initViews();
    }

    private void initViews() {
        webView = new CommonWebView(activity);
        // When this pref flag is true the web view draws with a software layer; the default false
        // keeps its normal layer type.
        boolean switchStatus = WocPrefs.getBoolean("polling_dialog_h5_hardware_switch_on_off", false);
        if(switchStatus){
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Both clients are inner classes, so they read and change this view's hasError,
        // loadingView and retryCount.
        webView.setWebViewClient(new ErrorWebViewClient(activity, webView));
        webView.setWebChromeClient(new ProgressChromeClient(activity));

        loadingView = new CommonLoadingView(activity);
        loadingView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loadingView.setVisibility(View.GONE);
        loadingView.setOnErrorClickListener(new CommonLoadingView.LoadingErrorListener() {
            @Override
            public void onErrorClick() {
                loadPage();
            }
        });

        // The loading view is added second so it draws over the web view.
        addView(webView);
        addView(loadingView);

        //将加载 H5 页面放在 UI 线程空闲的时候
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                loadPage();
                //回调 IdleHandler.queueIdle() 后，如果返回 false，
                //意味着执行完这次 IdleHandler 回调，就把这个 IdleHandler 移除掉
                //没必要下次 消息队列 空闲的时候再去执行一次这个 IdleHandler
                return false;
            }
        });
    }

    private void showErrorPage() {
        hasError = true;
        // Replaces the failed content with a blank page so nothing of it shows behind the error
        // overlay.
        webView.loadData("<html><head><body></body></head></html>", "text/html", "utf-8");
        loadingView.showError();
    }

    /**
     * 直接加载页面
     */
    private void loadPage() {
        // With no network, the error page is shown at once and no request is made.
        boolean isNetworkConnected = NetworkUtils.isNetworkConnected(activity) ? true : false;
        if (isNetworkConnected) {
            hasError = false;
            loadingView.showLoading();
            webView.loadUrl(ApiUrls.TASK_H5_URL);
        } else {
            showErrorPage();
        }
    }

    /**
     * Unlike loadPage, a reload without network does nothing and leaves the current page and
     * overlay as they are.
     */
    public void reload() {
        boolean isNetworkConnected = NetworkUtils.isNetworkConnected(activity) ? true : false;
        if (isNetworkConnected) {
            loadPage();
        }
    }

    public void onResume() {
        // A page that failed offline is loaded again on resume once the network is back.
        retryIfError();
        webView.resumeWebView();
    }

    public void onPause() {
        webView.pauseWebView();
    }

    /**
     * Both children leave this layout before the web view is stopped and destroyed; any exception
     * is only logged, and webView keeps pointing at the destroyed instance until initViews runs
     * again.
     */
    public void destroyWebView() {
        try {
            removeAllViews();
            webView.stopLoading();
            webView.setVisibility(GONE);
            webView.removeAllViews();
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void retryIfError() {
        boolean isNetworkConnected = NetworkUtils.isNetworkConnected(activity) ? true : false;
        if (hasError && isNetworkConnected) {
            loadPage();
        }
    }

    private class ProgressChromeClient extends BaseChromeClient {

        public ProgressChromeClient(Activity activity) {
            super(activity);
        }

        @Override
        public void onProgressChanged(WebView webView, int i) {
            // i is the load progress, 0 to 100; an errored load that still reaches 100 keeps the
            // error overlay on screen.
            if (i >= 100 && !hasError) {
                loadingView.hide();
            }
        }
    }

    private class ErrorWebViewClient extends BaseWebViewClient {

        ErrorWebViewClient(Activity activity, WebView webView) {
            super(activity, webView);
        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            super.onReceivedError(webView, i, s, s1);
            // Any reported load error switches to the blank page and error overlay, whatever the
            // error code.
            showErrorPage();
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            if(!PollingHelper.isRenderRecoveryEnabled()) {
                // With recovery off, the crash goes to the base client's handling.
                return super.onRenderProcessGone(view, detail);
            }
            //最多重试 2 次
            if(retryCount >= 2) {
                // Returning true reports the crash as handled, so the WebView does not kill the
                // app process.
                return true;
            }
            // 如果 activity 已经销毁，就直接 pass 掉
            if(ActivityUtils.isActivityDestroyed(activity)) {
                return true;
            }
            // Counted before rebuilding, so the third crash stops at the limit check above.
            retryCount++;

            // 重试之前，需要清空 webView，重新创建并加载 url
            if (view == webView) {
                // Only a crash of the current webView is rebuilt; destroyWebView removes both
                // children and initViews adds fresh ones and schedules a new load.
                destroyWebView();
                initViews();
                return true;
            }
            return super.onRenderProcessGone(view, detail);
        }
    }
}
