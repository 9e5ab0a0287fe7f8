/*
 * Supplies a View and a title, and receives load, empty and error notifications.
 */
package com.jallazo.busniess.community.callback;

import android.view.View;

public interface CommunityCallback {

    View getItemView();

    void onLoad();

    void onEmpty();

    void onError();

    String getTitle();
}
