/*
 * Shows a fixed-size dialog with a list of question texts. The user picks one, and confirming
 * submits that text for targetId through RoomApi.submitQuestion. Selection is stored in each
 * QAProblemInfo's checked flag. The adapter also remembers the last selected position so that a
 * click can uncheck the previous row and redraw both rows. setProblems fills the list after
 * construction; the confirm handler reads the flags back to find the text to send.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.jallazo.business.common.callback.SingleCallback;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.widget.WrapContentLinearLayoutManager;
import com.jallazo.busniess.chatroom.bean.QAProblemInfo;
import com.jallazo.busniess.chatroom.ktv.RoomApi;
import com.jallazo.common.span.CenteredImageSpan;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;

public class QAProblemSelectDialog extends BaseDialog {

    /**
     * Shared by the adapter and the confirm handler; setProblems refills it in place instead of
     * replacing it.
     */
    private final List<QAProblemInfo> problems = new ArrayList<>();
    private QAProblemAdapter adapter;
    /**
     * Id sent with the chosen question text to RoomApi.submitQuestion.
     */
    private final String targetId;

    public QAProblemSelectDialog(Context context, String targetId) {
        super(context, R.style.WeslyDialog);
        this.targetId = targetId;
        initView(context);
    }

    /**
     * Factory that only calls the constructor; it adds no extra setup.
     */
    public static QAProblemSelectDialog create(Context context, String targetId) {
        return new QAProblemSelectDialog(context, targetId);
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_qa_problem_select, null);
        this.setContentView(rootView);

        // Changes only the window's attributes; it does nothing if getWindow returns null.
        applyWindowLayout();

        // The confirm and row text ids come from com.m7.imkfsdk.R, so the layouts must use those
        // ids or findViewById returns null and setting the listener or text fails.
        TextView confirmView = rootView.findViewById(com.m7.imkfsdk.R.id.tv_confirm);
        RecyclerView recyclerView = rootView.findViewById(R.id.rv_data);

        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(mContext, RecyclerView.VERTICAL, false));

        // With change animations off, the two notifyItemChanged calls made on each selection
        // rebind the rows in place without a cross-fade.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false);
        }

        adapter = new QAProblemAdapter();
        recyclerView.setAdapter(adapter);


        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the content of the last checked row in list order; with single selection
                // that is the only one.
                String content = "";
                for (int i = 0; i < problems.size(); i++) {
                    QAProblemInfo info = problems.get(i);
                    if (info.isChecked()) {
                        content = info.getContent();
                    }
                }

                // With nothing checked, or a checked row with empty text, the dialog closes
                // without sending a request.
                if (StringUtils.isEmpty(content)) {
                    dismiss();
                    return;
                }

                showLoading();

                // The reply value is ignored: loading is hidden and the dialog dismissed whether
                // the callback gets true, false or null.
                RoomApi.submitQuestion(targetId, content, new SingleCallback<Boolean>() {
                    @Override
                    public void onCallback(Boolean aBoolean) {
                        hideLoading();
                        dismiss();
                    }
                });
            }
        });

    }

    /**
     * Copies the given items into the shared list and keeps their checked flags; the argument must
     * be non-null because addAll is called on it.
     */
    public void setProblems(List<QAProblemInfo> list) {
        problems.clear();
        problems.addAll(list);

        adapter.notifyDataSetChanged();
    }

    /**
     * Sizes the window to 302 by 381 dp, centers it, and moves it up 16 dp because with centered
     * gravity a negative y moves the window up. The transparent background lets the layout's own
     * shape show.
     */
    private void applyWindowLayout() {
        Window window = this.getWindow();
        if (window == null) {
            return;
        }

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DimenUtils.dp(302);
        params.height = DimenUtils.dp(381);

        params.y = -(DimenUtils.dp(16));
        window.setAttributes(params);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    public class QAProblemAdapter extends RecyclerView.Adapter<QAProblemAdapter.ProblemViewHolder> {
        /**
         * Index of the row believed to be checked, starting at 0. The first click unchecks row 0
         * whether or not it was checked.
         */
        private int selectedPosition = 0;

        @Override
        public void onBindViewHolder(ProblemViewHolder holder, int position) {
            bindItem(holder, position);
        }

        @Override
        public ProblemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public ProblemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_qa_problem_select, parent, false);
            ProblemViewHolder holder = new ProblemViewHolder(view);
            return holder;
        }


        /**
         * Builds the row text "# " plus the question, swaps the "#" for a numbered icon on the
         * first three rows, and picks the background from the checked flag.
         */
        public void bindItem(ProblemViewHolder holder, int position) {
            QAProblemInfo info = problems.get(position);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append("#").append(" ");
            builder.append(info.getContent());

            // The builder always starts with "#", so start is 0 and end is 1, and the span covers
            // just that first character.
            int start = builder.toString().indexOf("#");
            int end = start + 1;

            if (start >= 0 && end <= builder.length()) {
                int resId = getIconResId(info, position);
                // Example: rows 0 to 2 get their position icon in checked or normal form; at row 3
                // getIconResId returns -1, so that row shows a literal "# " before its text.
                if (resId != -1) {
                    Bitmap bitmap = BitmapFactory.decodeResource(holder.contentView.getContext().getResources(), resId);
                    builder.setSpan(new CenteredImageSpan(holder.contentView.getContext(), bitmap), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            holder.contentView.setText(builder);
            holder.container.setBackgroundResource(info.isChecked() ? R.drawable.ic_qa_problem_select : R.drawable.ic_qa_problem_unselect);
            // The click reuses the position captured at bind time. Example: with row 0 selected,
            // tapping row 2 unchecks row 0 and redraws it, then checks row 2, redraws it, and
            // stores 2 as selectedPosition.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Guards against a selectedPosition that is now past the end because
                    // setProblems installed a shorter list.
                    if (problems.size() > selectedPosition) {
                        problems.get(selectedPosition).setChecked(false);
                        notifyItemChanged(selectedPosition);
                    }
                    info.setChecked(true);
                    notifyItemChanged(position);
                    selectedPosition = position;
                }
            });
        }

        @Override
        public int getItemCount() {
            return problems.size();
        }


        /**
         * Maps only positions 0, 1 and 2 to icon drawables, picking the selected or normal form
         * from the checked flag; every other position gets -1.
         */
        private int getIconResId(QAProblemInfo info, int position) {
            switch (position) {
                case 0:
                    return info.isChecked() ? R.drawable.tv_qa_select_position_1 : R.drawable.tv_qa_normal_position_1;
                case 1:
                    return info.isChecked() ? R.drawable.tv_qa_select_position_2 : R.drawable.tv_qa_normal_position_2;
                case 2:
                    return info.isChecked() ? R.drawable.tv_qa_select_position_3 : R.drawable.tv_qa_normal_position_3;
                default:
                    return -1;
            }
        }

        class ProblemViewHolder extends RecyclerView.ViewHolder {

            private final RelativeLayout container;
            private final TextView contentView;

            public ProblemViewHolder(View itemView) {
                super(itemView);
                this.container = itemView.findViewById(R.id.rl_container);
                this.contentView = itemView.findViewById(com.m7.imkfsdk.R.id.tv_content);
            }
        }
    }

}
