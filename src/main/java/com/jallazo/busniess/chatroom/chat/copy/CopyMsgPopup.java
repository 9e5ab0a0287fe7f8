/*
 * Provides a small popup with a copy icon, placed centred above a chosen view. showAboveView
 * stores the text to copy and computes the offsets, and the icon's click handler copies that text
 * and closes the popup. Errors in showing or dismissing are printed and swallowed.
 */
package com.jallazo.busniess.chatroom.chat.copy;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.core.widget.PopupWindowCompat;

import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.util.MeasureSpecUtils;
import com.jallazo.lib.common.util.ChatUtils;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

public class CopyMsgPopup extends PopupWindow {
    private String copyText;

    public CopyMsgPopup(Context mContext) {
        super(mContext);
        initView(mContext);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.chat_room_copy_msg_popup, null);
        setContentView(view);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup is focusable and dismissible from outside, and a fully transparent background
        // drawable is set alongside these.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));

        ImageView ivCopyMsg = view.findViewById(R.id.iv_copy_msg);
        ivCopyMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text is never copied, but the popup still closes. A toast appears only
                // when the clipboard copy reports success.
                if (!StringUtils.isEmpty(copyText)) {
                    if (ChatUtils.copyToClipboard(context, copyText)) {
                        MessageToast.showMessage("复制成功");
                    }
                }
                dismiss();
            }
        });
    }

    /**
     * 在某个控件上方显示，水平居中
     *
     * @param target 锚点控件
     * @param msg    要复制的文本
     */
    public void showAboveView(View target, String msg) {
        try {
            copyText = msg;
            //这一句一定要写，否则Height和Width的值都是0，计算的时候无法计算发现数值
            getContentView().measure(MeasureSpecUtils.makeMeasureSpec(getWidth()), MeasureSpecUtils.makeMeasureSpec(getHeight()));
            // Centres the popup horizontally on the target. For example, a 200 px target and an 80
            // px popup give an x offset of 60.
            int ww = (int) ((target.getMeasuredWidth() - getContentView().getMeasuredWidth()) / 2.0f);
            // A drop-down is placed below its anchor, so shifting up by the popup height plus the
            // target height puts it above. For example, 40 + 30 gives -70.
            int hh = -(getContentView().getMeasuredHeight() + target.getHeight());
            PopupWindowCompat.showAsDropDown(this, target, ww, hh, Gravity.START);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            // Failures in dismissing are printed, not thrown.
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
