/*
 * Builds a chat input bar with a text field, an emoji toggle button, a send button and an emoji
 * panel that takes the soft keyboard's place. A KeyboardHelper reports keyboard show and hide into
 * keyboardVisible, and emojiState records whether the emoji button is pressed (2) or not (0 or
 * -1). Clicks on the emoji button and keyboard-hide callbacks read both values to decide whether
 * the panel or the keyboard appears. A panel pick either inserts an emoji token into the text or,
 * for two random-sticker filters, sends a sticker URL straight to the StickerSendListener, which
 * also receives the field's text from the send button. The flag passed to setInputListener decides
 * whether the bar is reset after each send.
 */
package com.jallazo.busniess.input.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.business.widget.CustomChatEditText;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.chatroom.widget.SelfGameCardKeyboardView;
import com.jallazo.busniess.im.face.Emoji;
import com.jallazo.busniess.im.face.EmojiManager;
import com.jallazo.busniess.im.face.SeriesFace;
import com.jallazo.busniess.im.menu.CustomFaceFragment;
import com.jallazo.busniess.input.callback.StickerSendListener;
import com.jallazo.common.keyboard.KeyboardHelper;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.wockaihei.R;

import java.util.Random;

public class CommonInputView extends LinearLayout implements View.OnClickListener, KeyboardHelper.KeyboardListener {

    /**
     * Notified each time the emoji button opens the panel; set through setEmojiPanelChange.
     */
    public EmojiPanelListener emojiPanelListener;
    private CustomChatEditText inputEditText;
    private ImageView emojiButton;
    public CustomFaceView emojiFaceView;
    private TextView sendButton;
    private StickerSendListener inputListener;
    private LinearLayout inputRoot;
    /**
     * When true, clearInput runs after every send from the send button or a random sticker.
     */
    private boolean clearAfterSend;
    private LinearLayout writePostLayout;
    private KeyboardHelper keyboardHelper;
    private boolean showEmojiIcon;
    /**
     * Snapshot taken in beforeTextChanged and compared in afterTextChanged to skip needless emoji
     * re-rendering.
     */
    private String lastText;
    /**
     * Set to 2 while the emoji button is pressed and the panel is wanted, 0 by showKeyboard and -1
     * on closing or clearing; only the value 2 is ever tested.
     */
    private int emojiState;
    /**
     * Set only by the KeyboardHelper callbacks and hideEmojiPanelAndKeyboard, so it can lag behind
     * showSoftInput and hideSoftInputFromWindow calls made here.
     */
    private boolean keyboardVisible;
    private SelfGameCardKeyboardView gameCardKeyboardView;

    /**
     * Static, so one value is shared by every instance; true while the panel is open or waiting
     * behind a closing keyboard.
     */
    public static boolean emojiPanelShown;

    public interface EmojiPanelListener {
        public void onEmojiPanelRequested();
    }

    public CommonInputView(Context context) {
        super(context);
        initView(context);
    }

    public CommonInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Without a listener, the send button and the random-sticker picks do nothing.
     */
    public void setInputListener(StickerSendListener listener, boolean clearAfterSend) {
        this.inputListener = listener;
        this.clearAfterSend = clearAfterSend;
    }

    public SelfGameCardKeyboardView getSelfGameCardView() {
        return gameCardKeyboardView;
    }

    /**
     *  设置输入框的文本信息
     */
    public void setInputMsg(String msg) {
        try {
            EmojiManager.setEmojiText(inputEditText, msg, false);
            // The cursor is capped at 150, the LengthFilter limit set in initView: a 200-character
            // message puts it at 150, a 40-character one at 40.
            if (msg.length() > 150){
                inputEditText.setSelection(150);
            }else{
                inputEditText.setSelection(msg.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *  获取输入狂的文本信息
     */
    public String getInputMsg() {
        // Returns an empty string rather than null when the field or its text is missing.
        return (inputEditText != null && inputEditText.getText() != null) ? inputEditText.getText().toString() : "";
    }

    /**
     * 设置正在谁说话
     *
     * @param msg
     */
    public void setAtText(String msg) {
        inputEditText.insertMention("@", msg);
    }

    public void setHint(String hint) {
        inputEditText.setHint(hint);
    }

    /**
     * Because unbindKeyboardHelper always sets the field to null, the check below always passes
     * and every call creates a fresh helper on inputRoot.
     */
    private void bindKeyboardHelper() {
        unbindKeyboardHelper();
        if (keyboardHelper == null) {
            keyboardHelper = new KeyboardHelper(inputRoot);
            keyboardHelper.setKeyboardListener(this);
        }
    }

    private void unbindKeyboardHelper() {
        if (keyboardHelper != null) {
            keyboardHelper.setKeyboardListener(null);
        }
        keyboardHelper = null;
    }

    private void initView(Context context) {
        inflate(context, R.layout.common_input_view, this);
        inputEditText = (CustomChatEditText) findViewById(R.id.et_comment);
        emojiButton = (ImageView) findViewById(R.id.im_emoji);
        emojiFaceView = (CustomFaceView) findViewById(R.id.face_view);
        sendButton = (TextView) findViewById(R.id.send_btn);
        inputRoot = (LinearLayout) findViewById(R.id.ll_input_root);
        writePostLayout = (LinearLayout) findViewById(R.id.layout_write_post);
        gameCardKeyboardView = (SelfGameCardKeyboardView) findViewById(R.id.self_game_card);

        emojiButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);


        // Eight radii as four x/y pairs; read in GradientDrawable order (top-left, top-right,
        // bottom-right, bottom-left), only the two top corners get the 16dp rounding.
        int mCornerRadius = DimenUtils.dp2px(16);
        int color = Color.parseColor("#FFFFFF");
        float[] radius = new float[]{mCornerRadius, mCornerRadius, mCornerRadius, mCornerRadius, 0, 0, 0, 0};
        GradientDrawable background = DrawableUtils.createCornerDrawable(color, radius, 255);
        writePostLayout.setBackground(background);
        // Sets the panel's delete icon to match the field's starting content.
        emojiFaceView.setInputText(inputEditText.getText().toString());

        // The game card view is shown only when the current live room is a voice live.
        gameCardKeyboardView.setVisibility(LiveRoomManager.getInstance().isVoiceLive(LiveRoomManager.getInstance().getCurrentLiveId()) ? View.VISIBLE : View.GONE);

        emojiFaceView.setListener(new CustomFaceFragment.FaceListener() {
            @Override
            public void onBackspace() {
                // Panel backspace works from the selection start, not on a selected range; at
                // position 0 nothing is deleted.
                int index = inputEditText.getSelectionStart();
                Editable editable = inputEditText.getText();
                //键盘监听删除按钮
                boolean isEmojiDelete = false;
                if (index <= 0) {
                    return;
                }
                // An emoji token is deleted whole: for "hi[ab]" with the cursor at 6, the scan
                // finds '[' at 2 and, if "[ab]" is a cached emoji, removes positions 2 to 6 in one
                // step. Only the nearest '[' is checked, and an uncached match falls through to a
                // one-character delete.
                if (editable.charAt(index - 1) == ']') {
                    int i;
                    for (i = index - 2; i >= 0; i--) {
                        if (editable.charAt(i) == '[') {
                            CharSequence cs = editable.subSequence(i, index);
                            if (EmojiManager.isCached(cs.toString())) {
                                editable.delete(i, index);
                                isEmojiDelete = true;
                            }
                            break;
                        }
                    }
                }
                //默认按键删除和非图片的情况下能删除一个长度
                if (!isEmojiDelete) {
                    editable.delete(index - 1, index);
                }
            }

            @Override
            public void onEmojiSelected(Emoji emoji) {
                if (emoji == null) {
                    return;
                }

                // These two filters are not inserted as text; a random entry of the
                // emoji_filter_webp array is sent at once as a sticker URL.
                if (TextUtils.equals(emoji.getFilter(), "[猜拳]")
                        || TextUtils.equals(emoji.getFilter(), "[骰子]")) {

                    if (inputListener != null) {
                        String[] emojis = ResourceUtils.getStringArray(R.array.emoji_filter_webp);
                        int emojiLength = emojis.length;
                        // With N entries, the first filter maps a roll into 0–2 by modulo 3, while
                        // the second lifts rolls 0–2 up by 3, giving 3 to N−1; for N = 9 a roll of
                        // 1 becomes 1 or 4.
                        int index = new Random().nextInt(emojiLength);
                        if (TextUtils.equals(emoji.getFilter(), "[猜拳]"))
                            index = index % 3;
                        else if (TextUtils.equals(emoji.getFilter(), "[骰子]")
                                && index < 3) {
                            index = index + 3;
                        }
                        String url = emojis[index];

                        inputListener.onStickerSelected(url);

                        if (clearAfterSend) {
                            clearInput();
                        }
                    }
                } else {
                    // Other emojis insert their filter token at the cursor, then the whole text is
                    // re-rendered so the token shows as an image.
                    int index = inputEditText.getSelectionStart();
                    Editable editable = inputEditText.getText();
                    editable.insert(index, emoji.getFilter());

                    EmojiManager.setEmojiText(inputEditText, editable.toString(), true);
                }
            }

            @Override
            public void onSeriesFaceSelected(SeriesFace seriesFace) {
            }
        });


        inputEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the field swaps the panel for the keyboard; returning false lets the
                // EditText still handle the touch itself, such as placing the cursor.
                showKeyboard();
                return false;
            }
        });

        inputEditText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });

        inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });

        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button is visible only while the field holds text.
                if (s == null || TextUtils.isEmpty(s.toString())) {
                    sendButton.setVisibility(View.GONE);
                } else {
                    sendButton.setVisibility(View.VISIBLE);
                    // Rendering only when the string changed ends the cycle: if re-rendering
                    // writes back the same string, lastText then equals it and no further render
                    // happens.
                    if (!TextUtils.equals(lastText, inputEditText.getText().toString())) {
                        EmojiManager.setEmojiText(inputEditText, inputEditText.getText().toString(), true);
                    }
                }
                emojiFaceView.setInputText(s.toString());
            }

        });

        // Newlines become spaces, keeping the text on one line; returning null accepts the source
        // unchanged. The length filter after it caps the total at 150 characters.
        inputEditText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String emptychar = "\n";
                if (source.toString().contains(emptychar)) {
                    return source.toString().replace(emptychar, " ");
                }
                return null;
            }
        }, new InputFilter.LengthFilter(150)});
        bindKeyboardHelper();
    }

    public void showKeyboard() {
        // Acts when the keyboard is reported hidden or the panel is showing, so a tap while typing
        // with the keyboard up changes nothing.
        if (!keyboardVisible || emojiFaceView.getVisibility() == View.VISIBLE) {
            emojiState = 0;
            emojiFaceView.setVisibility(View.GONE);
            emojiButton.setImageResource(R.drawable.dynamic_im_ic_emoji);
            inputEditText.requestFocus();
            ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(inputEditText, 0);
        }
    }

    public void hideKeyboard() {
        // Acts only when the keyboard is reported visible; otherwise the panel is left as it is.
        if (keyboardVisible) {
            ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
            inputEditText.clearFocus();
            emojiFaceView.setVisibility(View.GONE);
        }
    }

    /**
     * 点击表情按钮
     */
    public void pressEmojiButton() {
        if (emojiButton != null) {
            emojiButton.performClick();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_emoji:
                // Second press: closes the panel and brings the keyboard back, either directly or
                // through showKeyboard when the keyboard is reported hidden.
                if (emojiState == 2) {//表示表情图标正处于按下状态
                    emojiButton.setVisibility(View.VISIBLE);
                    emojiState = -1;
                    emojiFaceView.setVisibility(View.GONE);
                    emojiButton.setImageResource(R.drawable.dynamic_im_ic_emoji);
                    emojiPanelShown = false;
                    if (keyboardVisible){
                        inputEditText.requestFocus();
                        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(inputEditText, 0);
                    } else {
                        showKeyboard();
                    }
                } else {
                    // First press: sets state 2 and asks the keyboard to hide. If the keyboard was
                    // up, keyboardVisible is still true here and the panel appears later in
                    // onKeyboardHide; if it was already down, the panel shows at once.
                    emojiButton.setVisibility(VISIBLE);
                    emojiState = 2;
                    emojiButton.setImageResource(R.drawable.dynamic_im_ic_emoji_press);

                    hideKeyboard();//隐藏键盘
                    if (!keyboardVisible) {//如果是键盘已经关闭
                        emojiFaceView.setVisibility(VISIBLE);
                        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
                        inputEditText.clearFocus();
                    }
                    if (emojiPanelListener != null) {
                        emojiPanelListener.onEmojiPanelRequested();
                    }

                    emojiPanelShown = true;
                }
                break;
            case R.id.send_btn:
                if (inputListener != null) {
                    // The field's getSendText supplies the text, sent through the same callback
                    // used for stickers.
                    inputListener.onStickerSelected(inputEditText.getSendText());
                    if (clearAfterSend) {
                        clearInput();
                    }
                }
            default:
                break;
        }
    }

    /**
     * 发评论或者回复之后，状态恢复到初始状态
     */
    private void clearInput() {
        // Returns the bar to idle: empty field, panel hidden, default emoji icon, keyboard hidden.
        // Setting empty text also runs afterTextChanged, which hides the send button.
        emojiState = -1;
        inputEditText.setText("");
        emojiFaceView.setVisibility(View.GONE);
        emojiButton.setImageResource(R.drawable.dynamic_im_ic_emoji);
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
        inputEditText.clearFocus();
    }

    @Override
    public void onKeyboardShow(int keyboardHeight) {
        keyboardVisible = true;
    }

    @Override
    public void onKeyboardHide(int keyboardHeight) {
        keyboardVisible = false;
        // When the hide came from pressing the emoji button (state 2), the panel now fills the
        // keyboard's space and the field keeps focus.
        if (emojiState == 2) {
            //如果表情按钮处于按下状态就显示表情布局
            emojiFaceView.setVisibility(VISIBLE);//显示表情布局
            inputEditText.requestFocus();
            emojiPanelShown = true;
        } else {//如果没有点击emoji按钮
            emojiPanelShown = false;
        }
    }

    public void hideEmojiPanelAndKeyboard() {
        // Unbinds first and resets the emoji button, so later keyboard events no longer reopen
        // the panel. A fresh helper is bound afterwards to keep tracking the keyboard.
        unbindKeyboardHelper();
        hideKeyboard();
        // Cleared by hand because the helper unbound above does not report this hide.
        keyboardVisible = false;
        emojiState = -1;
        emojiButton.setImageResource(R.drawable.dynamic_im_ic_emoji);
        bindKeyboardHelper();
    }

    public void setShowEmojiIcon(boolean showEmojiIcon) {
        this.showEmojiIcon = showEmojiIcon;
        if (showEmojiIcon) {
            emojiButton.setVisibility(VISIBLE);
        } else {
            emojiButton.setVisibility(GONE);
        }
    }

    public void setEmojiPanelChange(EmojiPanelListener listener) {
        this.emojiPanelListener = listener;
    }
}
