/*
 * Shows a bottom sheet that lists room backgrounds in a three-column grid, loaded from
 * RoomApi.fetchRoomBackgrounds for the given accid. Tapping a background that is not the current
 * selection opens RoomBgPreviewDialog with the same accid and type. When the preview reports that
 * a background was applied, this dialog marks that item as in use and all others as not in use,
 * matching by image URL, records it as selectedBg, and refreshes the grid.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.m7.imkfsdk.R;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.widget.GridSpaceItemDecoration;
import com.jallazo.busniess.chatroom.adapter.RoomBgAdapter;
import com.jallazo.busniess.chatroom.bean.RoomBgBean;
import com.jallazo.busniess.chatroom.callback.ValueCallback;
import com.jallazo.busniess.chatroom.ktv.RoomApi;

import java.util.ArrayList;
import java.util.List;

public class RoomBgDialog extends BaseDialog {
    private RecyclerView recyclerView;
    private RoomBgAdapter adapter;
    /**
     * The adapter receives this same list instance, so the load callback and the in-use update
     * change it in place rather than replacing it.
     */
    private List<RoomBgBean> roomBgList = new ArrayList<>();
    private String accid;
    private int type;
    private RoomBgBean selectedBg;
    private Context context;
    public RoomBgDialog(Context context,String accid, int type, RoomBgBean selectedBg) {
        super(context, R.style.common_dialog);
        this.context = context;
        this.accid = accid;
        this.type = type;
        this.selectedBg = selectedBg;
        initViews();
        setupWindow();
    }

    private void initViews() {
        View dialogView = LayoutInflater.from(context).inflate(com.jallazo.wockaihei.R.layout.dialog_room_bg, null);
        setContentView(dialogView);
        recyclerView = dialogView.findViewById(com.jallazo.wockaihei.R.id.rv_room_bg);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(layoutManager);
        // The span count of 3 matches the GridLayoutManager above, so the spacing lines up with
        // the columns.
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(3, DimenUtils.dp2px(18), DimenUtils.dp2px(10)));
        adapter = new RoomBgAdapter(context, roomBgList, new ValueCallback<RoomBgBean>() {
            @Override
            public void accept(RoomBgBean item) {
                // Items are compared by background image URL, not id. Tapping the current
                // background does nothing, while a null selectedBg lets every item open a preview.
                if (selectedBg !=null && TextUtils.equals(selectedBg.getBackgroundImg(),item.getBackgroundImg())) {
                    return;
                }
                new RoomBgPreviewDialog(context, accid, type, item, new ValueCallback<RoomBgBean>() {
                    @Override
                    public void accept(RoomBgBean item) {
                        // Exactly the items whose URL matches the applied one get "1" and every
                        // other item gets "0". Several items with the same URL would all be marked
                        // in use.
                        for (RoomBgBean bean : roomBgList) {
                            if (TextUtils.equals(bean.getBackgroundImg(),item.getBackgroundImg())){
                                bean.setUsing("1");
                            } else {
                                bean.setUsing("0");
                            }
                        }
                        selectedBg = item;
                        adapter.notifyDataSetChanged();
                    }
                }).show();
            }
        });
        recyclerView.setAdapter(adapter);
        // Called last so the adapter already exists when the callback calls notifyDataSetChanged.
        loadRoomBgs();
    }

    private void setupWindow() {
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // A fixed 606dp height with a dim amount of 0, so the area behind the sheet is not
            // darkened.
            lp.height = DimenUtils.dp2px(606);
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
            dialogWindow.setDimAmount(0.0f);
            dialogWindow.setWindowAnimations(com.jallazo.wockaihei.R.style.AnimBottom);
        }
    }

    private void loadRoomBgs() {
        RoomApi.fetchRoomBackgrounds(accid, "1", new ResultCallback<List<RoomBgBean>>() {
            @Override
            public void onSuccess(List<RoomBgBean> data) {
                // A null or empty response leaves the current list untouched instead of clearing
                // the grid.
                if (data != null && !data.isEmpty()) {
                    roomBgList.clear();
                    roomBgList.addAll(data);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }
}
