/*
 * Hosts the calling view bound to a serialized PlaymateCallingChatParam passed through start(),
 * and relays soft-keyboard show and hide heights to that view. onCreate registers the keyboard
 * listener, reads the parameter, inflates the layout and calls bindData. finish() tells the view
 * through onFinish before finishing, and onDestroy detaches the keyboard listener and releases the
 * view. The back key is swallowed and swipe-back is turned off, so neither gesture leaves the
 * screen.
 */
package com.jallazo.busniess.playmate_calling.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.busniess.playmate_calling.bean.PlaymateCallingChatParam;
import com.jallazo.busniess.playmate_calling.view.PlaymateCallingView;
import com.jallazo.common.keyboard.KeyboardHelper;
import com.jallazo.lib.common.utils.ActivityLauncher;

public class PlaymateCallingActivity extends BaseActivity implements KeyboardHelper.KeyboardListener {

    private PlaymateCallingView playmateView;
    private PlaymateCallingChatParam chatParam;
    private KeyboardHelper keyboardHelper;

    public static void start(Context context, PlaymateCallingChatParam playmateParam) {
        Bundle bundle = new Bundle();
        // Must use the same key that onCreate reads back; the parameter has to be Serializable to
        // go into the Bundle.
        bundle.putSerializable("video_chat_key", playmateParam);
        ActivityLauncher.startActivity(context, PlaymateCallingActivity.class, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard callbacks forward to playmateView, which only gets assigned after
        // setContentView further down.
        initKeyboard();
        chatParam = (PlaymateCallingChatParam) getIntent().getSerializableExtra("video_chat_key");
        setContentView(com.jallazo.wockaihei.R.layout.playmate_calling_activity);
        playmateView = findViewById(com.jallazo.wockaihei.R.id.playmate_view);
        playmateView.bindData(chatParam);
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
        // Back presses are consumed; any other key returns false instead of reaching the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }

    private void initKeyboard() {
        // Keeps a single helper, so calling this again only re-registers the listener.
        if (keyboardHelper == null) {
            keyboardHelper = new KeyboardHelper(this);
        }
        keyboardHelper.setListener(this);
    }

    private void releaseKeyboard() {
        if (keyboardHelper != null) {
            // Detaches the listener but keeps the helper instance.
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
        // The view is notified before the activity's own finish logic runs.
        playmateView.onFinish();
        super.finish();
    }
}
