/*
 * Overlay with a centred ProgressBar and a full-size error TextView over a white background.
 * showLoading and showError each set the container and both children, so the last one called
 * decides what shows, while hide only hides the container. Taps on the error text go to the
 * listener set with setOnErrorClickListener.
 */
package com.jallazo.busniess.nativeh5.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallazo.wockaihei.R;

/**
 * Loading / error overlay of the H5 views. showLoading() shows a spinner, showError() shows the
 * error text, which calls the LoadingErrorListener when tapped (retry); hide() hides the overlay.
 */
public class CommonLoadingView extends FrameLayout {

    public interface LoadingErrorListener {
        void onErrorClick();
    }

    private ProgressBar progressBar;
    private TextView errorView;
    private LoadingErrorListener errorListener;

    public CommonLoadingView(Context context) {
        super(context);
        init(context);
    }

    public CommonLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.WHITE);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        errorView = new TextView(context);
        errorView.setText(R.string.h5_load_error_retry);
        errorView.setGravity(Gravity.CENTER);
        errorView.setVisibility(GONE);
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (errorListener != null) {
                    errorListener.onErrorClick();
                }
            }
        });
        // The error text fills the overlay, so a tap anywhere on it retries.
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // Touches on the overlay must not reach the page below it.
        setClickable(true);
    }

    public void setOnErrorClickListener(LoadingErrorListener listener) {
        this.errorListener = listener;
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        errorView.setVisibility(GONE);
    }

    public void showError() {
        setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        errorView.setVisibility(VISIBLE);
    }

    /**
     * Children keep their states, which is why isShowingError also checks the container.
     */
    public void hide() {
        setVisibility(GONE);
    }

    /**
     * After showError then hide, errorView is still VISIBLE but the container is GONE, so this
     * gives false.
     */
    public boolean isShowingError() {
        return getVisibility() == VISIBLE && errorView.getVisibility() == VISIBLE;
    }

    /** Dark backdrop used by pages opened with dogSpecialBg=1. */
    public void useDogSpecialBg() {
        // White text keeps the error message readable on the black backdrop.
        setBackgroundColor(Color.BLACK);
        errorView.setTextColor(Color.WHITE);
    }

    public void release() {
        // Dropping the listener stops later taps from calling back into the view that set it.
        errorListener = null;
        hide();
    }
}
