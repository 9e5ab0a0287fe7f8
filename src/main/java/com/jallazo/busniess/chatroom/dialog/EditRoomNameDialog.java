/*
 * Shows a dialog with two room-name fields and saves both through RoomApi.updateLiveRoom.
 * setupViews prefills the fields and gives each a TextWatcher that refreshes its counter on every
 * change. Each field also gets an InputFilter chain that caps it at 15 characters and drops any
 * insertion containing a character from the pattern's ranges. Save reads both fields and stops if
 * either is empty, then sends the update with the live type of the cached LiveInfo for roomId. On
 * success it updates that cache, calls the listener registered through setListener and dismisses;
 * dismiss always hides the soft keyboard first.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.chatroom.ktv.RoomApi;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.util.ScreenUtils;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

import java.util.regex.Pattern;

public class EditRoomNameDialog extends BaseDialog {
    /**
     * Assigned only through setListener and may stay null, in which case a successful save just
     * dismisses.
     */
    private OnNameSaveListener nameListener;

    /**
     * Called only after the server accepted the update, with the exact text of both fields at the
     * time Save was clicked.
     */
    public interface OnNameSaveListener {
        void onSave(String name, String boyName);
    }

    public static EditRoomNameDialog create(Context context, String roomId, String roomName, String boyRoomName) {
        return new EditRoomNameDialog(context, roomId, roomName, boyRoomName);
    }

    /**
     * All view wiring happens inside the constructor, so the dialog is ready to show as soon as
     * create or new returns.
     */
    public EditRoomNameDialog(Context context, String roomId, String roomName, String boyRoomName) {
        super(context, R.style.WeslyDialog);
        setupViews(context, roomId, roomName, boyRoomName);
    }

    private void setupViews(Context context, final String roomId, final String roomName, String boyRoomName) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_edit_room_name, null);
        setContentView(inflate);
        // The root view gets a 16dp corner radius, and the fields below get a 12dp one.
        inflate.setBackground(DrawableUtils.createRoundRect(Color.parseColor("#1E2540"), DimenUtils.dp2px(16)));
        final EditText editText = (EditText) inflate.findViewById(R.id.et_room_name);
        final TextView textView = (TextView) inflate.findViewById(R.id.tv_input_count);
        final EditText editText2 = (EditText) inflate.findViewById(R.id.et_boy_room_name);
        final TextView textView2 = (TextView) inflate.findViewById(R.id.tv_boy_input_count);
        final TextView textView3 = (TextView) inflate.findViewById(R.id.tv_save);
        // The same drawable instance is set as the background of both fields.
        GradientDrawable drawable = DrawableUtils.createRoundRect(Color.parseColor("#1E2540"), DimenUtils.dp2px(12));
        editText.setBackground(drawable);
        editText2.setBackground(drawable);
        // Prefilling runs before setFilters, so the 15-character LengthFilter does not cut a
        // preset name. The cursor index is clamped with Math.min, so a 20-character name puts the
        // cursor at 15 and its counter reads 20. Any exception is printed and the rest of the
        // setup still runs.
        try {
            if (!StringUtils.isEmpty(roomName)) {
                editText.setText(roomName);
                editText.setSelection(Math.min(roomName.length(), 15));
                // Counts UTF-16 chars, the same measure the TextWatcher below uses, so prefill and
                // typing agree.
                textView.setText("" + roomName.length());
            }
            if (!StringUtils.isEmpty(boyRoomName)) {
                editText2.setText(boyRoomName);
                editText2.setSelection(Math.min(boyRoomName.length(), 15));
                textView2.setText("" + boyRoomName.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The Save button gets a left-to-right two-color gradient with 24dp corners.
        textView3.setBackground(DrawableUtils.createGradient(DimenUtils.dp2px(24), new int[]{-12965570, -10268614}, GradientDrawable.Orientation.LEFT_RIGHT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // charSequence is the whole current text, not the edited span, so the counter
                // always shows the total length.
                textView.setText("" + charSequence.length());
            }
        });
        // Reject input that matches the pattern and tell the user
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15), new InputFilter() {
            // Compiled once per filter instance rather than on each keystroke.
            final Pattern pattern = Pattern.compile("[\\ud83c\\udc00-\\ud83e\\udfff]|[\\u2600-\\u27ff]");

            @Override
            public CharSequence filter(CharSequence charSequence, int i, int i2, Spanned spanned, int i3, int i4) {
                // filter receives only the text being inserted. Returning null accepts it
                // unchanged, while returning an empty string drops the whole insertion, so a paste
                // with one matching character is rejected entirely. Filters run in array order, so
                // this check sees text already truncated by LengthFilter.
                if (!this.pattern.matcher(charSequence).find()) {
                    return null;
                }
                MessageToast.showMessage("");
                return "";
            }
        }});
        editText2.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                textView2.setText("" + charSequence.length());
            }
        });
        // The second field gets the same chain, and the first field's filters are separate
        // instances with their own compiled pattern.
        editText2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15), new InputFilter() {
            final Pattern pattern = Pattern.compile("[\\ud83c\\udc00-\\ud83e\\udfff]|[\\u2600-\\u27ff]");

            @Override
            public CharSequence filter(CharSequence charSequence, int i, int i2, Spanned spanned, int i3, int i4) {
                if (!this.pattern.matcher(charSequence).find()) {
                    return null;
                }
                MessageToast.showMessage("");
                return "";
            }
        }});
        ((ImageView) inflate.findViewById(R.id.iv_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditRoomNameDialog.this.dismiss();
            }
        });
        textView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both values are read at click time, so they include every edit the filters let
                // through.
                final String name = editText.getText().toString();
                if (StringUtils.isEmpty(name)) {
                    MessageToast.showMessage("");
                    return;
                }
                final String boyName = editText2.getText().toString();
                if (StringUtils.isEmpty(boyName)) {
                    MessageToast.showMessage("");
                    return;
                }
                // The LiveInfo comes from LiveRoomManager's cache, and its live type is sent along
                // with both names.
                final LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
                if (liveInfo != null) {
                    RoomApi.updateLiveRoom(roomId, liveInfo.getLiveType(), name, boyName, new ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean bool) {
                            // The cached name is updated before the listener runs, so a listener
                            // reading the cache already sees the new name.
                            liveInfo.setName(name);
                            MessageToast.showMessage("");
                            if (EditRoomNameDialog.this.nameListener != null) {
                                EditRoomNameDialog.this.nameListener.onSave(name, boyName);
                            }
                            EditRoomNameDialog.this.dismiss();
                        }

                        @Override
                        public void onError(int code, String msg) {
                            // On error the dialog stays open with the typed text, so Save can be
                            // pressed again.
                            MessageToast.showMessage(msg);
                        }
                    });
                }
            }
        });
        layoutWindow();
    }

    /**
     * Width is fixed at 290dp. Height -2 is WindowManager.LayoutParams.WRAP_CONTENT, so the window
     * fits its content.
     */
    private void layoutWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = DimenUtils.dp2px(290);
            attributes.height = -2;
            window.setAttributes(attributes);
        }
    }

    @Override
    public void dismiss() {
        // This runs on every dismiss path: the close icon, a successful save and any external
        // dismiss call.
        ScreenUtils.hideSoftInput(this.mContext, getWindow());
        super.dismiss();
    }

    public void setListener(OnNameSaveListener onNameSaveListener) {
        this.nameListener = onNameSaveListener;
    }
}
