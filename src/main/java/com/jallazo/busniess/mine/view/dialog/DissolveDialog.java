package com.jallazo.busniess.mine.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jallazo.busniess.mine.userprofile.UserProfileBean;
import com.jallazo.wockaihei.R;

/**
 * Asks before the CP relation with the user of a profile is dissolved. Confirming hands the CP
 * partner's accid to the listener (which dismisses the dialog when done); cancelling closes it.
 */
public class DissolveDialog extends Dialog {

    public interface DissolveListener {
        void onDissolve(String accid);

        void onCancel();
    }

    private final TextView messageText;
    private DissolveListener listener;
    private String cpAccid;

    public DissolveDialog(Activity activity) {
        super(activity, R.style.WeslyDialog);
        setContentView(R.layout.dialog_dissolve_cp);
        messageText = findViewById(R.id.tv_dissolve_message);
        findViewById(R.id.tv_dissolve_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDissolve(cpAccid);
                }
            }
        });
        findViewById(R.id.tv_dissolve_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    /**
     * Fills the dialog for the profile and shows it. On one's own profile the partner is the CP's
     * other side; on another user's profile it is that user.
     */
    public void bind(UserProfileBean profile, DissolveListener listener) {
        this.listener = listener;
        if (profile == null) {
            return;
        }
        String nickName = profile.getNickName();
        cpAccid = profile.getAccid();
        UserProfileBean.CPInfo cpInfo = profile.getCpInfo();
        if (cpInfo != null && cpInfo.getOther() != null && cpInfo.getSelf() != null
                && TextUtils.equals(cpInfo.getSelf().getAccid(), profile.getAccid())) {
            cpAccid = cpInfo.getOther().getAccid();
            nickName = cpInfo.getOther().getNickName();
        }
        messageText.setText(getContext().getString(R.string.mine_dissolve_cp_message, nickName == null ? "" : nickName));
        show();
    }
}
