/*
 * Shows the emoji grid that stands in for the soft keyboard and forwards picks and delete taps to
 * a FaceListener. The constructor inflates the layout before loading emojis, since loadFaces needs
 * the grid. The owner sets the listener and calls setInputText on text changes to switch the
 * delete icon between its enabled and disabled looks.
 */
package com.jallazo.busniess.input.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jallazo.business.app.activity.ActivityStack;
import com.jallazo.busniess.community.ui.activity.DynamicDetailActivity;
import com.jallazo.busniess.im.face.Emoji;
import com.jallazo.busniess.im.face.EmojiManager;
import com.jallazo.busniess.im.menu.CustomFaceFragment;
import com.jallazo.busniess.im.pager.EmojiFacePager;
import com.jallazo.common.keyboard.util.KeyboardUtils;
import com.jallazo.wockaihei.R;

import java.util.List;

/**
 * 自定义表情控件
 *
 */
public class CustomFaceView extends FrameLayout implements View.OnClickListener {

    private Context context;
    private GridView faceGrid;
    private CustomFaceFragment.FaceListener listener;
    /**
     * The same list backs the adapter and the click listener, so a grid position picks the same
     * emoji in both.
     */
    private List<Emoji> emojis;
    private ImageView deleteIcon;
    private RelativeLayout rootLayout;
    private RelativeLayout deleteLayout;

    public CustomFaceView(Context context) {
        this(context, null);
    }

    public CustomFaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomFaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
        loadFaces();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        inflate(context, R.layout.custom_face_view, this);

        rootLayout = findViewById(com.m7.imkfsdk.R.id.rl_root);
        faceGrid = findViewById(R.id.gv_chat_face);
        deleteLayout = findViewById(R.id.rl_face_delete);
        deleteIcon = findViewById(R.id.iv_face_delete);

        // The panel height comes from KeyboardUtils.getKeyboardHeight() once, at creation, and is
        // not updated later in this class.
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, KeyboardUtils.getKeyboardHeight()));
        // Both the delete area and its icon trigger onBackspace.
        deleteLayout.setOnClickListener(this);
        deleteIcon.setOnClickListener(this);
    }

    /**
     * 加载表情
     */
    private void loadFaces() {
        emojis = EmojiManager.getVisibleEmojis();
        // When the top activity is DynamicDetailActivity, only the first emoji with the dice
        // filter is removed, before the adapter is built, so positions stay aligned.
        if (ActivityStack.top() instanceof DynamicDetailActivity) {
            for (int i = 0; i < emojis.size(); i++) {
                if ("[骰子]".equals(emojis.get(i).getFilter())) {
                    emojis.remove(i);
                    break;
                }
            }
        }
        EmojiFacePager.EmojiAdapter adapter = new EmojiFacePager.EmojiAdapter(context, emojis);
        faceGrid.setAdapter(adapter);
        // Seven emojis per row.
        faceGrid.setNumColumns(7);

        faceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // Clicks before setListener are ignored.
                    listener.onEmojiSelected(emojis.get(position));
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_face_delete || view.getId() == R.id.rl_face_delete) {
            if (listener != null) {
                listener.onBackspace();
            }
        }
    }

    /**
     * 根据输入框内容切换删除图标
     *
     * @param input
     */
    public void setInputText(String input) {
        // Empty or null input shows the disabled delete icon.
        if (TextUtils.isEmpty(input)) {
            deleteIcon.setImageResource(R.drawable.face_delete_unable_new);
        } else {
            deleteIcon.setImageResource(R.drawable.face_delete_new);
        }
    }

    public void setListener(CustomFaceFragment.FaceListener listener) {
        this.listener = listener;
    }
}
