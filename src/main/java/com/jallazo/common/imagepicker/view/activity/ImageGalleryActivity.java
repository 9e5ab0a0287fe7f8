/*
 * Builds its whole layout in code: a black FrameLayout with a ViewPager filling it and an
 * "n/total" counter placed 40dp below the top. Each page is a fresh ImageView loaded by Glide from
 * the entry's URL and removed again when the pager destroys it.
 */
package com.jallazo.common.imagepicker.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.common.imagepicker.bean.ImageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pictures: extras "image_list" (ArrayList of ImageInfo) and "image_index" (the one
 * shown first). Swipe between them; a tap closes the page.
 */
public class ImageGalleryActivity extends BaseActivity {

    /**
     * Filled once in onCreate. The adapter, the counter and the start index are all computed from
     * this list.
     */
    private final List<ImageInfo> images = new ArrayList<>();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        int index = 0;
        if (extras != null) {
            Object list = extras.getSerializable("image_list");
            if (list instanceof List) {
                // The cast is unchecked. Each element is assumed to be an ImageInfo and fails only
                // when a page reads it.
                images.addAll((List<ImageInfo>) list);
            }
            Object i = extras.getSerializable("image_index");
            if (i instanceof Integer) {
                // A plain int put with putSerializable comes back boxed, which is why the code
                // tests for Integer. Any other type leaves the index at 0.
                index = (Integer) i;
            }
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final TextView counter = new TextView(this);
        counter.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        lp.topMargin = (int) (40 * getResources().getDisplayMetrics().density);
        root.addView(counter, lp);
        setContentView(root);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // getUrl is handed straight to Glide, so it can be a local path as well as a web
                // address.
                Glide.with(ImageGalleryActivity.this).load(images.get(position).getUrl()).into(image);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every page closes the activity when tapped, so there are no zoom or
                        // other tap gestures.
                        finish();
                    }
                });
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions are 0-based; page 2 of 5 reads "3/5".
                counter.setText((position + 1) + "/" + images.size());
            }
        });
        // Clamps the extra into range: index 9 with 4 images gives 3. An empty list gives max(0,
        // -1) = 0.
        int start = Math.max(0, Math.min(index, images.size() - 1));
        pager.setCurrentItem(start, false);
        // Set by hand because setCurrentItem on the page that is already current, such as 0, fires
        // no onPageSelected.
        counter.setText(images.isEmpty() ? "" : (start + 1) + "/" + images.size());
    }
}
