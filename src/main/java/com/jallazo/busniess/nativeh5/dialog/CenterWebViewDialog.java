/*
 * Shows an H5 page in a CommonH5View inside a centered, content-wrapping dialog with an optional
 * close button. showPage registers the dialog on EventBus, shows it, creates the web view once and
 * loads new page params on every call, then applies the transparent query option. Event 32 or the
 * close button dismisses it, and the dismiss listener releases the web view and unregisters the
 * observer.
 */
package com.jallazo.busniess.nativeh5.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.m7.imkfsdk.R;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.activity.EventBus;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.utils.ActivityUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.nativeh5.model.PageParams;
import com.jallazo.busniess.nativeh5.view.widget.CommonH5View;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class CenterWebViewDialog extends BaseDialog implements Observer {

    private Activity activity;
    private CommonH5View webView;
    private FrameLayout webContainer;
    private ImageView closeButton;
    private String url;

    public CenterWebViewDialog(Activity activity) {
        // R here is the imported imkfsdk resource class, so the style comes from it while layouts
        // and ids use the app's R by full name.
        super(activity, R.style.common_dialog);
        initView(activity);
    }

    private void initView(Activity activity) {
        this.activity = activity;
        View contentView = LayoutInflater.from(activity).inflate(com.jallazo.wockaihei.R.layout.center_webview_dialog, null);
        setContentView(contentView);

        webContainer = findViewById(com.jallazo.wockaihei.R.id.h5_view);
        closeButton = findViewById(com.jallazo.wockaihei.R.id.close);

        Window window = this.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = 0.4f;
            // Only the width is set here; the height comes from the layout or from setContentSize.
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                webView.release();
                EventBus.getInstance().deleteObserver(CenterWebViewDialog.this);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ActivityUtils.isInvalid(activity)) {
                    dismiss();
                }

            }
        });

    }

    /**
     * Sizes the page container; the cast holds only while the container sits in a RelativeLayout
     * in center_webview_dialog.
     */
    public void setContentSize(int width, int height) {
        if (webContainer != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webContainer.getLayoutParams();
            params.width = width;
            params.height = height;
            webContainer.setLayoutParams(params);
        }
    }

    /**
     * Unlike BottomH5Dialog, page params are set on every call, so reusing the dialog loads the
     * new url in the existing web view.
     */
    public void showPage(String url, boolean showClose) {
        if (ActivityUtils.isInvalid(activity)) {
            return;
        }
        this.url = url;
        EventBus.getInstance().addObserver(CenterWebViewDialog.this);
        show();
        PageParams pageParams = new PageParams();
        pageParams.setUrl(url);
        if (webView == null) {
            webView = new CommonH5View(activity, true, null);
            webContainer.addView(webView);
        }
        webView.setPageParams(pageParams);
        webView.resume();
        // A visible close button turns off outside-tap dismissal, and without it an outside tap
        // closes the dialog, so the two stay exclusive.
        if (showClose) {
            closeButton.setVisibility(View.VISIBLE);
            setCanceledOnTouchOutside(false);
        } else {
            closeButton.setVisibility(View.GONE);
            setCanceledOnTouchOutside(true);
        }
        applyUrlParams(url);
    }


    /**
     * Parses the query the same way as BottomH5Dialog.parseQuery; only an exact transparent=1
     * value makes the page transparent, otherwise a white rounded background is used. A url
     * without a '?', or with nothing after it, leaves the background unchanged.
     */
    private void applyUrlParams(String url) {
        int index = url.lastIndexOf("?");
        String query = url.substring(index+1);
        if (index >= 0 && !TextUtils.isEmpty(query)) {
            Map<String, String> params =  new HashMap<>();
            String[] keyValue = query.split("&");
            for (String item : keyValue) {
                if (!TextUtils.isEmpty(item)) {
                    String[] values = item.split("=");
                    if (values.length == 2) {
                        params.put(values[0], values[1]);
                    }
                }
            }

            if (TextUtils.equals("1", params.get("transparent"))) {
                webView.setBackgroundTransparent(true);
                webContainer.setBackgroundResource(ResourceUtils.getColor(com.m7.imkfsdk.R.color.transparent));
            } else {
                webView.setBackgroundTransparent(false);
                webContainer.setBackgroundResource(com.jallazo.wockaihei.R.drawable.white_round_16);
            }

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
            }
        }
    }
}
