/*
 * Extends Glide's RequestBuilder by re-declaring each chainable option with ImageRequestBuilder as
 * the return type. A chain such as load(url).circleCrop().error(id) therefore keeps the project
 * type to its end. Each override calls the superclass and casts the result. The cast holds because
 * Glide's options return either this builder or a clone of it, and clone keeps the runtime class.
 * Options change the builder in place, so a builder reused for two loads carries the first load's
 * options into the second unless clone() is taken first.
 */
package com.jallazo.business.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

/**
 * The project's request builder (what Glide's annotation processor generates as GlideRequest):
 * every option returns ImageRequestBuilder, so chains keep the project type. Built only by
 * ImageRequestManager.as().
 */
@SuppressWarnings({"unchecked", "unused"})
public class ImageRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    // Starts a fresh request bound to a RequestManager. transcodeClass is the result type, for
    // example Drawable.class or Bitmap.class.
    ImageRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager,
                        @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    // Copies the model, options and listeners of other into a builder for a new result type.
    // getDownloadOnlyRequest uses this to turn an image request into one that yields a File.
    ImageRequestBuilder(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    @Override
    @NonNull
    @CheckResult
    protected ImageRequestBuilder<File> getDownloadOnlyRequest() {
        // Glide's download-only path calls this, so the file request also stays an
        // ImageRequestBuilder. DOWNLOAD_ONLY_OPTIONS are applied over the copied options.
        return new ImageRequestBuilder<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> sizeMultiplier(float value) {
        // Glide rejects values outside 0 to 1. A value of 0.5 on a 400x200 target decodes at
        // 200x100.
        return (ImageRequestBuilder<TranscodeType>) super.sizeMultiplier(value);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean flag) {
        // When true, source fetches run on an unbounded pool, so a burst of loads does not wait
        // for the fixed source pool.
        return (ImageRequestBuilder<TranscodeType>) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> useAnimationPool(boolean flag) {
        // Moves decoding to Glide's animation executor, which is meant for animated frames.
        return (ImageRequestBuilder<TranscodeType>) super.useAnimationPool(flag);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> onlyRetrieveFromCache(boolean flag) {
        // When true, a miss in both the memory and disk caches ends the load in failure instead of
        // fetching the source.
        return (ImageRequestBuilder<TranscodeType>) super.onlyRetrieveFromCache(flag);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        // Chooses what is written to and read from disk. NONE, for example, keeps an image that
        // changes on every load out of the disk cache.
        return (ImageRequestBuilder<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> priority(Priority priority) {
        // Orders this load among queued ones, so IMMEDIATE starts before NORMAL and LOW.
        return (ImageRequestBuilder<TranscodeType>) super.priority(priority);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> placeholder(Drawable drawable) {
        // The placeholder shows from the start of the load until a result or an error image
        // replaces it.
        return (ImageRequestBuilder<TranscodeType>) super.placeholder(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> placeholder(int id) {
        // Setting the resource id clears a placeholder drawable set earlier, and setting a
        // drawable clears the id.
        return (ImageRequestBuilder<TranscodeType>) super.placeholder(id);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> fallback(Drawable drawable) {
        // The fallback shows when the model is null. Without one, Glide shows the error image, and
        // without that, the placeholder.
        return (ImageRequestBuilder<TranscodeType>) super.fallback(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> fallback(int id) {
        return (ImageRequestBuilder<TranscodeType>) super.fallback(id);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> error(Drawable drawable) {
        // The error image shows when a load with a non-null model fails.
        return (ImageRequestBuilder<TranscodeType>) super.error(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> error(int id) {
        return (ImageRequestBuilder<TranscodeType>) super.error(id);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> theme(Resources.Theme theme) {
        // This theme resolves resource-based placeholders and drawables loaded by id.
        return (ImageRequestBuilder<TranscodeType>) super.theme(theme);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> skipMemoryCache(boolean skip) {
        // When true, the result neither comes from nor goes into the memory cache. The disk cache
        // still applies.
        return (ImageRequestBuilder<TranscodeType>) super.skipMemoryCache(skip);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> override(int width, int height) {
        // Fixes the decode size in pixels instead of taking it from the target view.
        // Target.SIZE_ORIGINAL keeps the source size.
        return (ImageRequestBuilder<TranscodeType>) super.override(width, height);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> override(int size) {
        // Same as override(size, size). override(100) decodes to fit 100x100.
        return (ImageRequestBuilder<TranscodeType>) super.override(size);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> signature(Key key) {
        // The key is mixed into the cache keys. Changing it, for example to a new version number,
        // makes earlier cached copies miss.
        return (ImageRequestBuilder<TranscodeType>) super.signature(key);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> decode(Class<?> clazz) {
        // Picks the resource class Glide decodes into before transcoding to TranscodeType.
        return (ImageRequestBuilder<TranscodeType>) super.decode(clazz);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> encodeFormat(Bitmap.CompressFormat format) {
        // Sets the format used when transformed bitmaps are written to the disk cache.
        return (ImageRequestBuilder<TranscodeType>) super.encodeFormat(format);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> encodeQuality(int quality) {
        // Sets the compression quality, 0 to 100, for those encodes when the format is lossy.
        return (ImageRequestBuilder<TranscodeType>) super.encodeQuality(quality);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> frame(long frameTimeMicros) {
        // For video models, this is the frame time in microseconds. 2_000_000 takes the frame at
        // two seconds.
        return (ImageRequestBuilder<TranscodeType>) super.frame(frameTimeMicros);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> format(DecodeFormat format) {
        // PREFER_RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, halving bitmap
        // memory when the image has no alpha.
        return (ImageRequestBuilder<TranscodeType>) super.format(format);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> disallowHardwareConfig() {
        // Keeps bitmaps in ordinary memory so code can read their pixels or draw into them.
        return (ImageRequestBuilder<TranscodeType>) super.disallowHardwareConfig();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> downsample(DownsampleStrategy strategy) {
        // Decides how the source is scaled down to the requested size.
        return (ImageRequestBuilder<TranscodeType>) super.downsample(strategy);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> timeout(int timeoutMs) {
        // Sets the timeout in milliseconds for HTTP loads made through Glide's built-in URL
        // fetcher.
        return (ImageRequestBuilder<TranscodeType>) super.timeout(timeoutMs);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> optionalCenterCrop() {
        // Optional variants skip resource types that have no matching transformation. The
        // non-optional ones make such a load fail.
        return (ImageRequestBuilder<TranscodeType>) super.optionalCenterCrop();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> centerCrop() {
        // Fills the target, keeps the aspect ratio and crops the overflow.
        return (ImageRequestBuilder<TranscodeType>) super.centerCrop();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> optionalFitCenter() {
        return (ImageRequestBuilder<TranscodeType>) super.optionalFitCenter();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> fitCenter() {
        // Scales the image to fit inside the target with the aspect ratio kept, scaling up if
        // needed.
        return (ImageRequestBuilder<TranscodeType>) super.fitCenter();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> optionalCenterInside() {
        return (ImageRequestBuilder<TranscodeType>) super.optionalCenterInside();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> centerInside() {
        // Like fitCenter, but it never scales an image that already fits.
        return (ImageRequestBuilder<TranscodeType>) super.centerInside();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> optionalCircleCrop() {
        return (ImageRequestBuilder<TranscodeType>) super.optionalCircleCrop();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> circleCrop() {
        // Crops the image to a circle that fills the shorter side.
        return (ImageRequestBuilder<TranscodeType>) super.circleCrop();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> transform(Transformation<Bitmap> transformation) {
        // Replaces any transformation set before, so centerCrop().circleCrop() keeps only the
        // circle crop. Use the varargs transform to combine them.
        return (ImageRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> optionalTransform(Transformation<Bitmap> transformation) {
        return (ImageRequestBuilder<TranscodeType>) super.optionalTransform(transformation);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> dontTransform() {
        // Drops every transformation, including the one Glide would otherwise pick from the
        // ImageView's scale type.
        return (ImageRequestBuilder<TranscodeType>) super.dontTransform();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> dontAnimate() {
        // Turns off GIF animation, so only a still frame is shown.
        return (ImageRequestBuilder<TranscodeType>) super.dontAnimate();
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> options) {
        // Merges options into this builder. Values set in options override ones already set here.
        return (ImageRequestBuilder<TranscodeType>) super.apply(options);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> options) {
        // Sets the animation used when the result replaces the placeholder, for example a
        // cross-fade.
        return (ImageRequestBuilder<TranscodeType>) super.transition(options);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> listener) {
        // Replaces any listener added earlier. addListener adds one alongside the existing
        // listeners.
        return (ImageRequestBuilder<TranscodeType>) super.listener(listener);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> listener) {
        return (ImageRequestBuilder<TranscodeType>) super.addListener(listener);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> error(RequestBuilder<TranscodeType> errorBuilder) {
        // The error builder starts only if this request fails, and its result shows in place of
        // this one.
        return (ImageRequestBuilder<TranscodeType>) super.error(errorBuilder);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> thumbnail(RequestBuilder<TranscodeType> thumbnail) {
        // The thumbnail runs alongside the main load and shows until the main result arrives. It
        // is ignored if it finishes later.
        return (ImageRequestBuilder<TranscodeType>) super.thumbnail(thumbnail);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> thumbnail(float sizeMultiplier) {
        // Loads the same model at a fraction of the size first. 0.25 on a 400x400 target loads a
        // 100x100 preview.
        return (ImageRequestBuilder<TranscodeType>) super.thumbnail(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> load(Object model) {
        return (ImageRequestBuilder<TranscodeType>) super.load(model);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> load(Bitmap bitmap) {
        // Glide keeps Bitmap models out of the disk cache unless a strategy was set.
        return (ImageRequestBuilder<TranscodeType>) super.load(bitmap);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> load(Drawable drawable) {
        return (ImageRequestBuilder<TranscodeType>) super.load(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> load(String string) {
        // The string can be a URL, a file path or a URI string.
        return (ImageRequestBuilder<TranscodeType>) super.load(string);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> load(Uri uri) {
        return (ImageRequestBuilder<TranscodeType>) super.load(uri);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> load(File file) {
        return (ImageRequestBuilder<TranscodeType>) super.load(file);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> load(Integer id) {
        // Loads a resource id. Glide keys the cache by the resource together with the app's
        // configuration.
        return (ImageRequestBuilder<TranscodeType>) super.load(id);
    }

    @NonNull
    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> load(byte[] model) {
        // Unless set otherwise, Glide skips both the memory and disk caches for byte arrays.
        return (ImageRequestBuilder<TranscodeType>) super.load(model);
    }

    @NonNull
    @CheckResult
    @Override
    public <Y> ImageRequestBuilder<TranscodeType> set(@NonNull Option<Y> option, @NonNull Y value) {
        // Sets one Glide option value, such as a decoder flag, for this request.
        return (ImageRequestBuilder<TranscodeType>) super.set(option, value);
    }

    @NonNull
    @CheckResult
    @Override
    public <Y> ImageRequestBuilder<TranscodeType> optionalTransform(@NonNull Class<Y> clazz, @NonNull Transformation<Y> transformation) {
        return (ImageRequestBuilder<TranscodeType>) super.optionalTransform(clazz, transformation);
    }

    @NonNull
    @CheckResult
    @Override
    public <Y> ImageRequestBuilder<TranscodeType> transform(@NonNull Class<Y> clazz, @NonNull Transformation<Y> transformation) {
        // Applies a transformation only to resources of class clazz.
        return (ImageRequestBuilder<TranscodeType>) super.transform(clazz, transformation);
    }

    @NonNull
    @CheckResult
    @Override
    @SafeVarargs
    @SuppressWarnings("varargs")
    public final ImageRequestBuilder<TranscodeType> transform(@NonNull Transformation<Bitmap>... transformations) {
        // Applies all the transformations in order, for example centerCrop then rounded corners.
        // It is final because @SafeVarargs requires it.
        return (ImageRequestBuilder<TranscodeType>) super.transform(transformations);
    }

    @CheckResult
    @Override
    public ImageRequestBuilder<TranscodeType> clone() {
        // Returns an independent copy, so options added to the copy leave this builder unchanged.
        return (ImageRequestBuilder<TranscodeType>) super.clone();
    }
}
