package com.jallazo.busniess.gamecircle.tagcloub;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the tags of a TagCloudView: one view per tag, and how a tag looks at a given depth.
 */
public abstract class TagCloudAdapter {

    private TagCloudView cloudView;

    public abstract int getCount();

    public abstract View getView(Context context, int position, ViewGroup parent);

    public abstract void recycle(View view);

    /**
     * @param offset 0 (far) .. 1 (near)
     */
    public abstract void transformPage(int position, View view, int one2One, float offset);

    public abstract int getViewType(int position);

    void attach(TagCloudView view) {
        this.cloudView = view;
    }

    /** Rebuilds the cloud from the current data. */
    public void refresh() {
        if (cloudView != null) {
            cloudView.rebuild();
        }
    }
}
