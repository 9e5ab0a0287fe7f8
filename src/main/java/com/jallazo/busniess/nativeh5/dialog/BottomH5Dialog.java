/*
 * Shows an H5 page in a CommonH5View inside a dialog anchored to the bottom unless
 * centerHorizontal is set, sized from the constructor arguments and controlled by the page through
 * app events. showUrl registers the dialog as an EventBus observer, shows it, builds the web view
 * on first use and applies query options; update then dismisses on event 32 or resizes on event
 * 33. Dismissing clears the activity's swipe listener, releases the web view, unregisters the
 * observer and resets the static listenPageLife flag before notifying dismissListener.
 */
package com.jallazo.busniess.nativeh5.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.app.base.SwipeStateListener;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.utils.ActivityUtils;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.nativeh5.listener.H5CloseListener;
import com.jallazo.busniess.nativeh5.model.PageParams;
import com.jallazo.busniess.nativeh5.view.widget.CommonH5View;
import com.jallazo.lib.common.util.ScreenUtils;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class BottomH5Dialog extends BaseDialog implements Observer {

    private Activity activity;
    private CommonH5View webView;
    private FrameLayout webContainer;
    private String url;
    /**
     * Static, so shared by every instance: set when a url starts with PAGE_LIFE_H5_URL and cleared
     * when any of these dialogs is dismissed.
     */
    public static boolean listenPageLife;
    /**
     * Computed only in fullscreen mode and handed to the web view as its loading top padding.
     */
    private int bottomOffset;
    public DismissListener dismissListener;

    /**
     * Delegates with fullscreen and centerHorizontal both false.
     */
    public BottomH5Dialog(Activity activity, int height, int sizeType) {
        this(activity, height, sizeType, false);
    }

    public BottomH5Dialog(Activity activity, int height, int sizeType, boolean fullscreen) {
        this(activity, height, sizeType, fullscreen, false);
    }

    public BottomH5Dialog(Activity activity, int height, int sizeType, boolean fullscreen, boolean centerHorizontal) {
        super(activity, R.style.WeslyDialog);
        initWindow(activity, height, sizeType, fullscreen, centerHorizontal);

    }

    /**
     * With sizeType 2, height is a percentage of screen height accepted only in 1..99; e.g. 50 on
     * a 2000 px screen gives 1000. Any other sizeType treats height as pixels up to the screen
     * height. Out-of-range values leave the window's existing height.
     */
    private void initWindow(Activity activity, int height, int sizeType, boolean fullscreen, boolean centerHorizontal) {
        this.activity = activity;
        setContentView(LayoutInflater.from(activity).inflate(R.layout.custom_height_dialog, null));
        webContainer = findViewById(R.id.h5_view);
        Window window = this.getWindow();
        if (!centerHorizontal) {
            window.setGravity(Gravity.BOTTOM);
        }
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0.6f;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        if (sizeType == 2) {
            if (height > 0 && height < 100) {
                lp.height = (int) (ScreenUtils.getScreenHeight(activity) * (height / 100f));
            }
        } else {
            if (height > 0 && height <= ScreenUtils.getScreenHeight(activity)) {
                lp.height = height;
            }
        }
        if (fullscreen) {
            // Must be computed before lp.height is replaced; e.g. screen 2000, status bar 60 and
            // requested height 1000 give 940, and the window then spans the full 2000.
            bottomOffset = ScreenUtils.getScreenHeight(activity) - ScreenUtils.getStatusBarHeight((Context) activity) - lp.height;
            lp.height = ScreenUtils.getScreenHeight(activity);
        }

        getWindow().setAttributes(lp);
        if (!centerHorizontal) {
            getWindow().setWindowAnimations(R.style.AnimBottom);
        }
        // Runs on every dismissal and undoes what showUrl registered.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!ActivityUtils.isInvalid(activity)) {
                    ((BaseActivity) activity).setSwipeStateListener(null);
                }
                webView.release();
                EventBus.getInstance().deleteObserver(BottomH5Dialog.this);
                listenPageLife = false;//当页面生命周期监听打开着 ，如果dialog被销毁，关闭监听
                if (dismissListener != null) {
                    dismissListener.onDismissed();
                }

            }
        });

    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /** Same as showUrl (name used by FamilyDetailFunctionAdapter). */
    public void loadUrl(String url) {
        showUrl(url);
    }

    /**
     * Ignores empty urls and invalid activities. The CommonH5View and its page params are built
     * only on the first call; later calls update the stored url, background, swipe listener and
     * observer registration on the existing view.
     */
    public void showUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (ActivityUtils.isInvalid(activity)) {
            return;
        }
        this.url = url;
        // The activity then forwards swipe start and finish to pageLifeListener.
        if (url.contains("listenPageLife=1")) {
            ((BaseActivity) activity).setSwipeStateListener(pageLifeListener);
        }
        EventBus.getInstance().addObserver(BottomH5Dialog.this);
        show();
        Map<String, String> parmas = parseQuery(url);
        if (webView == null) {
            PageParams pageParams = new PageParams();
            pageParams.setUrl(url);
            webView = new CommonH5View(activity, true, new H5CloseListener() {
                @Override
                public void onClose() {
                    if (ActivityUtils.isInvalid(activity)) {
                        return;
                    }
                    dismiss();
                }
            });
            // Query values come from parseQuery; true is passed to setDisableLoading only when
            // disableLoading parses to 1, and cacheMode is passed through as parsed.
            webView.setDisableLoading(StringUtils.parseInt(parmas.get("disableLoading")) == 1);
            webView.setPageParams(pageParams);
            // bottomOffset stays 0 unless the fullscreen constructor path set it.
            webView.setLoadingPaddingTop(bottomOffset);
            webContainer.addView(webView);
            webView.resume();

            webView.setCacheMode(StringUtils.parseInt(parmas.get("cacheMode")));
        }
        // A plain substring test on the whole url, unlike the exact key match in
        // CenterWebViewDialog.
        if (url.contains("transparent=1")) {
            webView.setBackgroundTransparent(true);
            webContainer.setBackgroundResource(ResourceUtils.getColor(com.m7.imkfsdk.R.color.transparent));
        } else {
            webView.setBackgroundTransparent(false);
            webContainer.setBackgroundResource(R.drawable.bg_dialog_common_top_fillet_white);
        }
        if (url.startsWith(ApiUrls.PAGE_LIFE_H5_URL)) {
            listenPageLife = true;
        }

    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof AppEvent) {
            AppEvent event = (AppEvent) arg;
            switch (event.getType()) {
                // event type 32 closes the dialog
                case 32:
                    if (!ActivityUtils.isInvalid(activity)) {
                        dismiss();
                    }
                    break;
                // event type 33 resizes the dialog to the height sent for this url
                case 33:
                    // Applies only when the event's url is a prefix of this dialog's url; e.g.
                    // event url "page.html" matches "page.html?a=1". A positive height is taken as
                    // dp and converted to pixels; zero or negative fills the parent.
                    if (event.getData() instanceof Map) {
                        Map<String, String> params = (Map<String, String>) event.getData();
                        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(params.get("url")) && url.startsWith(params.get("url"))) {
                            int heightDp = StringUtils.parseInt(params.get("height"));

                            int height;
                            if (heightDp > 0) {
                                height = DimenUtils.dpToPx(heightDp);
                            } else {
                                height = ViewGroup.LayoutParams.MATCH_PARENT;
                            }
                            resizeHeight(height);
                        }

                    }
                    break;
            }
        }
    }

    /**
     * Installed only for urls containing listenPageLife=1; resumes the page when a swipe starts
     * and pauses it when the swipe finishes.
     */
    private SwipeStateListener pageLifeListener = new SwipeStateListener() {
        @Override
        public void onSwipeStarted() {
            if (webView != null) {
                webView.resume();
            }

        }

        @Override
        public void onSwipeFinished() {
            if (webView != null) {
                webView.pause();
            }
        }
    };


    /**
     * If the activity is gone, unregisters and releases instead of resizing. Otherwise, only while
     * showing, re-anchors the window to the bottom with full width and a 0.4 dim and applies the
     * new height; a hidden dialog is left as is.
     */
    private void resizeHeight(int height) {
        try {
            if (ActivityUtils.isInvalid(activity)) {
                EventBus.getInstance().deleteObserver(BottomH5Dialog.this);
                webView.release();
                return;
            }
            if (isShowing()) {
                Window window = getWindow();
                window.setGravity(Gravity.BOTTOM);
                window.setBackgroundDrawableResource(android.R.color.transparent);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.dimAmount = 0.4f;
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = height;
                getWindow().setAttributes(lp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back presses and outside taps no longer close the dialog; dismiss, event 32 or the page's
     * close callback still do.
     */
    public void disableCancel() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Reads the text after the last '?', splits on '&' and keeps only items with exactly one '=';
     * e.g. "p?x=1&y&z=2=3" yields {x=1}. Without a '?' the map is empty.
     */
    private Map<String, String> parseQuery(String url) {
        Map<String, String> params = new HashMap<>();
        int index = url.lastIndexOf("?");
        String query = url.substring(index+1);
        if (index >= 0 && !TextUtils.isEmpty(query)) {
            String[] keyValue = query.split("&");
            for (String item : keyValue) {
                if (!TextUtils.isEmpty(item)) {
                    String[] values = item.split("=");
                    if (values.length == 2) {
                        params.put(values[0], values[1]);
                    }
                }
            }
        }
        return params;
    }


    @Override
    public void dismiss() {
        super.dismiss();
        if (!ActivityUtils.isInvalid(activity)) {
            ((BaseActivity) activity).setSwipeStateListener(null);
        }
        webView.destroy();
    }

    public interface DismissListener {
        void onDismissed();
    }

}
