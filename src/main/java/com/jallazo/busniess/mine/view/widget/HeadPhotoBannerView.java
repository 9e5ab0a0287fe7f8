/*
 * Pairs an auto-scrolling photo pager with a horizontal strip of thumbnails and keeps their
 * selection in step through one shared photos list. The thumbnail adapter is built over that list,
 * and the pager's binder reads pages from it by position. When the pager changes page, that index
 * is marked checked and the strip scrolls to it. When a thumbnail is tapped, it is marked checked
 * and the pager jumps to it. Taps on a full page go to the external OnItemClickListener with the
 * page position.
 */
package com.jallazo.busniess.mine.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.common.view.widget.cycleViewPager.InitRecycleViewpager;
import com.jallazo.business.common.view.widget.cycleViewPager.RecycleBannerAdapter;
import com.jallazo.business.utils.DimenUtils;
import com.jallazo.business.image.ImageUtils;
import com.jallazo.busniess.mine.bean.HeadPhotoBean;
import com.jallazo.busniess.mine.view.activity.adapter.HeadPhotoSmallAdapter;
import com.jallazo.common.imagepicker.utils.HDividerItemDecoration;
import com.jallazo.wockaihei.R;

import java.util.ArrayList;
import java.util.List;

public class HeadPhotoBannerView extends LinearLayout {

    private Context context;
    private InitRecycleViewpager viewPager;
    private RecyclerView smallList;
    private HeadPhotoSmallAdapter smallAdapter;
    private OnItemClickListener itemClickListener;
    /**
     * The single list shared by the thumbnail adapter and the pager binder. setPhotos clears and
     * refills it in place and never reassigns it.
     */
    private List<HeadPhotoBean> photos = new ArrayList<>();

    public HeadPhotoBannerView(Context context) {
        super(context);
        initView(context);
    }

    public HeadPhotoBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    private void initView(Context context){
        this.context = context;
        inflate(context, R.layout.banner_head_photo_view, this);
        viewPager = findViewById(R.id.initRecycleView);
        smallList = findViewById(R.id.rv_small);
        // The pager gets 4000 as its auto-scroll time, restarts auto-scroll, and checks whether it
        // is outside the window.
        viewPager.setAutoscroollTime(4000);
        viewPager.setNeedReAutoScroll(true);
        viewPager.setNeedJudgeOutSideWindow(true);
        viewPager.setPageChangeListener(new InitRecycleViewpager.PageChangeListener() {
            @Override
            public void onPageChanged(int state, int currentPosition) {
                // The checked flags change before notifyDataSetChanged, so the strip redraws with
                // the new highlight, then scrolls so that thumbnail is visible.
                setCheckedPosition(currentPosition);
                smallAdapter.notifyDataSetChanged();
                smallList.scrollToPosition(currentPosition);
            }
        });

        smallAdapter = new HeadPhotoSmallAdapter(context, photos);
        smallList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        smallList.addItemDecoration(new HDividerItemDecoration(DimenUtils.dp2px(5)));
        smallList.setAdapter(smallAdapter);

        smallAdapter.setOnItemClickListener(new HeadPhotoSmallAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Same order as the page-change path: update the flags, refresh the strip, then
                // move the pager to the tapped index.
                setCheckedPosition(position);
                smallAdapter.notifyDataSetChanged();
                viewPager.setCurrentPosition(position);
            }
        });

    }

    public void setPhotos(List<HeadPhotoBean> photos) {
        // Marks the first incoming item checked on the caller's own object so the strip opens with
        // it highlighted. Other items keep whatever checked state they arrive with.
        if(photos != null && photos.size() > 0){
            photos.get(0).setChecked(true);
        }
        // A null list is treated like an empty one: the shared list just ends up cleared.
        this.photos.clear();
        if(photos != null){
            this.photos.addAll(photos);
        }
        smallAdapter.notifyDataSetChanged();
        viewPager.setItems(R.layout.item_head_photo_banner, this.photos, new InitRecycleViewpager.ItemBinder() {
            @Override
            public void bindItem(RecycleBannerAdapter.BannerViewHolder holder, View item, final int position, int pageIndex) {
                // Reads from the shared field, not the argument, so pages always follow the
                // current list. The final position is captured for this page's click listener.
                HeadPhotoBean photo = HeadPhotoBannerView.this.photos.get(position);
                ImageView ivPic = item.findViewById(R.id.iv_icon);
                ImageUtils.loadImageFitCenter(context, ivPic, photo.getImage());
                ivPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(itemClickListener != null){
                            itemClickListener.onItemClick(position);
                        }
                    }
                });
            }
        });
        // Auto-scroll runs only when there is at least one photo. Empty input stops a scroll that
        // is already running.
        if(this.photos.size() > 0){
            viewPager.startAutoScroll();
        }else{
            viewPager.stopAutoScroll();
        }
}

    public void setSmallShow(boolean isshow){
        smallList.setVisibility(isshow ? VISIBLE : GONE);
    }

    private void setCheckedPosition(int currentPosition){
        // For an index in range, exactly one item ends up checked. With 3 photos and index 1 the
        // flags become false, true, false. An index out of range clears them all.
        for(int i = 0; i< photos.size(); i++){
            HeadPhotoBean item = photos.get(i);
            if(currentPosition == i){
                item.setChecked(true);
            }else{
                item.setChecked(false);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void startAutoScroll(){
        // Same empty-list guard as setPhotos, so a caller cannot start scrolling an empty pager.
        if(photos.size()>0){
            viewPager.startAutoScroll();
        }
    }

    public void stopAutoScroll(){
        viewPager.stopAutoScroll();
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }
}
