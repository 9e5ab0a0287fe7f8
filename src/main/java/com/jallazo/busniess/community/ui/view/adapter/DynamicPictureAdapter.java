/*
 * Shows a list of image thumbnails in a RecyclerView and reports taps on them. Each cell's size is
 * fixed once, when its view holder is created: a single image is sized from its aspect ratio, and
 * any other count uses the square imageSize passed in. Binding loads the cover into the cell and
 * toggles the GIF label. It also attaches a click handler that gives the listener the tapped
 * image's URL, its 1-based position, the total count and a Bundle holding the whole list and the
 * index.
 */
package com.jallazo.busniess.community.ui.view.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.util.ResourceUtils;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.community.util.DynamicHelper;
import com.jallazo.common.imagepicker.bean.ImageInfo;
import com.jallazo.common.view.widget.RoundCornerImageView;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.util.ScreenUtils;
import com.jallazo.wockaihei.R;

import java.io.Serializable;
import java.util.List;

public class DynamicPictureAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private Context context;
    private List<ImageInfo> images;
    private int imageSize;
    private OnPictureClickListener listener;
    private int screenWidth;

    /**
     * These caps apply only in the one-image layout; multi-image cells ignore them.
     */
    public static final int maxWidth = DimenUtils.dp2px(280);// 单图最大宽度
    public static final int maxHeight = DimenUtils.dp2px(218);// 单图最大高度

    public DynamicPictureAdapter(Context context, List<ImageInfo> images, int imageSize, OnPictureClickListener listener) {
        this.context = context;
        this.images = images;
        this.imageSize = imageSize;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
        screenWidth = ScreenUtils.getScreenWidth(context);
    }

    /**
     * Inflates with attachToRoot false so the RecyclerView can add the view itself.
     */
    public PictureViewHolder createPictureHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_dynamic_picture, parent, false);
        return new PictureViewHolder(view);
    }

    public void bindPictureHolder(PictureViewHolder holder, final int position) {
        final ImageInfo info = images.get(position);
        // Both branches are needed because holders are recycled, and a label left visible from a
        // GIF would otherwise show on a still image.
        if(info.isGif()){ holder.gifTips.setVisibility(View.VISIBLE); }
        else { holder.gifTips.setVisibility(View.GONE); }

        ImageUtils.loadImage(context, holder.image, info.getCover());
        // 处理图片点击
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The cast only succeeds if the List implementation given to the constructor is
                // itself Serializable; otherwise the click throws ClassCastException.
                bundle.putSerializable("image_list", (Serializable) images);
                // The index stored is the position captured when this holder was bound.
                bundle.putSerializable("image_index", position);
                if(listener != null) {
                    // The position is converted from 0-based to 1-based and sent with the list
                    // size, both as strings, so tapping the third of five images sends "3" and
                    // "5".
                    listener.onPictureClick(info.getUrl(), String.valueOf(position + 1), String.valueOf(images.size()), bundle);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPictureHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPictureHolder((PictureViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so no holder is created and the holder constructor
        // never reads a null list.
        return images == null ? 0 : images.size();
    }

    public interface OnPictureClickListener {
        void onPictureClick(String url, String id, String theStyle, Bundle bundle);
    }

    /**
     * An inner class rather than a static one, because its constructor reads the outer images,
     * imageSize and screenWidth to size the cell.
     */
    class PictureViewHolder extends RecyclerView.ViewHolder {
        private RoundCornerImageView image;
        private TextView gifTips;
        private RelativeLayout rootView;

        public PictureViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_content);
            gifTips = itemView.findViewById(R.id.tv_gif_tips);
            rootView = itemView.findViewById(R.id.rl_root_view);
            // step 1: 设置gif背景圆角
            final int radius = DimenUtils.dp2px(3);
            final int gifBgColor = ResourceUtils.getColor(com.m7.imkfsdk.R.color.community_gif_bg);
            // Only the first x/y radius pair is non-zero, so only one corner of the GIF label gets
            // the 3dp rounding.
            float[] cornerRadii = new float[]{radius, radius, 0, 0, 0, 0, 0, 0};
            gifTips.setBackground(DrawableUtils.createDrawable(gifBgColor, cornerRadii, 255));
            // step 2: 设置尺寸
            ViewGroup.LayoutParams params = rootView.getLayoutParams();
            // The layout is chosen from the list size at holder-creation time; binding never
            // resizes the cell.
            if (images.size() == 1) {
                float ratio = DynamicHelper.parseRatio(images.get(0).getRatio());
                // step 1: 宽图
                if (ratio > 1.0f) {
                    params.height = DimenUtils.dp2px(125);
                    // Wide image: the height is fixed at 125dp and the width follows the ratio.
                    // Ratio 2.0 gives 250dp, within the 280dp cap, while ratio 3.0 gives 375dp,
                    // which is capped at 280dp.
                    params.width = Math.min((int)(ratio * params.height), maxWidth);
                }else if(ratio < 1.0f && ratio > 0){
                    // step 2: 高图
                    params.width = DimenUtils.dp2px(180);
                    // Tall image: the width is fixed at 180dp. Ratio 0.5 gives a height of 360dp,
                    // which is capped at 218dp.
                    params.height = Math.min((int)(params.width / ratio), maxHeight);
                }else {
                    // step 3: 默认方形图设置
                    params.width = screenWidth - DimenUtils.dp2px(195);
                    // A ratio of exactly 1, or any ratio of 0 or less, falls here and gets a
                    // square 195dp narrower than the screen.
                    params.height = (int) (params.width * 1);
                }
            }else if (images.size() == 2 || images.size() == 4) {// 两张图或4张图
                // This branch and the else branch produce the same square imageSize cell.
                params.width = imageSize;
                params.height = params.width;
            }else {
                params.width = imageSize;
                params.height = params.width;
            }
            // The params are set back explicitly so the root view picks up the new size.
            rootView.setLayoutParams(params);
        }// end of constructor
    }
}
