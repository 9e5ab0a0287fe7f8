// Stand-in for the 7moor customer-service SDK (com.moor.imkf.listener): image-load result.
package com.moor.imkf.listener;

import android.graphics.Bitmap;

public interface IMoorImageLoaderListener {
    void onLoadStarted();

    void onLoadComplete(Bitmap bitmap);

    void onLoadFailed();
}
