/*
 * Shows a small anchored popup with three filter choices, reported as codes 0, 1 and 2 for the
 * all, man and woman views. The constructor inflates the layout and wires the clicks. Callers then
 * use showAt, which sizes and places the window, stores the listener and highlights the view for
 * the current code before showing. A click passes the matching code to the stored listener, if one
 * is set, and always closes the popup.
 */
package com.jallazo.busniess.gamecircle.dialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.lib.common.util.DensityUtils;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.util.ScreenUtils;
import com.jallazo.wockaihei.R;

public class DynamicFilterDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Kept for inflating the layout in initView, so it is assigned before initView runs in the
     * constructor.
     */
    private Context context;
    private TextView tvAll;
    private TextView tvMan;
    private TextView tvWoman;
    private GradientDrawable selectedBackground;
    private GradientDrawable normalBackground;
    /**
     * Replaced by showAt only when it receives a non-null listener, so passing null keeps whatever
     * listener was stored before.
     */
    public OnFilterSelectListener filterListener;


    public DynamicFilterDialog(Context context) {
        super(context, com.m7.imkfsdk.R.style.common_dialog);
        this.context = context;
        initView();
    }


    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_set_dynamic_filter, null);
        setContentView(view);
        tvAll = view.findViewById(R.id.tv_all);
        tvMan = view.findViewById(R.id.tv_man);
        tvWoman = view.findViewById(R.id.tv_woman);

        // Both backgrounds use 10dp rounded corners, and this one drawable instance is shared by
        // whichever option showAt highlights.
        selectedBackground = DrawableUtils.createGradientDrawable(DensityUtils.dp2px(10), new int[]{0xFFF2F4F8, 0xFFF2F4F8}, GradientDrawable.Orientation.TL_BR);
        normalBackground = DrawableUtils.createGradientDrawable(DensityUtils.dp2px(10), new int[]{0xffffff, 0xffffff}, GradientDrawable.Orientation.LEFT_RIGHT);

        tvAll.setOnClickListener(this);
        tvMan.setOnClickListener(this);
        tvWoman.setOnClickListener(this);
    }

    public void showAt(int type, int yCoordinate, OnFilterSelectListener listener) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DensityUtils.dp2px(136);
        params.height = DensityUtils.dp2px(150);
        // With TOP|LEFT gravity, x and y are offsets from the screen's top-left corner, and the
        // window sits 16dp above yCoordinate. For example, on a 1080px-wide screen at density 3, x
        // = 1080 - 432 - 135 = 513.
        params.y = yCoordinate - DensityUtils.dp2px(16);
        params.x = ScreenUtils.getScreenWidth(mContext) - DensityUtils.dp2px(144) - DensityUtils.dp2px(45);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        window.setAttributes(params);
        window.setDimAmount(0.3f);

        setCanceledOnTouchOutside(true);

        if (listener != null) {
            filterListener = listener;
        }

        // Only the view matching type gets the highlight; a type outside 0 to 2 highlights
        // nothing.
        if (type == 0) {
            tvAll.setBackground(selectedBackground);
        }
        if (type == 1) {
            tvMan.setBackground(selectedBackground);
        }
        if (type == 2) {
            tvWoman.setBackground(selectedBackground);
        }
        show();
    }

    @Override
    public void onClick(View view) {
        // Each option sends its fixed code, 0, 1 or 2, to the listener and then dismisses, whether
        // or not a listener is set.
        switch (view.getId()) {
            case R.id.tv_all:
                if (filterListener != null) {
                    filterListener.onFilterSelected(0);
                }
                dismiss();
                break;
            case R.id.tv_man:
                if (filterListener != null) {
                    filterListener.onFilterSelected(1);
                }
                dismiss();
                break;
            case R.id.tv_woman:
                if (filterListener != null) {
                    filterListener.onFilterSelected(2);
                }
                dismiss();
                break;
            default:
                break;
        }

    }

    public interface OnFilterSelectListener {
        void onFilterSelected(int position);
    }

}
