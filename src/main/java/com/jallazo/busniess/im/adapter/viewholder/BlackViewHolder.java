/*
 * Shows one row for a BlackInfoBean: avatar, nickname, a line built from sex and age, and a remove
 * button whose taps go to an OnRemoveListener. The constructor is private, so create, which
 * inflates the row layout, is the only way to build the holder. bind lets the base class bind
 * first and then fills the views. It also gives the remove button a listener object that captures
 * this holder's OnRemoveListener, position and bean as they are at that moment.
 */
package com.jallazo.busniess.im.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.im.bean.BlackInfoBean;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.wockaihei.R;

public class BlackViewHolder extends BaseBlackViewHolder {
    ImageView avatarView;
    TextView nickNameView;
    TextView descView;
    TextView removeView;
    /**
     * This field is read only when bind runs, so setListener must be called before bind. A
     * listener set afterwards reaches the button only on the next bind.
     */
    OnRemoveListener listener;

    public static BlackViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_black_list, parent, false);
        return new BlackViewHolder(view);
    }

    private BlackViewHolder(View itemView) {
        super(itemView);
        avatarView =  itemView.findViewById(R.id.img_head);
        nickNameView = itemView.findViewById(R.id.tv_nick_name);
        descView = itemView.findViewById(R.id.tv_user_des);
        removeView = itemView.findViewById(R.id.tv_remove);

    }


    @Override
    public void bind(Context context, BlackInfoBean blackInfoBean, int position) {
        super.bind(context, blackInfoBean, position);
        // A null bean leaves the views and the click listener from any earlier bind unchanged.
        if (blackInfoBean != null) {
            nickNameView.setText(blackInfoBean.getNickName());
            String sex = "0".equals(blackInfoBean.getSex()) ? "":"";
            // The line joins a label chosen by whether the sex field equals "0", a " | " separator
            // and the age.
            descView.setText(sex + " | " + blackInfoBean.getAge() + "");
            ImageUtils.loadCircleImageSized(context,avatarView,blackInfoBean.getHeadImg(),R.drawable.default_circle_head);
            removeView.setOnClickListener(new RemoveClickListener(removeView,position,listener, blackInfoBean));
        }
    }
    public void setListener(OnRemoveListener listener) {
        this.listener = listener;
    }
    private class RemoveClickListener implements View.OnClickListener {
        private View view;
        private OnRemoveListener listener;
        private BlackInfoBean blackInfoBean;
        private int position;
        public RemoveClickListener(View view, int position, OnRemoveListener listener, BlackInfoBean blackInfoBean) {
            this.listener = listener;
            this.view = view;
            this.blackInfoBean = blackInfoBean;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Taps that the ClickUtils throttle rejects as too fast are dropped before they reach
            // the listener.
            if (!ClickUtils.isNotFastClick()) {
                return;
            }
            if (listener != null) {
                // view is the remove button captured at bind time, and data is the bean that bind
                // received.
                listener.onRemove(view,position, blackInfoBean);
            }
        }
    }
    public interface OnRemoveListener {
        void onRemove(View view,int position, Object data);
    }
}
