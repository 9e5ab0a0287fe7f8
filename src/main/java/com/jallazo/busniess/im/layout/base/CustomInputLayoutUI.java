/*
 * Base view for the chat input bar. Each constructor inflates im_chat_custom_input_layout into
 * this LinearLayout, binds its buttons, lists and text field to protected fields, builds a rounded
 * gray background drawable, and then calls initEvents so a subclass can wire listeners. The host
 * context must be a FragmentActivity. initData is declared for subclasses but not called here. The
 * pendingItems, seriesFaces and quickMsgs lists start empty for subclasses to fill.
 */
package com.jallazo.busniess.im.layout.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.widget.CustomChatEditText;
import com.jallazo.busniess.im.adapter.InputQuickMsgAdapter;
import com.jallazo.busniess.im.adapter.KeyFaceAdapter;
import com.jallazo.busniess.im.bean.QuickMsgInfo;
import com.jallazo.busniess.im.face.SeriesFace;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;

public abstract class CustomInputLayoutUI extends LinearLayout {
    private static String TAG = CustomInputLayoutUI.class.getSimpleName();
    /**
     * Taken from getContext by a cast, so a host that is not a FragmentActivity fails with
     * ClassCastException during construction.
     */
    protected FragmentActivity activity;
    protected Object extra;
    protected LinearLayout inputRoot;
    protected LinearLayout inputMenu;
    protected View moreGroups;
    protected ImageView voiceInputSwitch;

    protected TextView sendButton;
    protected ImageView faceButton;
    protected ImageView chatFaceButton;
    protected ImageView quickMsgButton;
    protected TextView voiceText;
    protected CustomChatEditText inputText;
    protected View giftFrame;
    protected ImageView giftButton;
    protected ImageView newGiftTip;
    protected ImageView photoButton;
    protected ImageView takePhotoButton;
    protected ImageView gameCardButton;
    protected ImageView storeIcon;
    protected ImageView gameUnreadBadge;
    protected ImageView moreButton;
    protected RelativeLayout moreLayout;
    protected RecyclerView keyFaceList;
    protected RecyclerView quickMsgList;

    protected KeyFaceAdapter keyFaceAdapter;
    protected InputQuickMsgAdapter quickMsgAdapter;
    protected ImageView airdropButton;
    protected ImageView skillButton;

    /**
     * Rounded drawable in color #EBEBEB with a 20 dp corner radius, built once per view in
     * initViews.
     */
    protected GradientDrawable inputBackground;

    protected RelativeLayout giftClickLayout;

    /**
     * Emptied only through clearPendingItems in this class.
     */
    protected List<Object> pendingItems = new ArrayList<>();


    protected List<SeriesFace> seriesFaces = new ArrayList<>();


    protected List<QuickMsgInfo> quickMsgs = new ArrayList<>();

    public CustomInputLayoutUI(Context context) {
        // initViews runs inside the superclass constructor chain, before a subclass's own field
        // initializers, so subclass initEvents must not rely on fields the subclass initializes in
        // their declarations.
        super(context);

        initViews();
    }

    public CustomInputLayoutUI(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public CustomInputLayoutUI(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews();
    }

    protected abstract void initEvents();

    protected abstract void initData();

    private void initViews() {
        activity = (FragmentActivity) getContext();
        // Passing this as the root attaches the layout's children directly to this view, which the
        // findViewById calls below rely on.
        inflate(activity, R.layout.im_chat_custom_input_layout, this);
        // Each cast must match the view type declared in the layout, or construction throws
        // ClassCastException.
        inputRoot = (LinearLayout) findViewById(R.id.ll_input_root);
        inputMenu = (LinearLayout) findViewById(R.id.ll_input_menu);
        moreGroups = findViewById(R.id.more_groups);
        voiceInputSwitch = (ImageView) findViewById(R.id.voice_input_switch);
        voiceText = (TextView) findViewById(R.id.tv_voice);
        faceButton = (ImageView) findViewById(R.id.face_btn);
        sendButton = (TextView) findViewById(R.id.send_btn);
        chatFaceButton = (ImageView) findViewById(R.id.chat_face);
        quickMsgButton = (ImageView) findViewById(R.id.ivQuickMsg);
        inputText = (CustomChatEditText) findViewById(R.id.chat_message_input);
        giftFrame = findViewById(R.id.flGift);
        giftButton = (ImageView) findViewById(R.id.ivGift);
        newGiftTip = (ImageView) findViewById(R.id.iv_new_gift_tip);
        photoButton = (ImageView) findViewById(R.id.ivPhoto);
        takePhotoButton = (ImageView) findViewById(R.id.ivTakePhoto);
        gameCardButton = (ImageView) findViewById(R.id.iv_game_card);
        storeIcon = (ImageView) findViewById(R.id.iv_store);
        moreButton = (ImageView) findViewById(R.id.input_more);
        moreLayout = (RelativeLayout) findViewById(R.id.rl_input_more);
        gameUnreadBadge = (ImageView) findViewById(R.id.im_game_unread);
        keyFaceList = (RecyclerView) findViewById(R.id.rv_key_face);
        quickMsgList = (RecyclerView) findViewById(R.id.rv_quick_msg);
        airdropButton = (ImageView) findViewById(R.id.iv_airdrop);
        skillButton = (ImageView) findViewById(R.id.ivSkill);

        giftClickLayout = (RelativeLayout) findViewById(R.id.rl_gift_click);

        inputBackground = DrawableUtils.createRoundDrawable(Color.parseColor("#EBEBEB"), DimenUtils.dp(20));
        // Runs last so every bound view and the background drawable exist when the subclass wires
        // events.
        initEvents();
    }

    public void setStoreVisible(boolean state) {
        // GONE frees the icon's layout space instead of only hiding it.
        if (state) {
            storeIcon.setVisibility(VISIBLE);
        } else {
            storeIcon.setVisibility(GONE);
        }
    }

    public CustomChatEditText getInputText() {
        return inputText;
    }

    public void clearPendingItems() {
        pendingItems.clear();
    }
}
