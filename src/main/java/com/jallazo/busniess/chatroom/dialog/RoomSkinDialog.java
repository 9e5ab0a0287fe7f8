/*
 * Asks RoomApi for the room's personality styles and, on success, lists them by name and shows
 * itself. A tap closes the list and passes that row's background image to the listener.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;

import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.busniess.chatroom.bean.RoomBgBean;
import com.jallazo.busniess.chatroom.ktv.RoomApi;

import java.util.List;

/**
 * Picks a room skin (personality style) after a background was chosen (bgUrl); the skin image goes to the listener.
 */
public class RoomSkinDialog extends BaseDialog {

    public interface OnSelectListener {
        void onSelected(String skinId);
    }

    private final DialogPanel panel;

    public RoomSkinDialog(Context context) {
        super(context);
        panel = new DialogPanel(context);
        DialogPanel.setText(panel.titleView, "房间皮肤");
        panel.addButton("取消", 0xFF747C9C, v -> dismiss());
        panel.attach(this);
    }

    public void setData(String roomId, String bgUrl, final OnSelectListener listener) {
        RoomApi.fetchPersonalityStyles(roomId, "1", new ResultCallback<List<RoomBgBean>>() {
            @Override
            public void onSuccess(List<RoomBgBean> list) {
                // Cleared first so that calling setData again does not stack old rows.
                panel.body.removeAllViews();
                // A null list still shows the dialog, with only the cancel button.
                if (list != null) {
                    for (final RoomBgBean bg : list) {
                        panel.addItem(bg.getName(), v -> {
                            dismiss();
                            // The listener may be null; the tap then only closes the dialog.
                            if (listener != null) {
                                listener.onSelected(bg.getBackgroundImg());
                            }
                        });
                    }
                }
                show();
            }

            @Override
            public void onError(int code, String msg) {
                // On failure the dialog is never shown; only the error message appears as a toast.
                MessageToast.showMessage(msg);
            }
        });
    }
}
