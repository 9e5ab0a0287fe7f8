/*
 * Shows a fixed-size, non-cancelable dialog of suggested messages for one target account, with
 * single selection, a send button and a refresh control. loadMsgs must be called first: it stores
 * the target id that the send and refresh requests post, fetches the list, and shows the dialog
 * only on code 200, status "1" and a non-empty contentList. Send posts the selected entry's
 * subtitle and dismisses on code 200, otherwise it shows the server message in a toast. Refresh
 * replaces the entries in place. The adapter holds the same msgList object, so changing its
 * contents and calling notifyDataSetChanged redraws the rows.
 */
package com.jallazo.busniess.im.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.ApiUrls;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.common.view.dialog.LoadingDialog;
import com.jallazo.business.common.view.dialog.LoadingDialogFactory;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.busniess.im.bean.ImExtraInfo;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Describe
 */
public class RecommendMsgListDialog extends BaseDialog {

    private RecyclerView msgRecyclerView;
    private RecommendMsgAdapter adapter;
    private TextView sendView;
    private LinearLayout refreshLayout;

    /**
     * This list is shared with RecommendMsgAdapter by reference. Change its contents, never
     * reassign the field, or the adapter keeps showing the old list.
     */
    private List<ImExtraInfo> msgList = new ArrayList<>();

    /**
     * Set only by loadMsgs; until then the send and refresh requests post a null target.
     */
    private String targetAccid;

    public RecommendMsgListDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen_60);

        // initView must run before setupList, because setupList uses the RecyclerView and buttons
        // that initView finds.
        initView();
        setupList();
    }

    /**
     * Created on the first showLoading and reused for later requests.
     */
    private LoadingDialog loadingDialog;

    @Override
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(getContext());
            loadingDialog.show();
        }
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        // The guard makes hideLoading do nothing if showLoading never ran or the loader is already
        // gone.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void initView() {
        // The view is inflated with a null parent, so the root's layout params are ignored;
        // setupWindow decides the dialog's size.
        View contentView = LayoutInflater.from(context).inflate(R.layout.recommend_msg_list, null);
        setContentView(contentView);
        msgRecyclerView = contentView.findViewById(R.id.rv_game);
        sendView = findViewById(R.id.tv_send);
        refreshLayout = findViewById(R.id.ll_refresh);

        setupWindow();
    }

    private void setupList() {
        msgRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new RecommendMsgAdapter(msgList);
        msgRecyclerView.setAdapter(adapter);

        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the subtitle of the first selected entry. If none is selected, the initial
                // value is sent unchanged.
                String msg="";
                for (int i=0;i<msgList.size();i++){
                    if(msgList.get(i).isSelected()){
                        msg=msgList.get(i).getSubtitle();
                        break;
                    }
                }
                EventTracker.trackClick("");
                sendMessage(msg);
            }
        });

        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshMsgList();
            }
        });
    }
    /**
     * Prevents overlapping sends: it is set before the post and cleared only in onResponse, so
     * taps while a request is pending are ignored.
     */
    private boolean sending;

    private void sendMessage(String msg) {
        if (sending) {
            return;
        }
        sending = true;

        showLoading();
        Map<String, String> params = new HashMap<String, String>();
        params.put("targetAccid", targetAccid);
        params.put("", msg);
        HttpClient.post(ApiUrls.sendMessageUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                // The flag is cleared and the loader hidden before parsing, so a parse failure
                // still allows another send.
                sending = false;
                hideLoading();

                String errorMsg = "";
                try {
                    JSONObject obj = new JSONObject(response);
                    String code = obj.optString("code");
                    errorMsg = obj.optString("msg", "");
                    // optString turns a numeric code into text, so both 200 and "200" in the JSON
                    // match.
                    if ("200".equals(code)) {
                        dismiss();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Reached on any non-200 code or a parse error. If parsing failed before msg was
                // read, errorMsg keeps its initial value.
                MessageToast.showMessage(errorMsg);
            }
        });
    }


    /**
     * Unlike loadMsgs, this ignores status and builds a new list before clearing the old one. A
     * failure part-way through or an empty contentList therefore leaves the current entries
     * untouched.
     */
    private void refreshMsgList() {
        showLoading();
        Map<String, String> params = new HashMap<String, String>();
        params.put("targetAccid", targetAccid);
        HttpClient.post(ApiUrls.refreshMsgUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                // The loader is hidden before parsing, so it goes away on every response,
                // including errors.
                hideLoading();

                try {
                    JSONObject obj = new JSONObject(response);
                    String code = obj.optString("code");
                    if ("200".equals(code)) {
                        JSONObject data = obj.optJSONObject("data");
                        if (data != null) {
                            JSONArray jsonArray = data.optJSONArray("contentList");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                List<ImExtraInfo> newMsgList = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    ImExtraInfo msgInfo = new ImExtraInfo();
                                    // A non-object element yields null here. The
                                    // NullPointerException from the next line is caught below, the
                                    // whole refresh is dropped and the old list is kept.
                                    JSONObject jsonObject=jsonArray.optJSONObject(i);
                                    msgInfo.setTitle(jsonObject.optString("content"));
                                    msgInfo.setSubtitle(jsonObject.optString(""));
                                    // Only index 0 starts selected, so a refresh leaves exactly
                                    // one selection.
                                    if(i==0){
                                        msgInfo.setSelected(true);
                                    }
                                    newMsgList.add(msgInfo);
                                }
                                msgList.clear();
                                msgList.addAll(newMsgList);
                                adapter.notifyDataSetChanged();

                                show();
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows no loader for this first request. Entries are appended without clearing msgList, so
     * each successful call adds its whole contentList and preselects that batch's first item.
     */
    public void loadMsgs(String targetAccid) {
        this.targetAccid = targetAccid;

        Map<String, String> params = new HashMap<String, String>();
        params.put("targetAccid", targetAccid);
        HttpClient.post(ApiUrls.loadMsgsUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    String code = obj.optString("code");
                    if ("200".equals(code)) {
                        JSONObject data = obj.optJSONObject("data");
                        if (data != null) {
                            String status = data.optString("status");
                            // Any status other than "1", including a missing one, keeps the dialog
                            // hidden.
                            if (TextUtils.equals(status, "1")) {
                                JSONArray jsonArray = data.optJSONArray("contentList");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        ImExtraInfo msgInfo = new ImExtraInfo();
                                        JSONObject jsonObject=jsonArray.optJSONObject(i);
                                            msgInfo.setTitle(jsonObject.optString("content"));
                                        msgInfo.setSubtitle(jsonObject.optString(""));
                                        if(i==0){
                                            msgInfo.setSelected(true);
                                        }
                                        msgList.add(msgInfo);
                                    }
                                    adapter.notifyDataSetChanged();
                                    EventTracker.trackExpose("");

                                    show();
                                }
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fixes the window at 290 x 281 dp, centered. With both cancel paths disabled, back presses
     * and outside taps do not close it; in this class only a successful send calls dismiss.
     */
    private void setupWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.CENTER;
        attributes.width = DimenUtils.dp(290);
        attributes.height = DimenUtils.dp(281);
        window.setAttributes(attributes);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }
    /**
     * Renders each entry's title with a check icon and lets a tap move the single selection to
     * that entry.
     */
    private static class RecommendMsgAdapter extends RecyclerView.Adapter<RecommendMsgAdapter.MsgViewHolder> {

        private final List<ImExtraInfo> messages;

        public RecommendMsgAdapter(List<ImExtraInfo> messages) {
            this.messages = messages;
        }

        @NonNull
        @Override
        public MsgViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_msg_item, parent, false);
            return new MsgViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull MsgViewHolder holder, int position) {
            ImExtraInfo message = messages.get(position);
            holder.descView.setText(message.getTitle());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears every entry, then sets the tapped one to the opposite of its old
                    // state, and restores the old state if that left it unselected. The tapped
                    // entry therefore always ends up selected. Example: an entry that was selected
                    // is cleared, set to false, and then set back to true.
                    boolean isCheck = message.isSelected();
                    for (int i=0;i<messages.size();i++){
                        messages.get(i).setSelected(false);
                    }
                    message.setSelected(!isCheck);
                    if(!message.isSelected()){
                        message.setSelected(isCheck);
                    }

                    // Redraws every row so the previously selected entry's icon also switches off.
                    notifyDataSetChanged();
                }
            });
            // Both branches set the icon, so a recycled holder never shows a stale check state.
            if(message.isSelected()){
                holder.checkedIcon.setImageResource(R.drawable.msg_selected);
            }else {
                holder.checkedIcon.setImageResource(R.drawable.msg_unselected);
            }
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        public static class MsgViewHolder extends RecyclerView.ViewHolder {


            private ImageView checkedIcon;
            private TextView descView;

            public MsgViewHolder(@NonNull View itemView) {
                super(itemView);
                checkedIcon = itemView.findViewById(R.id.im_checked);
                descView = itemView.findViewById(R.id.tv_dsc);
            }
        }
    }

}
