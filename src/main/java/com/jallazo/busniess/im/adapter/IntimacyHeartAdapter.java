/*
 * Draws a row of heart icons, one for each level string in the list. Level "2" shows a full heart,
 * "1" shows a half heart, and any other value, null included, shows an empty heart. A null list
 * gives no rows.
 */
package com.jallazo.busniess.im.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.wockaihei.R;

import java.util.List;

/**
 * 亲密图片适配器
 */
public class IntimacyHeartAdapter extends RecyclerView.Adapter {
    private List<String> levels;
    private Context context;

    public IntimacyHeartAdapter(Context context, List<String> levels) {
        this.context = context;
        this.levels = levels;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((IntimacyHeartHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return levels == null ? 0 : levels.size();
    }

    /**
     * 初始化holder
     *
     * @param parent   父布局
     * @param viewType 类型
     * @return holder
     */
    public IntimacyHeartHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with parent and attachToRoot false, so the row takes the parent's layout params
        // without being added to the parent twice.
        View itemView = LayoutInflater.from(context).inflate(R.layout.intimacy_heart_item, parent, false);
        IntimacyHeartHolder holder = new IntimacyHeartHolder(itemView);
        return holder;
    }

    /**
     * 数据赋值
     *
     * @param holder   holder
     * @param position 位置
     */
    public void bindHolder(@NonNull IntimacyHeartHolder holder, int position) {
        // TextUtils.equals handles null, so a null level falls through to the empty heart.
        String level = levels.get(position);
        //满
        if (TextUtils.equals(level, "2")) {
            holder.heartIcon.setImageResource(R.drawable.ic_intimacy_heart_full);
        }
        //半
        else if (TextUtils.equals(level, "1")) {
            holder.heartIcon.setImageResource(R.drawable.ic_intimacy_heart_half);
        }
        //空
        else {
            // Covers every value other than "1" and "2", such as "0" or "3".
            holder.heartIcon.setImageResource(R.drawable.ic_intimacy_heart_zero);
        }
    }

    /**
     * Keeps a reference to the single heart ImageView of a row.
     */
    public static class IntimacyHeartHolder extends RecyclerView.ViewHolder {
        private ImageView heartIcon;

        public IntimacyHeartHolder(View itemView) {
            super(itemView);

            heartIcon = itemView.findViewById(R.id.iv_heart);
        }
    }
}
