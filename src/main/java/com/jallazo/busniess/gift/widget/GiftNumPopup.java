/*
 * Shows a popup list of gift quantity choices above an anchor view, styled for one of two modes.
 * The constructor inflates the layout and builds the adapter through initView. setData hands the
 * current selection and the choice list to that adapter. show measures the content before placing
 * it and reports onShow. Tapping a row reports the choice through onSelect and then dismisses the
 * popup, which reports onDismiss; setData must run first, because show with no items dismisses
 * instead of showing.
 */
package com.jallazo.busniess.gift.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.PopupWindowCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.AppContext;
import com.jallazo.business.util.DensityUtil;
import com.jallazo.business.widget.WrapContentLinearLayoutManager;
import com.jallazo.busniess.gift.entity.GiftComponent;
import com.jallazo.busniess.gift.resource.GiftTypes;
import com.jallazo.lib.common.util.ShapeUtils;
import com.jallazo.wockaihei.R;

import java.util.List;

public class GiftNumPopup extends PopupWindow {
    private GiftNumAdapter adapter;
    private OnGiftNumListener listener;

    public void setListener(OnGiftNumListener listener) {
        this.listener = listener;
    }

    /**
     * The width is fixed at 124dp and the height wraps its rows. Being focusable and
     * outside-touchable, with a non-null transparent background, lets a tap outside close the
     * popup.
     */
    public GiftNumPopup(Context context, int mode) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_gift_num, null);
        initView(view, mode);
        setContentView(view);
        setWidth(DensityUtil.dp2px(124));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * The adapter is created here, so it exists before setData or show can touch it. The mode
     * picks both the popup background and, in the adapter, the row colours.
     */
    private void initView(View view, int mode) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(AppContext.getContext()));
        adapter = new GiftNumAdapter(mode);
        recyclerView.setAdapter(adapter);
        if (GiftTypes.isTypeOne(mode)) {
            view.setBackgroundResource(R.drawable.gift_chat_select_num_bg_shape);
        } else {
            view.setBackgroundResource(R.drawable.gift_select_num_bg_shape);
        }
    }

    /**
     * The adapter keeps the given list reference and selection, and every row is rebound to
     * reflect them.
     */
    public void setData(GiftComponent selectedNum, List<GiftComponent> list) {
        adapter.setData(selectedNum, list);
        adapter.notifyDataSetChanged();
    }

    /**
     * With no items, any open popup is hidden and the method returns without reporting onShow.
     */
    public void show(View parent) {
        if (adapter.getItemCount() == 0) {
            if (isShowing()) {
                dismiss();
            }
            return;
        }
        View contentView = getContentView();
        // The content is measured by hand so its size is known for the offsets before it is laid
        // out on screen. For example, with an anchor 200 wide and 60 high, content 248 by 300, and
        // 8dp converting to 24px: x = (200 - 248) / 2 = -24 and y = -(300 + 60) - 24 = -384. The
        // popup's bottom then sits 24px above the anchor's top.
        contentView.measure(toMeasureSpec(getWidth()), toMeasureSpec(getHeight()));
        // Shown above the anchor, horizontally offset by half the width difference
        PopupWindowCompat.showAsDropDown(this, parent, (parent.getWidth() - contentView.getMeasuredWidth()) / 2, -(contentView.getMeasuredHeight() + parent.getHeight()) - DensityUtil.dp2px(8), Gravity.START);
        if (null != listener) {
            listener.onShow();
        }
    }

    /**
     * Every route out of the popup passes through here: an outside touch, a row tap, or show
     * finding no items while open. Each of them reports onDismiss.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (null != listener) {
            listener.onDismiss();
        }
    }

    public interface OnGiftNumListener {
        void onShow();

        void onSelect(GiftComponent component);

        void onDismiss();
    }

    /**
     * WRAP_CONTENT becomes UNSPECIFIED, which lets the content choose its own height; under
     * UNSPECIFIED the size part is ignored. Any other value, such as the fixed width, is measured
     * EXACTLY at that size.
     */
    private static int toMeasureSpec(int dimension) {
        int mode = dimension == ViewGroup.LayoutParams.WRAP_CONTENT ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.EXACTLY;
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(dimension), mode);
    }

    /**
     * The adapter is an inner class, so its row clicks can reach the popup's listener and dismiss.
     */
    public class GiftNumAdapter extends RecyclerView.Adapter {
        private List<GiftComponent> components;
        /**
         * The selection is matched to rows by its num text, not by object identity.
         */
        private GiftComponent selected;
        private final int strokeWidth = DensityUtil.dp2px(0.5f);
        private final int cornerRadius = DensityUtil.dp2px(6);
        private final int mode;

        public GiftNumAdapter(int mode) {
            this.mode = mode;
        }

        public void setData(GiftComponent selected, List<GiftComponent> components) {
            this.components = components;
            this.selected = selected;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_gift_num_item, parent, false);
            ItemHolder holder = new ItemHolder(itemView);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ItemHolder) holder, position);
        }

        public void bindItem(ItemHolder holder, int position) {
            GiftComponent component = components.get(position);
            // A null entry is skipped and leaves the row unbound.
            if (null == component) {
                return;
            }
            if (GiftTypes.isTypeOne(mode)) {
                holder.numText.setTextColor(Color.parseColor("#111111"));
                holder.descText.setTextColor(Color.parseColor("#666666"));
                // TextUtils.equals treats two null nums as equal, so such a row counts as
                // selected.
                if (null != selected && TextUtils.equals(component.getNum(), selected.getNum())) {
                    holder.rootLayout.setBackground(ShapeUtils.createRoundRect(0xFFFFFCE2, 0xFFFED322, cornerRadius, strokeWidth));
                } else {
                    holder.rootLayout.setBackgroundResource(com.m7.imkfsdk.R.drawable.trans_1px);
                }
            } else {
                holder.numText.setTextColor(Color.parseColor("#FFFFFF"));
                holder.descText.setTextColor(Color.parseColor("#CEDEFF"));
                if (null != selected && TextUtils.equals(component.getNum(), selected.getNum())) {
                    holder.rootLayout.setBackground(ShapeUtils.createRoundRect(0x1AFE3D9C, 0xFFFE3D9C, cornerRadius, strokeWidth));
                } else {
                    holder.rootLayout.setBackgroundResource(com.m7.imkfsdk.R.drawable.trans_1px);
                }
            }
            holder.numText.setText(component.getNum());
            holder.descText.setText(component.getName());
            // The click handler captures the component bound at this moment.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onSelect(component);
                    }
                    // The selection field is not changed by a tap, so the highlight moves only on
                    // the next setData.
                    dismiss();
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, which makes show refuse to display.
            return null != components ? components.size() : 0;
        }

        class ItemHolder extends RecyclerView.ViewHolder {
            View rootView;
            RelativeLayout rootLayout;
            TextView numText;
            TextView descText;

            public ItemHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                rootLayout = itemView.findViewById(com.m7.imkfsdk.R.id.rl_root);
                numText = itemView.findViewById(R.id.tv_gift_num);
                descText = itemView.findViewById(R.id.tv_gift_desc);
            }
        }
    }
}
