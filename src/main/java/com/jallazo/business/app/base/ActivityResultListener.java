/*
 * Callback contract carrying an Activity result's request code, result code and data.
 */
package com.jallazo.business.app.base;

import android.content.Intent;

public interface ActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
