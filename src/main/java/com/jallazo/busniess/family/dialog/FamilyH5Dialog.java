/*
 * Hosts a web page inside a fixed-height centered dialog with a close button. The constructor
 * inflates the layout and sizes the window, and showH5Url shows the dialog, then builds a
 * CommonH5View for the URL, adds it to the rounded content container and starts loading it.
 */
package com.jallazo.busniess.family.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.m7.imkfsdk.R;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.busniess.nativeh5.model.PageParams;
import com.jallazo.busniess.nativeh5.view.widget.CommonH5View;
import com.jallazo.common.view.widget.RoundCornerRelativeLayout;

public class FamilyH5Dialog extends BaseDialog {
    /**
     * Kept because the H5 view is created later in showH5Url, not during construction.
     */
    private Context context;
    private RoundCornerRelativeLayout contentLayout;
    private CommonH5View h5View;

    public FamilyH5Dialog(Context context) {
        super(context, R.style.common_dialog);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(com.jallazo.wockaihei.R.layout.dialog_egg_reward, null);
        setContentView(view);
        contentLayout = view.findViewById(com.jallazo.wockaihei.R.id.rl_content);
        ImageView iv_close = view.findViewById(com.jallazo.wockaihei.R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FamilyH5Dialog.this.dismiss();
            }
        });
        Window window = this.getWindow();
        // The window is null-checked before styling; if it is null the dialog keeps its theme
        // defaults.
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = window.getAttributes();
            // A transparent window background with a 40% dim, wrap-content width and a 409dp
            // height.
            lp.dimAmount = 0.4f;
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = DimenUtils.dp2px(409);
            window.setAttributes(lp);
        }
    }

    /**
     * An empty or null URL returns before show(), so nothing appears. Each call creates a new
     * CommonH5View and adds it to contentLayout, so calling it twice on one dialog leaves two
     * views in the container.
     */
    public void showH5Url(String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // The dialog is shown before the view is built and loaded, so the frame appears while
            // the page is still loading.
            show();
            PageParams pageParams = new PageParams();
            pageParams.setTransparent(true);
            pageParams.setUrl(url);
            h5View = new CommonH5View(context, true, null);
            h5View.setPageParams(pageParams);
            contentLayout.addView(h5View);
            h5View.load();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
