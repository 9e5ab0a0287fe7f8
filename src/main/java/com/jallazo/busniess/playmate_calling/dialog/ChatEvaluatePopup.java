/*
 * Bottom-anchored popup that asks the user to rate a finished chat with one to five stars and to
 * pick tags from a three-column grid, then submits both through PlaymateCallingApi. showEvaluate
 * must run first: it stores the chat parameters that the submit step reads the other account id
 * from, refills the tag list handed to the adapter, and shows the popup. A successful submit sets
 * committed and then dismisses. The dismiss listener reports a dismissal to EventTracker only
 * while that flag is false, so closing without a successful submit is tracked separately from a
 * commit.
 */
package com.jallazo.busniess.playmate_calling.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.willy.ratingbar.BaseRatingBar;
import com.willy.ratingbar.ScaleRatingBar;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.MessageToast;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.widget.GridSpaceItemDecoration;
import com.jallazo.busniess.playmate_calling.adapter.ChatEvaluateAdapter;
import com.jallazo.busniess.playmate_calling.api.PlaymateCallingApi;
import com.jallazo.busniess.playmate_calling.bean.ChatEvaluateItem;
import com.jallazo.busniess.playmate_calling.bean.PlaymateCallingChatParam;
import com.jallazo.common.view.widget.RoundCornerRelativeLayout;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;

public class ChatEvaluatePopup extends PopupWindow {
    private RoundCornerRelativeLayout root;
    private View contentView;
    private Context context;
    private ScaleRatingBar ratingBar;
    private TextView tipText;
    private TextView commitView;
    private RecyclerView faceList;
    /**
     * Refilled in place by showEvaluate; the adapter was constructed with this same list, and
     * selection state is read back from its items when submitting.
     */
    private List<ChatEvaluateItem> evaluateItems = new ArrayList<>();
    private ChatEvaluateAdapter adapter;
    /**
     * Set only in the success callback and before dismiss, so the dismiss listener can tell a
     * submitted evaluation from an abandoned one.
     */
    private boolean committed;
    private PlaymateCallingChatParam chatParam;

    public ChatEvaluatePopup(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        contentView = LayoutInflater.from(context).inflate(R.layout.chat_evaluate_list_view, null);
        this.setContentView(contentView);
        // These window settings touch only the popup itself, so they can be applied before the
        // child views are looked up.
        setupPopup();
        root = (RoundCornerRelativeLayout) contentView.findViewById(R.id.rl_dialog_root);
        tipText = contentView.findViewById(R.id.tv_dsc);
        ratingBar = contentView.findViewById(R.id.rating_bar);
        faceList = contentView.findViewById(R.id.gv_chat_face);
        commitView = contentView.findViewById(R.id.tv_commit);
        faceList.setLayoutManager(new GridLayoutManager(context, 3));
        // Three columns with 10dp gaps both ways, matching the three-span GridLayoutManager above.
        faceList.addItemDecoration(new GridSpaceItemDecoration(3, DimenUtils.dp2px(10), DimenUtils.dp2px(10)));
        adapter = new ChatEvaluateAdapter(evaluateItems);
        faceList.setAdapter(adapter);
        ratingBar.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(BaseRatingBar bar, float rating, boolean fromUser) {
                // Ratings are compared as exact floats, so only whole-star values match a branch.
                if(rating == 1){
                    tipText.setText("");
                }else if(rating == 2){
                    tipText.setText("");
                }else if(rating == 3){
                    tipText.setText("");
                }else if(rating == 4){
                    tipText.setText("");
                }else if(rating == 5){
                    tipText.setText("");
                }else if(rating == 0){
                    // the lowest allowed rating is one star
                    ratingBar.setRating(1);
                }
            }
        });

        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commitEvaluation(true);
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if(!committed){
                    EventTracker.trackDismiss("");
                }
            }
        });
    }

    private void commitEvaluation(final boolean showError) {
        // The rating is truncated to an int before being sent as text; for example, 4.0 becomes
        // "4".
        String star = "" + (int) ratingBar.getRating();
        String evaluate = "";
        // Codes of the selected tags are joined in list order with no separator; for example,
        // selected items with codes 2 and 5 give "25", and with nothing selected the string stays
        // empty.
        for (int i = 0; i < evaluateItems.size(); i++) {
            ChatEvaluateItem item = evaluateItems.get(i);
            if (item.isSelected()) {
                evaluate += "" + item.getCode();
            }
        }

        // The commit event is tracked before the request, so it is recorded whether or not the
        // submission succeeds.
        EventTracker.trackCommit("");
        // Reads the chatParam stored by showEvaluate, so a commit depends on the popup having been
        // shown with parameters.
        PlaymateCallingApi.submitStarRating(evaluate, star, chatParam.getOtherAccId(), new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                committed = true;
                dismiss();
            }

            @Override
            public void onError(int code, String error) {
                // On failure the popup stays open so the user can try again; the toast appears
                // only when the caller asks for it, and the commit button always does.
                if (showError) {
                    MessageToast.showMessage(error);
                }
            }
        });


    }

    private void setupPopup() {
        this.setOutsideTouchable(true);
        // A transparent but non-null background, together with setOutsideTouchable, lets taps
        // outside dismiss the popup without drawing any visible window background.
        this.setBackgroundDrawable(new ColorDrawable(0));
        this.setAnimationStyle(R.style.AnimBottom);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void showEvaluate(View parent, PlaymateCallingChatParam chatParam) {
        this.chatParam = chatParam;
        try {
            // Refills the existing list in place and then notifies the adapter that was
            // constructed with it.
            evaluateItems.clear();
            evaluateItems.addAll(chatParam.getEvaluateList());
            adapter.notifyDataSetChanged();
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            EventTracker.trackShow("");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
