/*
 * Presents a full-width bottom sheet of actions for one conversation: pin or unpin, mark all read,
 * delete, and cancel, plus a notify row that is registered but hidden. The constructor copies the
 * conversation's pinned state before calling initViews, so the pin label can be chosen. Each
 * action tap forwards to the OptionListener, if one was given, and then dismisses.
 */
package com.jallazo.busniess.im.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.busniess.im.conversation.bean.ConversationInfo;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.lib.common.util.ScreenUtils;
import com.jallazo.wockaihei.R;

public class MessageOptionDialog extends BaseDialog implements View.OnClickListener {
    private Context context;
    private TextView topButton;
    private TextView deleteButton;
    private TextView readAllButton;
    private TextView cancelButton;
    private TextView notifyButton;

    private ConversationInfo conversation;
    private OptionListener listener;
    private boolean topChecked;
    private boolean notifyEnabled;

    public MessageOptionDialog(Context context, ConversationInfo conversation, OptionListener listener) {
        super(context, R.style.WeslyDialog);
        this.conversation = conversation;
        this.context = context;
        this.topChecked = conversation.isTop();
        this.listener = listener;
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.message_option_dialog, null);
        setContentView(view);
        topButton = view.findViewById(R.id.tv_set_msg_top);
        deleteButton = view.findViewById(R.id.tv_delete_msg);
        readAllButton = view.findViewById(R.id.tv_set_msg_all_read);
        cancelButton = view.findViewById(com.svglibrary.R.id.tv_cancel);
        notifyButton = view.findViewById(R.id.tv_set_notify);
        setupWindow();
        // The pin row's label depends on whether the conversation was pinned when the dialog was
        // built, not on later changes.
        if (topChecked) {
            topButton.setText("");
        } else {
            topButton.setText("");
        }
        topButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        readAllButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        notifyButton.setOnClickListener(this);
        // The notify row gets the same click listener as the others but is then hidden.
        notifyButton.setVisibility(View.GONE);
    }

    /**
     * Anchors the sheet to the bottom at full screen width, slides it with the bottom animation,
     * and lets an outside tap cancel it.
     */
    private void setupWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        int gravity = Gravity.BOTTOM;
        params.gravity = gravity;
        params.width = ScreenUtils.getScreenWidth(context);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.AnimBottom);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        // When ClickUtils.canClick() is false, the tap is ignored entirely, including the dismiss.
        if (!ClickUtils.canClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_set_msg_top) {
            if (listener != null) {
                listener.onSetTop();
            }
            dismiss();
        } else if (id == R.id.tv_set_msg_all_read) {
            if (listener != null) {
                listener.onMarkAllRead();
            }
            dismiss();
        } else if (id == R.id.tv_delete_msg) {
            if (listener != null) {
                listener.onDelete();
            }
            dismiss();
        } else if (id == com.svglibrary.R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.tv_set_notify) {
            if (listener != null) {
                // Passes the negation of notifyEnabled, so the listener receives the requested new
                // state.
                listener.onSetNotify(!notifyEnabled);
            }
            dismiss();
        }
    }


    /**
     * Callbacks run before dismiss(), so the dialog is still showing while they execute. A null
     * listener just skips them.
     */
    public interface OptionListener {
        void onSetTop();

        void onSetNotify(boolean notify);

        void onDelete();

        void onMarkAllRead();
    }
}
