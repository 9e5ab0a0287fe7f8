/*
 * Hosts a calling view that gets its data from a serialized PlaymateCallingChatParam passed
 * through start(), and forwards soft-keyboard height changes to that view. onCreate registers the
 * keyboard listener, reads the parameter, inflates the layout and binds the view. finish() closes
 * the view before the activity finishes, and onDestroy detaches the keyboard listener and releases
 * the view. The back key is consumed and swipe-back is turned off, so neither closes this screen.
 */
package com.jallazo.busniess.playmate_calling.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.busniess.playmate_calling.bean.PlaymateCallingChatParam;
import com.jallazo.busniess.playmate_calling.view.HeatBlackCallingView;
import com.jallazo.common.keyboard.KeyboardHelper;
import com.jallazo.lib.common.utils.ActivityLauncher;

public class HeatBlackCallingActivity extends BaseActivity implements KeyboardHelper.KeyboardListener {

    private HeatBlackCallingView playmateView;
    private PlaymateCallingChatParam chatParam;
    private KeyboardHelper keyboardHelper;

    public static void start(Context context, PlaymateCallingChatParam playmateParam) {
        Bundle bundle = new Bundle();
        // The key must match the one read in onCreate, and the parameter travels in the Bundle
        // only because it is Serializable.
        bundle.putSerializable("video_chat_key", playmateParam);
        ActivityLauncher.startActivity(context, HeatBlackCallingActivity.class, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity as the keyboard listener; the callbacks below forward to
        // playmateView, which is assigned a few steps later in this method.
        initKeyboard();
        chatParam = (PlaymateCallingChatParam) getIntent().getSerializableExtra("video_chat_key");
        setContentView(com.jallazo.wockaihei.R.layout.heat_black_calling_activity);
        playmateView = findViewById(com.jallazo.wockaihei.R.id.playmate_view);
        playmateView.bindParam(chatParam);
    }

    @Override
    protected boolean isTitleBarHidden() {
        return false;
    }

    @Override
    protected boolean allowSwipeBack() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes every back press; all other keys return false without going
        // through the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }

    private void initKeyboard() {
        // An existing helper is reused, so a repeated call only registers the listener again.
        if (keyboardHelper == null) {
            keyboardHelper = new KeyboardHelper(this);
        }
        keyboardHelper.setListener(this);
    }

    private void releaseKeyboard() {
        if (keyboardHelper != null) {
            // Only the listener is cleared; the helper instance stays referenced.
            keyboardHelper.setListener(null);
        }
    }

    @Override
    public void onKeyboardShow(int keyboardHeight) {
        playmateView.onKeyboardShown(keyboardHeight);
    }

    @Override
    public void onKeyboardHide(int keyboardHeight) {
        playmateView.onKeyboardHidden(keyboardHeight);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseKeyboard();
        playmateView.release();
    }

    @Override
    public void finish() {
        // Closes the view on every finish() call, before the activity's own finish handling runs.
        playmateView.close();
        super.finish();
    }
}
