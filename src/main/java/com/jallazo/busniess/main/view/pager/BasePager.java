package com.jallazo.busniess.main.view.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jallazo.wockaihei.R;

public class BasePager extends FrameLayout {

    protected boolean selected;

    public BasePager(@NonNull Context context) {
        super(context);
        initRoot();
    }

    public BasePager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initRoot();
    }

    public BasePager(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRoot();
    }

    private void initRoot() {
        setId(R.id.base_page_root);
    }

    public void onShow(boolean isFirst) {
        selected = true;
    }

    public void onHidden(boolean isFirst) {
        selected = false;
    }

    public void onPause() {
        selected = false;
    }

    public void onResume() {

    }

    public void onDestroy() {
    }

    /**
     * The pager's bottom tab was tapped again while it was showing.
     */
    public void onTabReselected() {
    }

}
