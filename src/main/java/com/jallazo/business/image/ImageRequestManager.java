/*
 * Specializes Glide's RequestManager so that requests built through it come back as
 * ImageRequestBuilder and its options are held as ImageRequestOptions. In Glide, the typed entry
 * points (asBitmap, asGif, asDrawable, asFile, downloadOnly) create their builder through as(),
 * and load and download start from one of those. Overriding as() is what lets the overrides below
 * cast the superclass result to ImageRequestBuilder. setRequestOptions wraps plain RequestOptions
 * whenever the superclass stores options. The remaining overrides only narrow return types, so
 * chained calls keep the subclass methods.
 */
package com.jallazo.business.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

public class ImageRequestManager extends RequestManager {

    /**
     * Everything goes straight to RequestManager, which ties this manager's requests to the given
     * lifecycle and links it into Glide's manager tree.
     */
    public ImageRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * The superclass calls this whenever it replaces the manager's options, including from
     * setDefaultRequestOptions. In the else branch, apply merges toSet's settings into a fresh
     * ImageRequestOptions, so the object the caller passed is not the one stored.
     */
    @Override
    protected void setRequestOptions(RequestOptions toSet) {
        // 非ImageRequestOptions的配置先包装成ImageRequestOptions
        if (toSet instanceof ImageRequestOptions) {
            super.setRequestOptions(toSet);
        } else {
            super.setRequestOptions(new ImageRequestOptions().apply(toSet));
        }
    }

    /**
     * Glide's builder-creating methods funnel through as(). Returning ImageRequestBuilder here is
     * what makes every cast in this class hold.
     */
    @NonNull
    @Override
    public <ResourceType> ImageRequestBuilder<ResourceType> as(
            @NonNull Class<ResourceType> resourceClass) {
        return asType(resourceClass);
    }

    /**
     * Creates the builder with this manager's glide and context fields and passes this, so the
     * builder's requests are tracked and cleared by this manager.
     */
    @NonNull
    public <ResourceType> ImageRequestBuilder<ResourceType> asType(
            @NonNull Class<ResourceType> resourceClass) {
        return new ImageRequestBuilder<>(glide, this, resourceClass, context);
    }

    /**
     * The superclass returns the same manager instance, so the cast to the subclass holds.
     */
    @NonNull
    @Override
    public synchronized ImageRequestManager applyDefaultRequestOptions(
            @NonNull RequestOptions requestOptions) {
        return (ImageRequestManager) super.applyDefaultRequestOptions(requestOptions);
    }

    @NonNull
    @Override
    public synchronized ImageRequestManager setDefaultRequestOptions(
            @NonNull RequestOptions requestOptions) {
        return (ImageRequestManager) super.setDefaultRequestOptions(requestOptions);
    }

    @NonNull
    @Override
    public ImageRequestManager addDefaultRequestListener(
            RequestListener<Object> requestListener) {
        return (ImageRequestManager) super.addDefaultRequestListener(requestListener);
    }

    /**
     * asBitmap, asGif and asDrawable each call as() and then apply options, so the object returned
     * is the ImageRequestBuilder from asType.
     */
    @NonNull
    @Override
    public ImageRequestBuilder<Bitmap> asBitmap() {
        return (ImageRequestBuilder<Bitmap>) super.asBitmap();
    }

    @NonNull
    @Override
    public ImageRequestBuilder<GifDrawable> asGif() {
        return (ImageRequestBuilder<GifDrawable>) super.asGif();
    }

    @NonNull
    @Override
    public ImageRequestBuilder<Drawable> asDrawable() {
        return (ImageRequestBuilder<Drawable>) super.asDrawable();
    }

    /**
     * Each load overload starts from asDrawable(), so the result is an ImageRequestBuilder typed
     * for Drawable.
     */
    @NonNull
    @Override
    public ImageRequestBuilder<Drawable> load(@Nullable Bitmap bitmap) {
        return (ImageRequestBuilder<Drawable>) super.load(bitmap);
    }

    @NonNull
    @Override
    public ImageRequestBuilder<Drawable> load(@Nullable Drawable drawable) {
        return (ImageRequestBuilder<Drawable>) super.load(drawable);
    }

    @NonNull
    @Override
    public ImageRequestBuilder<Drawable> load(@Nullable String string) {
        return (ImageRequestBuilder<Drawable>) super.load(string);
    }

    @NonNull
    @Override
    public ImageRequestBuilder<Drawable> load(@Nullable Uri uri) {
        return (ImageRequestBuilder<Drawable>) super.load(uri);
    }

    @NonNull
    @Override
    public ImageRequestBuilder<Drawable> load(@Nullable File file) {
        return (ImageRequestBuilder<Drawable>) super.load(file);
    }

    @NonNull
    @Override
    public ImageRequestBuilder<Drawable> load(@RawRes @DrawableRes @Nullable Integer resourceId) {
        return (ImageRequestBuilder<Drawable>) super.load(resourceId);
    }

    @Deprecated
    @NonNull
    @Override
    public ImageRequestBuilder<Drawable> load(@Nullable URL url) {
        // Forwards to loadUrl, which makes the actual superclass call.
        return loadUrl(url);
    }

    @Deprecated
    public ImageRequestBuilder<Drawable> loadUrl(@Nullable URL url) {
        return (ImageRequestBuilder<Drawable>) super.load(url);
    }

    @NonNull
    @Override
    public ImageRequestBuilder<Drawable> load(@Nullable byte[] model) {
        return (ImageRequestBuilder<Drawable>) super.load(model);
    }

    @Override
    public ImageRequestBuilder<Drawable> load(@Nullable Object model) {
        return (ImageRequestBuilder<Drawable>) super.load(model);
    }

    /**
     * downloadOnly builds on as(File.class) with download-only options, so the cast to a File
     * builder holds.
     */
    @NonNull
    @Override
    public ImageRequestBuilder<File> downloadOnly() {
        return (ImageRequestBuilder<File>) super.downloadOnly();
    }

    @NonNull
    @Override
    public ImageRequestBuilder<File> download(@Nullable Object model) {
        return (ImageRequestBuilder<File>) super.download(model);
    }

    @NonNull
    @Override
    public ImageRequestBuilder<File> asFile() {
        // asFile also goes through as(File.class); Glide adds skip-memory-cache on top.
        return (ImageRequestBuilder<File>) super.asFile();
    }
}
