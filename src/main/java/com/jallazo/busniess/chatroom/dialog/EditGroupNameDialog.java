/*
 * Shows a single-line field prefilled with the current title, with cancel and save buttons. Save
 * trims the text, rejects an empty name with a toast, then asks RoomApi to update the room with
 * its cached live type and the new name. Only a successful update changes the cached LiveInfo,
 * tells the listener and closes the dialog. An error shows the server message and leaves the
 * dialog open for another try.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.ktv.LiveRoomManager;
import com.jallazo.busniess.chatroom.ktv.RoomApi;

/**
 * Edits the name of a group room; the new name is saved to the room info, then goes to the listener.
 */
public class EditGroupNameDialog extends BaseDialog {

    public interface OnGroupNameSaveListener {
        void onSave(String name);
    }

    private final EditText input;
    private final String roomId;
    /**
     * Read only when the update succeeds, so it may be set after construction.
     */
    private OnGroupNameSaveListener listener;

    public EditGroupNameDialog(Context context, String roomId, String title) {
        super(context);
        this.roomId = roomId;
        DialogPanel panel = new DialogPanel(context);
        input = new EditText(context);
        input.setText(title);
        input.setTextColor(0xFFFFFFFF);
        input.setSingleLine(true);
        panel.body.addView(input);
        panel.addButton("取消", 0xFF747C9C, v -> dismiss());
        panel.addButton("保存", 0xFFD0E0FF, v -> {
            String name = input.getText().toString().trim();
            // Whitespace-only input trims to empty and is rejected here.
            if (TextUtils.isEmpty(name)) {
                MessageToast.showMessage("请输入名称");
                return;
            }
            // Saved like EditRoomNameDialog does: the room info update, then the title.
            final LiveInfo liveInfo = LiveRoomManager.getInstance().getLiveInfo(roomId);
            // Without a cached LiveInfo for this room, the save does nothing and the dialog stays
            // open.
            if (liveInfo == null) {
                return;
            }
            RoomApi.updateLiveRoom(roomId, liveInfo.getLiveType(), name, null, new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean saved) {
                    // The cached room info changes only after the server accepted the name.
                    liveInfo.setName(name);
                    if (listener != null) {
                        listener.onSave(name);
                    }
                    dismiss();
                }

                @Override
                public void onError(int code, String msg) {
                    MessageToast.showMessage(msg);
                }
            });
        });
        panel.attach(this);
    }

    public static EditGroupNameDialog create(Context context, String roomId, String title) {
        return new EditGroupNameDialog(context, roomId, title);
    }

    public void setListener(OnGroupNameSaveListener listener) {
        this.listener = listener;
    }
}
