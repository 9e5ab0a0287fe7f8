/*
 * Lets the user confirm a centred square crop of one picture, then saves it for the caller.
 * onCreate decodes the picture once, downsampled by powers of two, and that one bitmap is both
 * shown and later cut by save. The view is a screen-wide square with CENTER_CROP, so it shows the
 * same centred square that save keeps. A missing source, a missing output or an undecodable
 * picture cancels at once.
 */
package com.jallazo.common.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallazo.business.app.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Square crop of a picture (a path or a content:// uri): shows it with the square to be kept (the largest centred square) and
 * on confirm writes that square, at most 1080 px, as JPEG to the output path and returns
 * RESULT_OK with "key_skincare" (the value it was started with). Started for REQUEST_CROP.
 */
public class ImageCropActivity extends BaseActivity {

    public static final int REQUEST_CROP = 10000;
    private static final int MAX_SIDE = 1080;

    private String source;
    private String output;
    private int skinCare;

    /** source: the picture; output: where the crop goes. */
    public static void start(Activity activity, String source, String output, int skinCare, boolean flag) {
        // The caller gets the result in onActivityResult under REQUEST_CROP; the output path also
        // comes back in the result data.
        Intent intent = new Intent(activity, ImageCropActivity.class);
        intent.putExtra("source", source);
        intent.putExtra("output", output);
        intent.putExtra("key_skincare", skinCare);
        intent.putExtra("key_skincare_off", flag);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        source = getIntent().getStringExtra("source");
        output = getIntent().getStringExtra("output");
        skinCare = getIntent().getIntExtra("key_skincare", 0);
        // A null bitmap covers an unreadable file, a content uri that fails to open and a format
        // BitmapFactory can't decode. All of these cancel before any view is built.
        final Bitmap bitmap = source == null ? null : decode(source);
        if (bitmap == null || output == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        float dp = getResources().getDisplayMetrics().density;
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        final ImageView image = new ImageView(this) {
            private final Paint frame = new Paint();

            @Override
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                frame.setStyle(Paint.Style.STROKE);
                frame.setColor(Color.WHITE);
                frame.setStrokeWidth(2);
                // The view is laid out square, so side equals width and height and the frame
                // outlines the whole view; the min keeps a centred square if the sizes ever
                // differ.
                int side = Math.min(getWidth(), getHeight());
                int left = (getWidth() - side) / 2;
                int top = (getHeight() - side) / 2;
                canvas.drawRect(left, top, left + side, top + side, frame);
            }
        };
        // CENTER_CROP fills the square and trims the longer side equally at both ends, matching
        // the square that save cuts.
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageBitmap(bitmap);
        int screen = getResources().getDisplayMetrics().widthPixels;
        root.addView(image, new FrameLayout.LayoutParams(screen, screen, Gravity.CENTER));

        LinearLayout bar = new LinearLayout(this);
        root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (56 * dp), Gravity.BOTTOM));
        TextView cancel = button(bar, android.R.string.cancel);
        TextView ok = button(bar, android.R.string.ok);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failed write still closes the page, but as RESULT_CANCELED, so the caller
                // never reads an output file that wasn't written.
                if (save(bitmap)) {
                    Intent data = new Intent();
                    data.putExtra("key_skincare", skinCare);
                    data.putExtra("output", output);
                    setResult(RESULT_OK, data);
                } else {
                    setResult(RESULT_CANCELED);
                }
                finish();
            }
        });
        setContentView(root);
    }

    private TextView button(LinearLayout bar, int text) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        bar.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return tv;
    }

    private Bitmap decode(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(path, bounds);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        // Doubles the sample size while the halved short side still reaches MAX_SIDE. For a
        // 4000x3000 picture, 3000/2 = 1500 passes and the size becomes 2, then 3000/4 = 750 stops,
        // giving a 2000x1500 bitmap.
        while (Math.min(bounds.outWidth, bounds.outHeight) / (opts.inSampleSize * 2) >= MAX_SIDE) {
            opts.inSampleSize *= 2;
        }
        return decode(path, opts);
    }

    /** The source is a file path or, as callers on Android 7+ pass it, a content:// uri (FileProvider). */
    private Bitmap decode(String source, BitmapFactory.Options opts) {
        // With inJustDecodeBounds set, either branch only fills outWidth and outHeight. A uri is
        // reopened on each call because a stream can be read only once.
        if (!source.startsWith("content:")) {
            return BitmapFactory.decodeFile(source, opts);
        }
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(Uri.parse(source));
            return BitmapFactory.decodeStream(in, null, opts);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception ignored) {
            }
        }
    }

    private boolean save(Bitmap bitmap) {
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // Cuts the centred square: for 2000x1500, side 1500 starts at x 250, y 0. A side over
        // MAX_SIDE is then scaled down to 1080x1080.
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        if (side > MAX_SIDE) {
            square = Bitmap.createScaledBitmap(square, MAX_SIDE, MAX_SIDE, true);
        }
        File out = new File(output);
        File parent = out.getParentFile();
        // Creates missing parent folders so the stream can open; if that fails, FileOutputStream
        // throws and save returns false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream fos = new FileOutputStream(out)) {
            return square.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
