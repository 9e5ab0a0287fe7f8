/*
 * Shows a centered form where the user types a song name and a singer name to report a song, then
 * sends them through RoomApi.reportSongFeedback. All setup happens in the constructor: it inflates
 * the layout, applies rounded backgrounds, adds two text watchers that keep a live character count
 * beside each field, and wires the save and cancel buttons. Save checks both fields in order, then
 * sends the request. The dialog closes only on success; an error leaves the form open with its
 * text so the user can try again.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.busniess.chatroom.ktv.RoomApi;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

public class SongFeedbackDialog extends BaseDialog {

    public SongFeedbackDialog(@NonNull Context context) {
        super(context, R.style.WeslyDialog);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_song_feedback, null);
        setContentView(view);
        // Rounded 16 dp background on the root view. The edit fields below use a 12 dp radius, and
        // both buttons use a 24 dp left-to-right gradient.
        GradientDrawable dialogDrawable = DrawableUtils.createRoundDrawable(Color.parseColor("#1E2540"), DimenUtils.dp2px(16));
        view.setBackground(dialogDrawable);

        EditText songNameEdit = view.findViewById(R.id.et_song_name);
        TextView songNameCount = view.findViewById(R.id.tv_input_count);
        EditText singerNameEdit = view.findViewById(R.id.et_singer_name);
        TextView singerNameCount = view.findViewById(R.id.tv_singer_input_count);
        TextView saveView = view.findViewById(R.id.tv_save);
        TextView cancelView = view.findViewById(com.svglibrary.R.id.tv_cancel);

        GradientDrawable etDrawable = DrawableUtils.createRoundDrawable(Color.parseColor("#1E2540"), DimenUtils.dp2px(12));
        songNameEdit.setBackground(etDrawable);
        singerNameEdit.setBackground(etDrawable);

        GradientDrawable gradientDrawable = DrawableUtils.createGradientDrawable(
                DimenUtils.dp2px(24),
                new int[]{0xFF3A293E, 0xFF63503A},
                GradientDrawable.Orientation.LEFT_RIGHT);
        saveView.setBackground(gradientDrawable);
        cancelView.setBackground(gradientDrawable);

        songNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the full current length after each edit, e.g. typing "abc" shows 3 and
                // deleting one character then shows 2. No upper bound is enforced here.
                songNameCount.setText("" + s.length());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        singerNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same counting as for the song name, but for the singer field and its own
                // counter.
                singerNameCount.setText("" + s.length());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String songName = songNameEdit.getText().toString();
                // The song name is checked first, so with both fields empty only the song-name
                // toast appears and no request is sent.
                if (StringUtils.isEmpty(songName)) {
                    MessageToast.showMessage("");
                    return;
                }
                String singerName = singerNameEdit.getText().toString();
                if (StringUtils.isEmpty(singerName)) {
                    MessageToast.showMessage("");
                    return;
                }
                // In this call the singer name comes first and the song name second, the reverse
                // of the order the fields are read above.
                RoomApi.reportSongFeedback(singerName, songName, "", "", "", new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        MessageToast.showMessage("");
                        // The dialog is dismissed only after the server accepts the report.
                        dismiss();
                    }

                    @Override
                    public void onError(int code, String errorMsg) {
                        // Errors keep the dialog open, and a toast appears only when the server
                        // returns a non-empty message.
                        if (!TextUtils.isEmpty(errorMsg)) {
                            MessageToast.showMessage(errorMsg);
                        }
                    }
                });
            }
        });

        initWindow();
    }

    /**
     * Sets a fixed 290 dp width with the height wrapping the content. The step is skipped when the
     * dialog has no window.
     */
    private void initWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = DimenUtils.dp2px(290);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

    }
}
