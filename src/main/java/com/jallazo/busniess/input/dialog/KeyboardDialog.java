/*
 * Puts a CommonInputView in a dialog whose window spans the screen width at the bottom and resizes
 * with the soft keyboard. Showing the dialog raises the keyboard through the input view and then
 * notifies the KeyboardListener, and dismissing it notifies the listener again. Send handling is
 * installed through setOnSendListener, which forwards each sent content to the caller's listener
 * and, when clearAfterSend is set, closes the sheet.
 */
package com.jallazo.busniess.input.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.jallazo.busniess.chatroom.widget.SelfGameCardKeyboardView;
import com.jallazo.busniess.input.callback.KeyboardListener;
import com.jallazo.busniess.input.callback.StickerSendListener;
import com.jallazo.busniess.input.widget.CommonInputView;
import com.jallazo.wockaihei.R;

/**
 * The bottom input sheet of the room chat and the calling screen: a CommonInputView (text,
 * emoji, stickers, the own game cards) that opens with the keyboard up and hands what is sent to
 * the caller; with clearAfterSend the text is cleared and the sheet closes after a send.
 */
public class KeyboardDialog extends Dialog {

    /**
     * Looked up right after setContentView in the constructor, so it exists before any setter is
     * called.
     */
    private final CommonInputView inputView;
    private final boolean clearAfterSend;
    /**
     * Optional; the show and dismiss callbacks both check for null, so it can be set before or
     * after the dialog is shown.
     */
    private KeyboardListener keyboardListener;

    public KeyboardDialog(Activity activity, boolean clearAfterSend) {
        this(activity, clearAfterSend, R.style.DimDialog2);
    }

    public KeyboardDialog(Activity activity, boolean clearAfterSend, int themeResId) {
        super(activity, themeResId);
        this.clearAfterSend = clearAfterSend;
        setContentView(R.layout.im_dialog_keyboard);
        inputView = findViewById(R.id.keyboard_input_view);
        // A touch outside the sheet dismisses it, which also fires the dismiss callback below.
        setCanceledOnTouchOutside(true);
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The keyboard is asked for before the listener hears of the show.
                inputView.showKeyboard();
                if (keyboardListener != null) {
                    keyboardListener.onShow();
                }
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (keyboardListener != null) {
                    keyboardListener.onDismiss();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // When there is no window, the theme's own layout stays in effect.
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
            // ADJUST_RESIZE lets the bottom sheet move up above the keyboard, and STATE_VISIBLE
            // asks for the keyboard when the window gets focus.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    public void setKeyboardListener(KeyboardListener listener) {
        this.keyboardListener = listener;
    }

    /**
     * clearAfterSend is also passed to the input view. The wrapper dismisses only while the dialog
     * is showing, so a send that arrives while it is closed does not call dismiss.
     */
    public void setOnSendListener(final StickerSendListener listener) {
        inputView.setInputListener(new StickerSendListener() {
            @Override
            public void onStickerSelected(String content) {
                if (listener != null) {
                    listener.onStickerSelected(content);
                }
                if (clearAfterSend && isShowing()) {
                    dismiss();
                }
            }
        }, clearAfterSend);
    }

    public void setStickerSendListener(StickerSendListener listener) {
        // Delegates to setOnSendListener, so closing after a send applies here as well.
        setOnSendListener(listener);
    }

    /**
     * Puts an unsent text back into the input.
     */
    public void setDraft(String draft) {
        // A null or empty draft leaves the current input text untouched.
        if (draft != null && draft.length() > 0) {
            inputView.setInputMsg(draft);
        }
    }

    public String getDraftText() {
        return inputView.getInputMsg();
    }

    /**
     * Starts the text with an @ of the user.
     */
    public void setAtUser(String nickName) {
        inputView.setAtText(nickName);
    }

    public SelfGameCardKeyboardView getGameCardView() {
        return inputView.getSelfGameCardView();
    }

    public SelfGameCardKeyboardView getKeyboardView() {
        // Returns the same view as getGameCardView.
        return inputView.getSelfGameCardView();
    }

    public void hideKeyboard() {
        inputView.hideKeyboard();
    }
}
