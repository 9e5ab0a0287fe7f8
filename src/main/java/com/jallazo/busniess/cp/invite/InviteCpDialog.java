/*
 * Shows a centered dialog of fixed size for a couple invitation: a gift image, a description with
 * names highlighted, and a confirm button that opens a web page. Create it with newInstance or the
 * constructor, then call setInviteInfo before show, because the click and show listeners are
 * attached there.
 */
package com.jallazo.busniess.cp.invite;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.cp.entity.InviteCpInfo;
import com.jallazo.busniess.nativeh5.helper.H5Navigator;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

public class InviteCpDialog extends BaseDialog {
    public static InviteCpDialog newInstance(Context context) {
        return new InviteCpDialog(context);
    }

    private final ImageView giftCover;
    private final ImageView confirmButton;
    private final TextView descText;

    public InviteCpDialog(Context context) {
        super(context, R.style.WeslyDialog);

        // Inflated without a parent, so the dialog's size comes from adjustWindow rather than from
        // the root's layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_invite_cp, null);
        setContentView(view);

        giftCover = view.findViewById(R.id.iv_gift_cover);
        confirmButton = view.findViewById(R.id.iv_confirm);
        descText = view.findViewById(R.id.tv_desc);

        // Neither the back key nor a touch outside closes it; within this class only the confirm
        // button calls dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        adjustWindow();
    }

    /**
     * inviteInfo must be non-null, since its getters are read at once.
     */
    public void setInviteInfo(int groupId, final LiveInfo liveInfo, final InviteCpInfo inviteInfo) {
        ImageUtils.loadImageFitCenter(mContext, giftCover, inviteInfo.getGiftUrl());

        String inviteName = inviteInfo.getInviteName();
        String ringName = inviteInfo.getRingName();
        String cpName = inviteInfo.getCpName();

        // Marks the names inside the content text in opaque pink, 0xFFFF5D8A.
        SpannableStringBuilder builder = StringUtils.highlight(inviteInfo.getContent(), inviteName + "" + ringName + "" + cpName, 0xFFFF5D8A);
        descText.setText(builder);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the invitation's jump URL, closes the dialog and records the click, in
                // that order.
                H5Navigator.openH5(getContext(), inviteInfo.getJumpUrl());
                dismiss();
                EventTracker.trackClick("");
            }
        });

        // Registered here, so a show is tracked only if setInviteInfo ran before show.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                EventTracker.trackShow("");
            }
        });

    }

    /**
     * Sets 375 by 298 dp, converted to pixels, centered on screen; nothing changes if the dialog
     * has no window.
     */
    private void adjustWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = DimenUtils.dp2px(375);
            attributes.height = DimenUtils.dp2px(298);
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);
        }
    }
}
