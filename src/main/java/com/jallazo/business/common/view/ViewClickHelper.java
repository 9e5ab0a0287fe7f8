package com.jallazo.business.common.view;

import android.view.View;

/**
 * Click callbacks for views inside lists and messages.
 */
public class ViewClickHelper {

    public interface ViewClickListener {
        void onViewClick(View v);
    }
}
