/*
 * Renders topics as chips inside a RouteeFlowLayout and sends taps to a topic listener. The type
 * field fixes the mode for the whole adapter. Mode 2 shows each topic with a delete icon, and
 * tapping reports onTopicDeleted. Mode 1 shows selectable topics: a topic of type 3 becomes the
 * add-topic entry, which calls onAddTopic, and a topic of type 2 gets a yellow background. Tapping
 * any other topic calls onTopicSelected.
 */
package com.jallazo.busniess.community.ui.view.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.busniess.community.adapter.DynamicTopicTagAdapter;
import com.jallazo.busniess.community.bean.TopicBean;
import com.jallazo.busniess.community.ui.view.widget.RouteeFlowLayout;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.wockaihei.R;

import java.util.List;

public class TopicTagAdapter extends RouteeFlowLayout.RouteeAdapter{
    private Context context;
    private List<TopicBean> topics;
    /**
     * Any value other than 1 or 2 leaves the chip showing "#name" with default padding, and its
     * tap does nothing.
     */
    private int type; // view类型（1：添加态，2：删除态）
    private DynamicTopicTagAdapter.OnTopicTagListener listener;

    @Override
    public void onBindViewHolder(RouteeFlowLayout.RouteeViewHolder holder, int position) {
        bindTopicTag((TopicTagViewHolder) holder, position);
    }

    @Override
    public RouteeFlowLayout.RouteeViewHolder onCreateViewHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }

    public TopicTagAdapter(Context context, List<TopicBean> topics, int type, DynamicTopicTagAdapter.OnTopicTagListener listener) {
        this.context = context;
        this.topics = topics;
        this.type = type;
        this.listener = listener;
    }

    public TopicTagViewHolder createViewHolder(ViewGroup parent){
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dynamic_topic_tag_item2, parent, false);
        return new TopicTagViewHolder(view);
    }

    public void bindTopicTag(TopicTagViewHolder holder, final int position){
        // Both backgrounds are built anew on every bind with a 15dp corner radius; bgYellow is
        // used only for mode-1 topics of type 2.
        final GradientDrawable bg = DrawableUtils.createRoundDrawable(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_F6F7F9), DimenUtils.dp2px(15));
        final GradientDrawable bgYellow = DrawableUtils.createRoundDrawable(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FFFAD2), DimenUtils.dp2px(15));
        // The plain background is set before any branch so a recycled yellow chip is reset to
        // plain.
        holder.itemView.setBackground(bg);
        final TopicBean topic = topics.get(position);
        // This "#"-prefixed text stays only outside mode 2, unless the type-3 label replaces it.
        holder.nameView.setText("#" + topic.getName());
        // Hidden by default; only mode 2 turns the leading icon on.
        holder.icon.setVisibility(View.GONE);
        if(type == 2){
            // Delete-mode chips use 5dp left and 8dp right padding; add-mode chips use 10dp on
            // each side.
            holder.itemView.setPadding(DimenUtils.dp2px(5), DimenUtils.dp2px(0), DimenUtils.dp2px(8), DimenUtils.dp2px(0));
            holder.nameView.setText(topic.getName());
            holder.icon.setVisibility(View.VISIBLE);
            holder.deleteIcon.setVisibility(View.VISIBLE);
            holder.addIcon.setVisibility(View.GONE);
            holder.nameView.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_222222));
        }else if(type == 1){
            holder.itemView.setPadding(DimenUtils.dp2px(10), DimenUtils.dp2px(0), DimenUtils.dp2px(10), DimenUtils.dp2px(0));
            // A topic of type 3 is shown as the add entry; its name is replaced by the literal
            // label and it gets the add icon.
            if(topic.getType() == 3){
                holder.deleteIcon.setVisibility(View.GONE);
                holder.addIcon.setVisibility(View.VISIBLE);
                holder.nameView.setText("添加话题");
                holder.nameView.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_444444));
            }else {
                holder.deleteIcon.setVisibility(View.GONE);
                holder.addIcon.setVisibility(View.GONE);
                if(topic.getType() == 2){
                    holder.nameView.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_FEBA28));
                    // Type-2 topics are highlighted with orange text on the yellow background.
                    holder.itemView.setBackground(bgYellow);
                }else {
                    holder.nameView.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_444444));
                    // Re-applies the plain background so recycled chips lose any earlier yellow.
                    holder.itemView.setBackground(bg);
                }
            }
        }
        // 处理item点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click reads the same type and topic captured at bind, so each tap ends in at
                // most one listener call.
                if(type == 2){// delete topic view
                    if(listener != null){ listener.onTopicDeleted(topic); }
                }else if(type == 1){// add topic view
                    if(topic.getType() == 3){
                        if(listener != null) {
                            listener.onAddTopic();
                        }
                    }else {
                        if(listener != null) {
                            listener.onTopicSelected(topic);
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getCount() {
        // The count includes the add-topic entry if the list holds one.
        return topics.size();
    }

    /**
     * Static, because it only holds views found by id in the inflated item layout.
     */
    public static class TopicTagViewHolder extends RouteeFlowLayout.RouteeViewHolder{
        private ImageView icon;
        private ImageView addIcon;
        private TextView nameView;
        private ImageView deleteIcon;
        public TopicTagViewHolder(View view) {
            super(view);
            this.icon = (ImageView) view.findViewById(R.id.topic_icon);
            this.addIcon = (ImageView) view.findViewById(R.id.topic_add);
            this.nameView = (TextView) view.findViewById(R.id.topic_name);
            this.deleteIcon = (ImageView) view.findViewById(R.id.topic_delete);
        }
    }



}
