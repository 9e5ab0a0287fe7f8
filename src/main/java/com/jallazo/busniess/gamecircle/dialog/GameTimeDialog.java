/*
 * Offers a grid of time-of-day options for the game circle and saves the chosen one. The
 * constructor stores the preselected option and the callback, then calls initView and loadOptions.
 * initView builds the three-column list, its adapter, the window layout and the show and dismiss
 * tracking. loadOptions fills six options and marks the preselected one; it must run after
 * initView because it notifies the adapter. Tapping an item moves the single selection. Confirm
 * reports the option name, sends its id through GameCircleApi.setTimeStage and, on success, passes
 * the option to the callback and closes.
 */
package com.jallazo.busniess.gamecircle.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.common.callback.StringResultCallback;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.track.EventTracker;
import com.jallazo.lib.common.util.DensityUtils;
import com.jallazo.business.widget.GridSpaceItemDecoration;
import com.jallazo.busniess.gamecard.listener.ItemClickListener;
import com.jallazo.busniess.gamecircle.adapter.GameInvitationOptionAdapter;
import com.jallazo.busniess.gamecircle.api.GameCircleApi;
import com.jallazo.busniess.gamecircle.bean.GameCircleOptionBean;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;

public class GameTimeDialog extends BaseDialog implements View.OnClickListener {

    private RecyclerView timeList;
    /**
     * Filled by loadOptions after the adapter is built; each option's select flag is the selection
     * state the adapter draws.
     */
    private List<GameCircleOptionBean> options = new ArrayList<>();
    private TextView confirmButton;
    private ImageView closeButton;
    private GameInvitationOptionAdapter adapter;
    /**
     * Starts as the caller's bean, which may be null. It is replaced by a list entry when the user
     * taps an item or when loadOptions falls back to the first option.
     */
    private GameCircleOptionBean selectedOption;
    private ItemClickListener<GameCircleOptionBean> callback;

    public GameTimeDialog(Context context, GameCircleOptionBean selectedOption, ItemClickListener<GameCircleOptionBean> callback) {
        super(context, com.m7.imkfsdk.R.style.common_dialog);
        this.selectedOption = selectedOption;
        this.callback = callback;
        initView();
        loadOptions();
    }


    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_game_time, null);
        setContentView(view);

        confirmButton = view.findViewById(com.m7.imkfsdk.R.id.tv_confirm);
        timeList = view.findViewById(R.id.rv_time);
        closeButton = view.findViewById(R.id.iv_close);

        setWindowLayout();
        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        timeList.setLayoutManager(layoutManager);

        // Matches the grid's 3 columns and uses 6dp gaps in both directions.
        timeList.addItemDecoration(new GridSpaceItemDecoration(3, DensityUtils.dp2px(6), DensityUtils.dp2px(6)));

        adapter = new GameInvitationOptionAdapter(mContext, options, new ItemClickListener<GameCircleOptionBean>() {
            @Override
            public void onItemClick(int position, GameCircleOptionBean item) {
                // Compares every option's id with the tapped one. Each match is marked and becomes
                // selectedOption, and all others are cleared; if ids repeat, every match stays
                // marked and the last one is kept.
                for (GameCircleOptionBean option : options) {
                    if (TextUtils.equals(option.getId(), item.getId())) {
                        option.setSelect(true);
                        selectedOption = option;
                    } else {
                        option.setSelect(false);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        timeList.setAdapter(adapter);

        // Reports on every dismissal: from the close button, after a successful save, or by any
        // other cancel.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                EventTracker.reportDismiss("");
            }
        });

        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                EventTracker.reportShow("");
            }
        });

    }

    private void loadOptions() {
        GameCircleOptionBean option = new GameCircleOptionBean();
        option.setId("");
        option.setName("");
        options.add(option);

        GameCircleOptionBean noonOption = new GameCircleOptionBean();
        noonOption.setId("");
        noonOption.setName("");
        options.add(noonOption);

        GameCircleOptionBean afternoonOption = new GameCircleOptionBean();
        afternoonOption.setId("");
        afternoonOption.setName("");
        options.add(afternoonOption);

        GameCircleOptionBean eveningOption = new GameCircleOptionBean();
        eveningOption.setId("");
        eveningOption.setName("");
        options.add(eveningOption);


        GameCircleOptionBean nightOption = new GameCircleOptionBean();
        nightOption.setId("");
        nightOption.setName("");
        options.add(nightOption);


        GameCircleOptionBean dawnOption = new GameCircleOptionBean();
        dawnOption.setId("");
        dawnOption.setName("");
        options.add(dawnOption);

        // With no preselection, or one without an id, the first option is marked and becomes
        // selectedOption.
        if (selectedOption == null || TextUtils.isEmpty(selectedOption.getId())) {
            if (!options.isEmpty()) {
                GameCircleOptionBean bean = options.get(0);
                bean.setSelect(true);
                selectedOption = bean;
            }
        } else {
            // Marks options whose id or name matches the preselection. selectedOption is not
            // replaced here, so confirming without a tap sends the caller's own bean.
            for (GameCircleOptionBean bean : options) {
                if (TextUtils.equals(bean.getId(), selectedOption.getId())||TextUtils.equals(bean.getName(), selectedOption.getName())) {
                    bean.setSelect(true);
                } else {
                    bean.setSelect(false);
                }
            }
        }

        adapter.notifyDataSetChanged();
    }

    private void setWindowLayout() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // The window is a fixed 290dp wide, centred, with a height that wraps its content.
            attributes.width = DensityUtils.dp2px(290);
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case com.m7.imkfsdk.R.id.tv_confirm:
                // Guards confirm when no option is held, shows a toast and stops before any
                // request is sent.
                if (selectedOption == null) {
                    ToastUtils.showMessage("");
                    return;
                }
                EventTracker.reportClick("", selectedOption.getName());

                // Only the id is sent; the name is used just for the click event above.
                GameCircleApi.setTimeStage(selectedOption.getId(), new StringResultCallback() {
                    @Override
                    public void onCallback(Object o, String s) {
                        // Assumes the callback's object is a Boolean success flag and unboxes it
                        // in onResult.
                        onResult((Boolean) o, s);
                    }

                    public void onResult(Boolean aBoolean, String msg) {
                        if (aBoolean) {
                            if (callback != null) {
                                // Always reports position 0, whatever the option's place in the
                                // grid; callers get the option itself.
                                callback.onItemClick(0, selectedOption);
                            }
                            dismiss();
                        } else {
                            // On failure the dialog stays open with the current selection, so the
                            // user can try confirming again.
                            if (!TextUtils.isEmpty(msg)) {
                                ToastUtils.showMessage(msg);
                            }
                        }
                    }
                });
                break;
        }
    }
}
