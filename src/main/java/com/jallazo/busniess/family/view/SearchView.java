/*
 * Provides a search bar with a text field, a clear button and a cancel link, and reports to an
 * optional SearchListener. Pressing Enter with non-empty text hides the keyboard through the top
 * activity and calls onSearch(). Cancel hides the bar and calls onCancel(). Visibility changes
 * also drive the soft keyboard: showing the bar opens the keyboard on the field, and any other
 * visibility closes it.
 */
package com.jallazo.busniess.family.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallazo.business.app.activity.ActivityStack;
import com.jallazo.lib.common.utils.KeyboardUtils;
import com.jallazo.wockaihei.R;

public class SearchView extends RelativeLayout implements View.OnClickListener {

    private EditText editText;
    private TextView cancelText;
    private ImageView clearButton;
    private SearchListener listener;

    public SearchView(Context context) {
        super(context);
        init(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_search, this);
        editText = (EditText) findViewById(R.id.et_comment);
        cancelText = (TextView) findViewById(com.svglibrary.R.id.tv_cancel);
        clearButton = (ImageView) findViewById(R.id.im_clear);
        editText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts on the non-up events of Enter and consumes them even when the text is
                // empty, so the field never takes the key. The matching key-up returns false.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() != KeyEvent.ACTION_UP) {
                    String text = editText.getText().toString();
                    // Blank input is ignored, so the keyboard stays open and the listener never
                    // gets an empty query.
                    if (!TextUtils.isEmpty(text)) {
                        // If the stack has no top activity, the keyboard step is skipped but the
                        // search is still reported.
                        Activity activity = ActivityStack.top();
                        if (activity != null) {
                            KeyboardUtils.hideKeyboard(activity);
                        }
                        if (listener != null) {
                            listener.onSearch(text);
                        }
                    }
                    return true;
                }
                return false;
            }

        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable == null)
                    return;
                // Only ever shows the clear button. Deleting text by typing leaves it visible;
                // only a clear click hides it again.
                if (editable.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
        clearButton.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            // The null check covers a call made before init() has assigned editText.
            if (editText != null) {
                KeyboardUtils.showKeyboard(editText);
            }
        } else {
            Activity activity = ActivityStack.top();
            if (activity != null) {
                KeyboardUtils.hideKeyboard(activity);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.im_clear) {
            // Clearing the text does not report a search or a cancel to the listener.
            editText.setText("");
            clearButton.setVisibility(GONE);
        } else if (id == com.svglibrary.R.id.tv_cancel) {
            // Goes through the overridden setVisibility(), so cancelling also closes the keyboard
            // before the listener runs.
            setVisibility(GONE);
            if (listener != null) {
                listener.onCancel();
            }
        }
    }

    public void setOnSearchClickListener(SearchListener listener) {
        this.listener = listener;
    }

    public interface SearchListener {
        void onSearch(String content);

        void onCancel();
    }
}
