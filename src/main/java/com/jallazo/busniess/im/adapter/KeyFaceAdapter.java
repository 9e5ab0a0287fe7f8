/*
 * Shows a grid or list of face images from a list of SeriesFace entries. Each row loads the face
 * URL into its image through ImageUtils, with a default face drawable as placeholder. A tap passes
 * the face to the OnFaceClickListener given at construction. The activity is kept both for
 * inflating rows and for image loading.
 */
package com.jallazo.busniess.im.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.im.face.SeriesFace;
import com.jallazo.wockaihei.R;

import java.util.List;

/**
 * 表情列表适配器
 */
public class KeyFaceAdapter extends RecyclerView.Adapter {
    private List<SeriesFace> faces;
    private Activity activity;
    private OnFaceClickListener listener;
    /**
     * Created once from the activity and reused for every row.
     */
    private LayoutInflater inflater;

    public KeyFaceAdapter(Activity activity, List<SeriesFace> faces, OnFaceClickListener listener) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.listener = listener;
        this.faces = faces;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((FaceHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return faces == null ? 0 : faces.size();
    }

    /**
     * 初始化holder
     *
     * @param parent   父布局
     * @param viewType 类型
     * @return holder
     */
    public FaceHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_key_face, parent, false);
        FaceHolder holder = new FaceHolder(itemView);
        return holder;
    }

    /**
     * 数据赋值
     *
     * @param holder   holder
     * @param position 位置
     */
    public void bindHolder(@NonNull FaceHolder holder, int position) {
        SeriesFace face = faces.get(position);
        // The default face drawable is shown until the URL has loaded.
        ImageUtils.loadImageWithPlaceholder(activity, holder.faceImage, face.getUrl(), R.drawable.default_face, true, null);
        // A new click listener is set on each bind, so a recycled row reports the face it
        // currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null listener makes taps do nothing.
                if (listener != null) {
                    listener.onFaceClick(face);
                }
            }
        });
    }

    public static class FaceHolder extends RecyclerView.ViewHolder {
        ImageView faceImage;

        public FaceHolder(View itemView) {
            super(itemView);
            faceImage = itemView.findViewById(R.id.iv_face);
        }
    }

    /**
     * Callback that receives the SeriesFace behind the tapped row.
     */
    public interface OnFaceClickListener {
        void onFaceClick(SeriesFace face);
    }
}
