/*
 * Shows a centered, paged list of hundred-gold card records for one family inside a
 * pull-to-refresh XRecyclerView. showCard stores the card, requests the first page and shows the
 * dialog. Refresh and load-more gestures both go through loadRecords, which shares the records
 * list with the adapter and tracks a page cursor, a loading flag and the last request time. Each
 * response appends to the shared list and toggles the empty view and the no-more footer.
 */
package com.jallazo.busniess.family.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jallazo.business.common.callback.ResultWithMessageCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.common.view.widget.RecycleEmptyView;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.busniess.family.FamilyRequests;
import com.jallazo.busniess.family.adapter.HundredGoldRecordAdapter;
import com.jallazo.busniess.family.bean.HundredGoldCardBean;
import com.jallazo.common.view.xrecycleview.XRecyclerView;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 百金卡记录弹窗
 */
public class HundredGoldRecordDialog extends BaseDialog {

    private ImageView closeButton;
    private XRecyclerView recordList;
    private RecycleEmptyView emptyView;
    /**
     * Backing list handed to the adapter by reference. loadRecords changes it in place and then
     * notifies the adapter, so it has to stay the same list object.
     */
    private List<HundredGoldCardBean> records = new ArrayList<>();
    /**
     * Time of the last request, compared against the 10 ms window in loadRecords.
     */
    protected long lastRequestTime = 0L;
    private HundredGoldRecordAdapter adapter;
    /**
     * True while a request is in flight. Both callbacks clear it so the next refresh or load-more
     * can proceed.
     */
    protected boolean loading;
    /**
     * Cursor for the next page; empty means the next request fetches the first page. Only a
     * successful response replaces it, with the server's cursor.
     */
    private String pageCursor;
    private HundredGoldCardBean card;

    public HundredGoldRecordDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen_60);

        View root = LayoutInflater.from(context).inflate(R.layout.dialog_hundred_gold_card_record, null);
        setContentView(root);

        setupWindow();

        closeButton = findViewById(R.id.iv_close);
        recordList = findViewById(R.id.rv_list);
        emptyView = findViewById(R.id.ev_empty);
        recordList.setLayoutManager(new LinearLayoutManager(mContext));
        recordList.setPullRefreshEnabled(true);
        recordList.setLoadingMoreEnabled(true);
        adapter = new HundredGoldRecordAdapter(mContext, records);
        recordList.setAdapter(adapter);

        recordList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadRecords(false);
            }

            @Override
            public void onLoadMore() {
                loadRecords(true);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams attrParams = window.getAttributes();
            attrParams.width = DimenUtils.dp2px(301);
            attrParams.height = DimenUtils.dp2px(414);
            attrParams.gravity = Gravity.CENTER;
            window.setAttributes(attrParams);
            window.setWindowAnimations(R.style.dialog_scale);
        }

        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * A null card does nothing: no request and no dialog. The first-page request starts before
     * show(); its callbacks touch views the constructor has already set up.
     */
    public void showCard(HundredGoldCardBean card) {
        if (card != null) {
            this.card = card;
            loadRecords(false);

            show();
            setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    EventTracker.reportDismiss("");
                }
            });
            EventTracker.reportShow("");
        }
    }

    /**
     * Drops calls that arrive within 10 ms of the previous one or while a request is pending. A
     * refresh (loadMore false) resets the cursor to empty so the first page is fetched. Load-more
     * reuses the cursor stored by the last success.
     */
    private void loadRecords(boolean loadMore) {
        if (System.currentTimeMillis() - lastRequestTime < 10 || loading) {
            return;
        }
        if (!loadMore) {
            pageCursor = "";
        }
        lastRequestTime = System.currentTimeMillis();
        loading = true;

        // Without a card, the family id is sent as an empty string.
        FamilyRequests.getHundredGoldRecords(card != null ? card.getFamily_id() : "", pageCursor, new ResultWithMessageCallback<List<HundredGoldCardBean>>() {
            @Override
            public void onSuccess(List<HundredGoldCardBean> dataList, String cursor) {
                loading = false;
                // pageCursor still holds the value sent with this request, so an empty one means
                // this is the first page. In that case the old rows are cleared and load-more is
                // enabled again.
                if (TextUtils.isEmpty(pageCursor)) {
                    recordList.refreshComplete();
                    records.clear();
                    recordList.setNoMore(false);
                } else {
                    recordList.loadMoreComplete();
                    // The footer switches to no-more only when earlier rows exist and this page
                    // came back empty. For example, 20 rows shown plus an empty page sets no-more,
                    // while any non-empty page keeps loading enabled.
                    if (records.size() > 0 && dataList.size() == 0) {
                        recordList.setNoMore(true);
                    } else {
                        recordList.setNoMore(false);
                    }
                }
                records.addAll(dataList);
                adapter.notifyDataSetChanged();
                if (records.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                // Stored last so the branch above still sees the cursor of the request that
                // produced this page.
                pageCursor = cursor;
            }

            @Override
            public void onError(int code, String message) {
                loading = false;
                // On failure the cursor is left unchanged, so the next pull retries the same page.
                // Only the matching refresh or load-more indicator is stopped.
                if (TextUtils.isEmpty(pageCursor)) {
                    recordList.refreshComplete();
                } else {
                    recordList.loadMoreComplete();
                }

                if (!TextUtils.isEmpty(message)) {
                    MessageToast.showMessage(message);
                }

                if (records.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        });
    }

}
