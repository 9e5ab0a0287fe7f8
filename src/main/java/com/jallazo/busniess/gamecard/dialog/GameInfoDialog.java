/*
 * Bottom-sheet dialog that lists a GameInfoBean's options in a three-column grid. Tapping an
 * option passes it to the listener and closes the dialog. The constructor stores its arguments and
 * then calls initView, which inflates the layout and sets up the window, before bindData. That
 * order matters because bindData uses the views that initView finds.
 */
package com.jallazo.busniess.gamecard.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.m7.imkfsdk.R;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.widget.GridSpaceItemDecoration;
import com.jallazo.busniess.gamecard.adapter.GameInfoOptionAdapter;
import com.jallazo.busniess.gamecard.listener.ItemClickListener;
import com.jallazo.busniess.gamecard.bean.GameInfoBean;
import com.jallazo.lib.common.util.ScreenUtils;

public class GameInfoDialog extends BaseDialog {

    private Context context;
    private GameInfoBean gameInfo;
    private ItemClickListener<GameInfoBean> selectListener;

    private TextView titleView;
    private RecyclerView optionList;
    private GameInfoOptionAdapter optionAdapter;

    public GameInfoDialog(Context context, GameInfoBean info, ItemClickListener<GameInfoBean> listener) {
        super(context, R.style.common_dialog);
        this.context = context;
        this.gameInfo = info;
        this.selectListener = listener;
        initView();
        bindData();
    }

    private void initView() {
        View rootView = LayoutInflater.from(context).inflate(com.jallazo.wockaihei.R.layout.game_info_select_dialog, null);
        setContentView(rootView);

        titleView = rootView.findViewById(com.svglibrary.R.id.tv_title);
        optionList = rootView.findViewById(com.jallazo.wockaihei.R.id.rv_option);

        initWindow();
    }

    private void bindData() {
        titleView.setText(gameInfo.getTitle());

        optionList.setLayoutManager(new GridLayoutManager(context, 3));
        // horizontal gap left between three 104dp columns inside the 16dp side margins
        int imgLR = DimenUtils.dp2px(16);
        int imgWidth = DimenUtils.dp2px(104);
        // Example: a 1080px screen at density 3 gives imgLR 48 and imgWidth 312, so (1080 - 96 -
        // 936) / 2 = 24px between columns. Integer division drops any odd pixel.
        int spacing = (ScreenUtils.getScreenWidth(context) - 2 * imgLR - 3 * imgWidth) /2;
        optionList.addItemDecoration(new GridSpaceItemDecoration(3, DimenUtils.dp2px(15), spacing));

        optionAdapter = new GameInfoOptionAdapter(context, gameInfo.getOptionList(), new ItemClickListener<GameInfoBean>() {
            @Override
            public void onItemClick(int position, GameInfoBean model) {
                // The listener may be null. The dialog still closes after any tap.
                if (selectListener != null) {
                    selectListener.onItemClick(position, model);
                }
                dismiss();
            }
        });
        // The whole gameInfo bean is passed in so the adapter can mark the current choice.
        optionAdapter.setSelected(gameInfo);
        optionList.setAdapter(optionAdapter);
    }

    private void initWindow() {
        Window win = getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        // Full screen width, anchored to the bottom with the height wrapping its content. A touch
        // outside cancels the dialog.
        lp.width = ScreenUtils.getScreenWidth(context);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        win.setWindowAnimations(com.jallazo.wockaihei.R.style.AnimBottom);
        setCanceledOnTouchOutside(true);
    }
}
