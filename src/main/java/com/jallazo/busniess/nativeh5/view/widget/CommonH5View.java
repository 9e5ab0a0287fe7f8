/*
 * Stacks the loading overlay above the web view and ties them through the loaded flag: load sets
 * it before starting the url, and a load error or release clears it, so the next resume loads the
 * page again. Progress reaching 100 hides the overlay unless it shows an error, and tapping the
 * error calls load to retry. A page's window.close() reaches the close listener.
 */
package com.jallazo.busniess.nativeh5.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.jallazo.busniess.nativeh5.listener.H5CloseListener;
import com.jallazo.busniess.nativeh5.model.PageParams;

/**
 * An H5 page as an embeddable view (bottom / centre dialogs): a CommonWebView, with WebJsApi
 * registered when registerJsApi is true, under a CommonLoadingView overlay.
 * The page set with setPageParams is loaded by load(), or at the first resume() if nothing loaded
 * it yet; release() blanks the page so the next resume() loads it again.
 */
public class CommonH5View extends FrameLayout {

    private final H5CloseListener closeListener;
    private CommonWebView webView;
    private CommonLoadingView loadingView;
    private PageParams pageParams;
    private boolean disableLoading;
    /**
     * True from the start of a load until an error or release; resume loads only while it is
     * false.
     */
    private boolean loaded;

    public CommonH5View(Context context, boolean registerJsApi, H5CloseListener closeListener) {
        super(context);
        this.closeListener = closeListener;
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        webView = new CommonWebView(context);
        if (!registerJsApi) {
            webView.removeJavascriptObject(null);
        }
        // A context that is not an Activity gives null here, which is passed to both clients.
        Activity activity = context instanceof Activity ? (Activity) context : null;
        webView.setWebViewClient(new BaseWebViewClient(activity, webView) {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Clearing loaded lets the next resume retry; the error overlay shows even when
                // disableLoading is set.
                loaded = false;
                loadingView.showError();
            }
        });
        webView.setWebChromeClient(new BaseChromeClient(activity) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Without the error check, a failed load reaching 100 would hide the retry text.
                if (newProgress >= 100 && !loadingView.isShowingError()) {
                    loadingView.hide();
                }
            }

            @Override
            public void onCloseWindow(WebView window) {
                if (CommonH5View.this.closeListener != null) {
                    CommonH5View.this.closeListener.onClose();
                }
            }
        });
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Added after the web view so it draws on top; it starts hidden.
        loadingView = new CommonLoadingView(context);
        loadingView.setVisibility(GONE);
        loadingView.setOnErrorClickListener(new CommonLoadingView.LoadingErrorListener() {
            @Override
            public void onErrorClick() {
                load();
            }
        });
        addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPageParams(PageParams pageParams) {
        this.pageParams = pageParams;
        // Only switches to transparent: params that are not transparent leave the current
        // background as it is.
        if (pageParams != null && pageParams.isTransparent()) {
            setBackgroundTransparent(true);
        }
    }

    public void loadPage(PageParams pageParams) {
        setPageParams(pageParams);
        load();
    }

    public void load() {
        // A null params or empty url returns without touching loaded, so later resume calls try
        // again.
        if (pageParams == null || TextUtils.isEmpty(pageParams.getUrl())) {
            return;
        }
        loaded = true;
        // With disableLoading set, no spinner shows while the page loads.
        if (!disableLoading) {
            loadingView.showLoading();
        }
        webView.loadUrl(pageParams.getUrl());
    }

    public void setDisableLoading(boolean disableLoading) {
        this.disableLoading = disableLoading;
        // Turning it on hides the overlay at once; turning it off shows nothing until the next
        // load.
        if (disableLoading) {
            loadingView.hide();
        }
    }

    /** Moves the loading indicator down, for dialogs whose window is taller than the visible part. */
    public void setLoadingPaddingTop(int paddingTop) {
        // Negative values are treated as 0.
        loadingView.setPadding(0, Math.max(paddingTop, 0), 0, 0);
    }

    public void setCacheMode(int cacheMode) {
        webView.getSettings().setCacheMode(cacheMode);
    }

    public void setBackgroundTransparent(boolean transparent) {
        // The overlay takes the same colour so it matches the page behind it.
        int color = transparent ? Color.TRANSPARENT : Color.WHITE;
        webView.setBackgroundColor(color);
        loadingView.setBackgroundColor(color);
    }

    public void resume() {
        webView.onHostResume();
        if (!loaded) {
            load();
        }
    }

    public void pause() {
        webView.onHostPause();
    }

    /** Stops and blanks the page; a later resume() loads it again. */
    public void release() {
        // Blanking with about:blank keeps the view for reuse, and clearing loaded makes the next
        // resume reload the page's url.
        webView.stopLoading();
        webView.loadUrl("about:blank");
        webView.onHostPause();
        loadingView.hide();
        loaded = false;
    }

    public void destroy() {
        try {
            // Detaches from the parent and drops the children before destroying the web view; any
            // exception is printed and swallowed, and the destroyed web view cannot load again.
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                parent.removeView(this);
            }
            removeAllViews();
            webView.stopLoading();
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public CommonWebView getWebView() {
        return webView;
    }
}
