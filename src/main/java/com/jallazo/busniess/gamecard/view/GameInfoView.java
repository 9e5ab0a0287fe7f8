/*
 * A form row bound to one GameInfoBean through setGameInfo, which edits that bean in place rather
 * than a copy. A field with options shows a clickable text. A tap opens GameInfoDialog, writes the
 * picked option's id and name into the bean and clears params, so getParams falls back to JSON
 * built from title, id and name. A field without options shows an EditText, and every change
 * writes the trimmed text into both name and params. getGameInfo returns that same bean, now
 * holding the user's choice.
 */
package com.jallazo.busniess.gamecard.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallazo.busniess.gamecard.bean.GameInfoBean;
import com.jallazo.busniess.gamecard.dialog.GameInfoDialog;
import com.jallazo.busniess.gamecard.listener.ItemClickListener;
import com.jallazo.wockaihei.R;

/**
 * One row of the game card form: the field's title and its value. A field with options opens
 * GameInfoDialog and takes the picked option's id and name (its params are then the choice as JSON);
 * a field without options (the nickname) is typed in.
 */
public class GameInfoView extends LinearLayout {

    /**
     * Found in the game_info_view layout, which is inflated with attachToRoot true, so
     * findViewById works on this view directly.
     */
    private TextView titleView;
    private TextView valueView;
    private EditText inputView;
    private GameInfoBean gameInfo;

    public GameInfoView(Context context) {
        this(context, null);
    }

    public GameInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.game_info_view, this, true);
        titleView = findViewById(R.id.tv_info_title);
        valueView = findViewById(R.id.tv_info_value);
        inputView = findViewById(R.id.et_info_value);
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher exists before any bean is set, hence the null check. setGameInfo
                // assigns gameInfo before calling inputView.setText, so binding a field without
                // options also fires this: a name of " Bob " becomes name "Bob" and params "Bob".
                if (gameInfo != null && !gameInfo.isHasOption()) {
                    gameInfo.setName(s.toString().trim());
                    gameInfo.setParams(s.toString().trim());
                }
            }
        });
        valueView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptions();
            }
        });
    }

    /**
     * info must be non-null, because getTitle is called on it without a check.
     */
    public void setGameInfo(GameInfoBean info) {
        this.gameInfo = info;
        titleView.setText(info.getTitle());
        // Only one of the two value views is visible, so valueView's click can only happen on a
        // field with options.
        if (info.isHasOption()) {
            inputView.setVisibility(GONE);
            valueView.setVisibility(VISIBLE);
            valueView.setText(info.getName());
        } else {
            valueView.setVisibility(GONE);
            inputView.setVisibility(VISIBLE);
            inputView.setText(info.getName());
        }
    }

    public GameInfoBean getGameInfo() {
        return gameInfo;
    }

    private void showOptions() {
        // No dialog opens when the option list is null or empty.
        if (gameInfo == null || gameInfo.getOptionList() == null || gameInfo.getOptionList().isEmpty()) {
            return;
        }
        new GameInfoDialog(getContext(), gameInfo, new ItemClickListener<GameInfoBean>() {
            @Override
            public void onItemClick(int position, GameInfoBean option) {
                gameInfo.setId(option.getId());
                // Clearing params makes getParams build its JSON from the new id and name instead
                // of returning an older value. The field's own title stays in that JSON.
                gameInfo.setParams(null);
                gameInfo.setName(option.getName());
                // The label is updated here directly, because setGameInfo is not run again after a
                // pick.
                valueView.setText(option.getName());
            }
        }).show();
    }
}
