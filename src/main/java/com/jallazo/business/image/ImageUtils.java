/*
 * Static helpers that load images into ImageViews, plain Views and callback targets, starting
 * every request from ImageLoader.with(...), which hands back the ImageRequestBuilder chain. Most
 * network loaders follow one pattern. canLoad first rejects a context whose Activity is finishing
 * or destroyed. resolveUrl then passes the URL through HostMapper. chooseCacheStrategy and
 * chooseDecodeFormat pick disk caching and bitmap format from the URL suffix. Transformations,
 * placeholders and listeners are added before into(). Local files, resources, GIFs, animated WebP
 * with playback callbacks, RxJava-driven blurred backgrounds and file downloads have their own
 * entries, and the short-named methods at the end only forward to these.
 */
package com.jallazo.business.image;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.integration.webp.decoder.WebpFrameCacheStrategy;
import com.bumptech.glide.integration.webp.decoder.WebpFrameLoader;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.jallazo.business.app.activity.HostMapper;
import com.jallazo.business.util.ResourceHelper;
import com.jallazo.business.image.transformation.ColorBorderTransformation;
import com.jallazo.business.image.transformation.CornerTransformation;
import com.jallazo.lib.common.bitmap.BitmapMerger;
import com.jallazo.lib.common.bitmap.BitmapProcessor;

import java.io.File;

public class ImageUtils {

    /**
     * Only a URL that ends exactly in .gif gets RESOURCE; null, an upper-case .GIF or a query
     * string after the suffix keep AUTOMATIC. For example, a/b.gif gives RESOURCE, but a/b.gif?x=1
     * gives AUTOMATIC.
     */
    private static DiskCacheStrategy chooseCacheStrategy(String url) {
        DiskCacheStrategy strategy = DiskCacheStrategy.AUTOMATIC;
        if (url != null && url.endsWith(".gif")) {
            strategy = DiskCacheStrategy.RESOURCE;
        }
        return strategy;
    }

    /**
     * RGB_565 uses half the memory per pixel of ARGB_8888 but has no alpha channel. GIF and WebP,
     * which may carry transparency, ask for ARGB_8888 instead. The check is a case-sensitive
     * suffix match, so null and x.PNG both stay at RGB_565. Glide treats the format as a
     * preference, not a guarantee.
     */
    public static DecodeFormat chooseDecodeFormat(String url) {
        DecodeFormat format = DecodeFormat.PREFER_RGB_565;
        if (url != null) {
            if (url.endsWith(".gif")) {
                format = DecodeFormat.PREFER_ARGB_8888;
            } else if (url.endsWith(".webp")) {
                format = DecodeFormat.PREFER_ARGB_8888;
            }
        }
        return format;
    }

    /**
     * isFile is false for missing paths and for directories, so those fall through to the network
     * loader.
     */
    public static void loadImage(Context context, ImageView view, String url) {
        // Callers pass both local paths and network URLs: a local file goes to the local loader,
        // anything else is loaded from the network.
        if (url != null && new File(url).isFile()) {
            loadImageWithOptions(context, view, url, false, 0, null, true);
        } else {
            load(context, view, url);
        }
    }

    /**
     * Reads a local file through a file Uri; the path string is used only to pick the decode
     * format. When url is empty or not an existing regular file, the placeholder drawable, or else
     * defaultResId, is loaded as the image itself. With neither, the view is left as it is.
     * cacheOrNot false turns off disk caching for the file load only.
     */
    public static void loadImageWithOptions(Context context, ImageView view, String url, boolean skipAnim, int defaultResId, Drawable placeholderDrawable, boolean cacheOrNot) {
        if (!canLoad(context)) return;
        boolean load = false;
        if (!TextUtils.isEmpty(url)) {
            File file = new File(url);
            if (file.exists() && file.isFile()) {
                load = true;
                ImageRequestBuilder<Drawable> loader = ImageLoader.with(context).load(Uri.fromFile(file));
                loader = loader.format(chooseDecodeFormat(url));
                if (skipAnim) loader.dontAnimate();
                if (!cacheOrNot) loader.diskCacheStrategy(DiskCacheStrategy.NONE);
                // The placeholder drawable takes precedence over defaultResId; an id of 0 or below
                // counts as no placeholder.
                if (placeholderDrawable != null) {
                    loader.placeholder(placeholderDrawable);
                } else if (defaultResId > 0) {
                    loader.placeholder(defaultResId);
                }
                loader.into(view);
            }
        }
        if (!load) {
            // Entered only when the file branch did not run. The guard ensures one of the two
            // sources exists, so loader is set before dontAnimate and into are called.
            if (defaultResId > 0 || placeholderDrawable != null) {
                ImageRequestBuilder<Drawable> loader = null;
                if (placeholderDrawable != null) {
                    loader = ImageLoader.with(context).load(placeholderDrawable);
                } else if (defaultResId > 0) {
                    loader = ImageLoader.with(context).load(defaultResId);
                }
                if (skipAnim) loader.dontAnimate();
                loader.into(view);
            }
        }
    }

    /**
     * fitCenter scales the whole image to fit inside the view without cropping.
     */
    public static void loadImageFitCenter(Context context, ImageView view, String url) {
        if (!canLoad(context)) return;
        url = resolveUrl(url);
        DiskCacheStrategy cacheStrategy = chooseCacheStrategy(url);
        ImageLoader.with(context)
                .load(url)
                .format(chooseDecodeFormat(url))
                .fitCenter()
                .diskCacheStrategy(cacheStrategy)
                .into(view);
    }

    private static String resolveUrl(String url) {
        url = HostMapper.getInstance().mapHost(url);
        return url;
    }

    public static void loadResourceImage(Context context, ImageView view, int resourceId) {
        loadResourceImageWithOptions(context, view, resourceId, false);
    }

    /**
     * With noAnim set, the request bypasses both the memory cache and the disk cache, so the
     * resource is decoded on every call; no animation option is changed.
     */
    public static void loadResourceImageWithOptions(Context context, ImageView view, int resourceId, boolean noAnim) {
        if (!canLoad(context)) return;
        ImageRequestBuilder<Drawable> loader = ImageLoader.with(context)
                .load(resourceId);
        if (noAnim) {
            loader.diskCacheStrategy(DiskCacheStrategy.NONE);
            loader.skipMemoryCache(true);
        }
        loader.into(view);
    }

    public static void loadImageWithPlaceholder(Context context, ImageView view, String url, int placeholder, boolean cacheOrNot, RequestListener listener) {
        if (!canLoad(context)) return;
        url = resolveUrl(url);
        DiskCacheStrategy cacheStrategy = chooseCacheStrategy(url);
        // When caching is on, the URL's own strategy is used and the result is loaded as a
        // Drawable, so animated sources can still play.
        if (cacheOrNot) {
            ImageLoader.with(context)
                    .load(url)
                    .format(chooseDecodeFormat(url))
                    .placeholder(placeholder)
                    .diskCacheStrategy(cacheStrategy)
                    .listener(listener)
                    .into(view);
        } else {
            // asBitmap decodes a single static Bitmap, so an animated source shows only its first
            // frame on this branch. Nothing is written to the disk cache on this branch.
            ImageLoader.with(context)
                    .asBitmap()
                    .load(url)
                    .format(chooseDecodeFormat(url))
                    .placeholder(placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .listener(listener)
                    .into(view);
        }
    }


    /**
     * Wraps the caller's listener so that each decoded GIF is set to play once before the caller
     * sees it. Both callbacks return false, so Glide still puts the drawable or error image on the
     * view. A null resource is not forwarded to the caller. A null loadListener is allowed.
     */
    public static void loadGifImage(Context context, ImageView view, String url, RequestListener<GifDrawable> loadListener) {
        if (!canLoad(context)) return;
        url = resolveUrl(url);
        final DiskCacheStrategy cacheStrategy = chooseCacheStrategy(url);
        ImageLoader.with(context)
                .asGif()
                .load(url)
                .format(chooseDecodeFormat(url))
                .listener(new RequestListener<GifDrawable>() {

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        if (loadListener != null) {
                            loadListener.onLoadFailed(e, model, target, isFirstResource);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (resource != null) {
                            resource.setLoopCount(1);
                            if (loadListener != null) {
                                loadListener.onResourceReady(resource, model, target, dataSource, isFirstResource);
                            }
                        }
                        return false;
                    }
                })
                .diskCacheStrategy(cacheStrategy)
                .into(view);
    }


    /**
     * There is no URL to pass to chooseCacheStrategy, so RESOURCE is set directly; no decode
     * format is chosen either.
     */
    public static void loadGifResource(Context context, ImageView view, int resource) {
        if (!canLoad(context)) return;
        DiskCacheStrategy cacheStrategy = DiskCacheStrategy.RESOURCE;
        ImageLoader.with(context)
                .asGif()
                .load(resource)
                .diskCacheStrategy(cacheStrategy)
                .into(view);
    }

    /**
     * The same drawable serves as placeholder and error image, so the view shows it while loading
     * and keeps it if the load fails.
     */
    public static void loadImageWithError(Context context, ImageView view, String url, int error) {
        if (!canLoad(context)) return;
        url = resolveUrl(url);
        DiskCacheStrategy cacheStrategy = chooseCacheStrategy(url);
        ImageLoader.with(context)
                .load(url)
                .format(chooseDecodeFormat(url))
                .placeholder(error)
                .error(error)
                .diskCacheStrategy(cacheStrategy)
                .into(view);
    }

    /**
     * Decodes to a Bitmap and delivers it to the given target instead of a view.
     */
    public static void loadBitmapWithSize(Context context, String url, int sizePixels, SimpleTarget target) {
        if (!canLoad(context)) return;
        url = resolveUrl(url);
        DiskCacheStrategy cacheStrategy = chooseCacheStrategy(url);
        ImageLoader.with(context)
                .asBitmap()
                .load(url)
                .format(chooseDecodeFormat(url))
                .placeholder(sizePixels)
                .error(sizePixels)
                .diskCacheStrategy(cacheStrategy)
                .into(target);
    }

    /**
     * Same Bitmap-to-target path without placeholder or error image. The target decides the
     * requested size.
     */
    public static void loadBitmapToTarget(Context context, String url, SimpleTarget target) {
        if (!canLoad(context)) return;
        url = resolveUrl(url);
        DiskCacheStrategy cacheStrategy = chooseCacheStrategy(url);
        ImageLoader.with(context)
                .asBitmap()
                .load(url)
                .format(chooseDecodeFormat(url))
                .diskCacheStrategy(cacheStrategy)
                .into(target);
    }

    /**
     * Builds the same request as the three-argument loadImageFitCenter.
     */
    public static void loadImageFitCenterCached(Context context, ImageView view, String url) {
        if (!canLoad(context)) return;
        url = resolveUrl(url);
        DiskCacheStrategy cacheStrategy = chooseCacheStrategy(url);
        ImageLoader.with(context)
                .load(url)
                .format(chooseDecodeFormat(url))
                .fitCenter()
                .diskCacheStrategy(cacheStrategy)
                .into(view);
    }

    /**
     * listener may be null; load(Context, ImageView, String) calls this with null.
     */
    public static void loadImageWithListener(Context context, ImageView view, String url, RequestListener listener) {
        if (!canLoad(context)) return;
        url = resolveUrl(url);
        DiskCacheStrategy cacheStrategy = chooseCacheStrategy(url);
        ImageLoader.with(context)
                .load(url)
                .format(chooseDecodeFormat(url))
                .diskCacheStrategy(cacheStrategy)
                .listener(listener)
                .into(view);
    }

    public static void loadImageWithPlaceholderListener(Context context, ImageView view, String url, int placeholder, RequestListener listener) {
        if (!canLoad(context)) return;
        url = resolveUrl(url);
        DiskCacheStrategy cacheStrategy = chooseCacheStrategy(url);
        ImageLoader.with(context)
                .load(url)
                .format(chooseDecodeFormat(url))
                .placeholder(placeholder)
                .diskCacheStrategy(cacheStrategy)
                .listener(listener)
                .into(view);
    }

    /**
     * sizePixels is passed on as loadRoundedImage's corner radius, with defaultResId 0.
     */
    public static void loadImageWithSize(Context context, ImageView view, String url, int sizePixels) {
        url = resolveUrl(url);
        loadRoundedImage(context, view, url, sizePixels, 0);
    }


    /**
     * CenterCrop runs before RoundedCorners, so the corners are cut on the cropped, view-sized
     * bitmap. For example, radius 12 on a 100x100 view rounds the 100x100 crop with 12 px corners.
     * A defaultResId of 0 means no placeholder in Glide.
     */
    public static void loadRoundedImage(Context context, ImageView view, String url, int radius, int defaultResId) {
        if (!canLoad(context)) return;
        url = resolveUrl(url);
        DiskCacheStrategy cacheStrategy = chooseCacheStrategy(url);
        ImageLoader.with(context)
                .load(url)
                .format(chooseDecodeFormat(url))
                .placeholder(defaultResId)
                .transform(new Transformation[]{new CenterCrop(), new RoundedCorners(radius)})
                .diskCacheStrategy(cacheStrategy)
                .into(view);
    }

    /**
     * Goes through loadCircleImage with noDiskCache true, so the circle-cropped result skips both
     * caches.
     */
    public static void loadImageNoCache(Context context, ImageView view, String url) {
        url = resolveUrl(url);
        loadCircleImage(context, view, url, true, 0);
    }

    public static void loadCircleImage(Context context, ImageView view, String url, boolean noDiskCache, int defaultResId) {
        if (!canLoad(context)) return;
        url = resolveUrl(url);
        DiskCacheStrategy cacheStrategy = chooseCacheStrategy(url);
        ImageRequestBuilder<Drawable> loader = ImageLoader.with(context)
                .load(url)
                .format(chooseDecodeFormat(url))
                .transform(new CircleCrop());
        // noDiskCache skips the memory cache as well, so every call fetches and decodes again.
        if (noDiskCache) {
            loader.skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
        } else {
            loader.diskCacheStrategy(cacheStrategy);
        }
        if (defaultResId > 0) {
            loader.placeholder(defaultResId);
        }
        loader.into(view);
    }

    /**
     * 圆形加载图片
     */
    public static void loadCircleImageSized(Context context, ImageView view, String url, int defaultResId) {
        // dontAnimate drops the transition when the result replaces the placeholder, and
        // defaultResId also serves as the error image.
        if (!canLoad(context)) return;
        url = resolveUrl(url);
        DiskCacheStrategy cacheStrategy = chooseCacheStrategy(url);
        ImageRequestBuilder<Drawable> loader = ImageLoader.with(context)
                .load(url)
                .format(chooseDecodeFormat(url))
                .dontAnimate()
                .placeholder(defaultResId)
                .error(defaultResId)
                .transform(new CircleCrop());
        loader.diskCacheStrategy(cacheStrategy).into(view);
    }

    /**
     * Border width and colour go straight to ColorBorderTransformation; there is no placeholder or
     * error image.
     */
    public static void loadBorderedImage(Context context, ImageView view, String url, float borderWidth, int borderColor) {
        if (!canLoad(context)) return;
        url = resolveUrl(url);
        DiskCacheStrategy cacheStrategy = chooseCacheStrategy(url);
        ImageLoader.with(context)
                .load(url)
                .format(chooseDecodeFormat(url))
                .transform(new ColorBorderTransformation(borderWidth, borderColor))
                .diskCacheStrategy(cacheStrategy)
                .into(view);
    }

    /**
     * Same as loadBorderedImage, with defaultResId added as placeholder and error image.
     */
    public static void loadBorderedImageSized(Context context, ImageView view, String url, int defaultResId, float borderWidth, int borderColor) {
        if (!canLoad(context)) return;
        url = resolveUrl(url);
        DiskCacheStrategy cacheStrategy = chooseCacheStrategy(url);
        ImageLoader.with(context)
                .load(url)
                .placeholder(defaultResId)
                .error(defaultResId)
                .format(chooseDecodeFormat(url))
                .transform(new ColorBorderTransformation(borderWidth, borderColor))
                .diskCacheStrategy(cacheStrategy)
                .into(view);
    }

    public static void loadTransformedImage(Context context, ImageView view, String url, int radius) {
        // Passes cacheOrNot false, so disk caching stays at chooseCacheStrategy's choice.
        loadTransformedImageFull(context, view, url, radius, 0, false);
    }

    public static void loadTransformedImageFull(Context context, ImageView view, String url, int radius, int defaultResId, boolean cacheOrNot) {
        if (!canLoad(context)) return;
        url = resolveUrl(url);
        DiskCacheStrategy cacheStrategy = chooseCacheStrategy(url);
        ImageRequestBuilder<Drawable> loader = ImageLoader.with(context)
                .load(url)
                .format(chooseDecodeFormat(url))
                .transform(new CornerTransformation(radius))
                .diskCacheStrategy(cacheStrategy);
        if (defaultResId > 0) {
            loader.placeholder(defaultResId);
        }
        // When cacheOrNot is true, this later diskCacheStrategy call replaces the strategy set in
        // the chain above with NONE.
        if (cacheOrNot) {
            loader.diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        loader.into(view);
    }

    public static void clearImage(View view) {
        // Clears any request Glide holds for this view and releases its resource, using the
        // manager bound to the view.
        if (!canLoad(view.getContext())) return;
        ImageLoader.with(view).clear(view);
    }

    public static void downloadImageFile(Context context, String url, SimpleTarget<File> adTarget) {
        if (!canLoad(context)) return;
        url = resolveUrl(url);
        // downloadOnly fetches the source data into Glide's disk cache and hands the cached File
        // to adTarget, without decoding an image.
        ImageLoader.with(context).load(url).downloadOnly(adTarget);
    }

    /**
     * 使用Glide库快速给View设置模糊背景
     *
     * @param blurViewTarget 需要设置模糊背景的View
     * @param width          模糊图的宽
     * @param height         模糊图的高
     * @param url            实际背景图的URL、本地路径
     * @param alpha          蒙层颜色，如0x4D000000
     * @param radius         模糊系数
     */
    public static void blurViewBackground(Context context, final View blurViewTarget,
                                          final int width, final int height,
                                          String url, final int alpha, final int radius) {
        // The bitmap is requested at one eighth of each side, so the blur works on 1/64 of the
        // pixels. For example, a 720x1280 target loads at 90x160.
        if (!canLoad(context)) return;
        url = resolveUrl(url);
        ImageLoader.with(context).asBitmap().load(url).format(chooseDecodeFormat(url))
                .apply(new RequestOptions().centerCrop().override(width / 8, height / 8))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        if (bitmap == null) return;
                        // Merging and blurring run on RxJava's io scheduler. The result is applied
                        // on the main thread, because setBackground must be called there.
                        rx.Observable.just(bitmap)
                                .map(new rx.functions.Func1<Bitmap, Bitmap>() {
                                    @Override
                                    public Bitmap call(Bitmap b) {
                                        try {
                                            // The mask matches the downsized bitmap's size and is
                                            // filled entirely with the alpha colour. BitmapMerger
                                            // combines it with the loaded bitmap before the blur.
                                            Bitmap maskBitmap = Bitmap.createBitmap(width / 8, height / 8, Bitmap.Config.ARGB_8888);
                                            maskBitmap.eraseColor(alpha);
                                            Bitmap whiteTransParentBitmap = BitmapMerger.merge(b, maskBitmap);
                                            Bitmap finalBitmap = BitmapProcessor.blur(whiteTransParentBitmap, radius, true);
                                            Matrix matrix = new Matrix();
                                            // Scaling the one-eighth region by 8 brings it back
                                            // near the target size, and filter true smooths the
                                            // enlarged pixels. Integer division can lose up to 7
                                            // px per side: a width of 725 becomes 90, then 720.
                                            matrix.postScale(8, 8); //长和宽放大缩小的比例
                                            return Bitmap.createBitmap(finalBitmap, 0, 0, width / 8, height / 8, matrix, true);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        } catch (OutOfMemoryError e) {
                                            e.printStackTrace();
                                        }
                                        return null;
                                    }
                                })
                                .subscribeOn(rx.schedulers.Schedulers.io())
                                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(new rx.functions.Action1<Bitmap>() {
                                    @Override
                                    public void call(Bitmap bitmap) {
                                        // blurViewTarget is final and captured; the null check
                                        // only guards against a null argument.
                                        if (blurViewTarget == null || bitmap == null) return;
                                        Drawable blurDrawable = new BitmapDrawable(context.getResources(), bitmap);
                                        blurViewTarget.setBackground(blurDrawable);
                                    }
                                });

                    }
                });
    }

    public static void blurViewBackgroundDefault(Context context, final View blurViewTarget,
                                                 final int width, final int height,
                                                 String url) {
        // Fixes the mask colour, parsed from a hex string, and leaves the blur radius to
        // blurViewBackgroundWithColor.
        blurViewBackgroundWithColor(context, blurViewTarget, width, height, resolveUrl(url), Color.parseColor("#4D000000"));
    }

    public static void blurViewBackgroundWithColor(Context context, final View blurViewTarget,
                                                   final int width, final int height,
                                                   String url, final int color) {
        url = resolveUrl(url);
        // The blur radius is fixed at 10 for both convenience entries.
        blurViewBackground(context, blurViewTarget, width, height, url, color, 10);
    }

    public static void loadBitmapCallback(Context context, String url, BitmapCallback callback) {
        // Width and height 0 select the unsized branch of loadBitmapCallbackSized.
        loadBitmapCallbackSized(context, resolveUrl(url), 0, 0, callback);
    }

    public static void loadBitmapCallbackSized(final Context context, String url,
                                               final int width, final int height, final BitmapCallback callback) {
        if (!canLoad(context)) return;
        url = resolveUrl(url);
        RequestBuilder<Bitmap> request = null;
        // Both dimensions must be positive to force a size. Otherwise the SimpleTarget below asks
        // Glide for the image's original size.
        if (width > 0 && height > 0) {
            RequestOptions options = new RequestOptions();
            options.override(width, height);
            request = ImageLoader.with(context).asBitmap().load(url)
                    .format(chooseDecodeFormat(url))
                    .apply(options);
        } else {
            request = ImageLoader.with(context).asBitmap().load(url)
                    .format(chooseDecodeFormat(url));
        }
        // A null bitmap is reported as a failure. With a null callback, both outcomes are silent.
        request.into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                if (callback != null) {
                    if (bitmap != null) {
                        callback.onSuccess(bitmap);
                    } else {
                        callback.onFailure();
                    }
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                if (callback != null) callback.onFailure();
            }
        });
    }

    public static void downloadImageFileCustom(Context context, String url, CustomTarget<File> customTarget) {
        if (!canLoad(context)) return;
        url = resolveUrl(url);
        // asFile makes Glide skip the memory cache, and the File is delivered to customTarget.
        ImageLoader.with(context).asFile().load(url).format(chooseDecodeFormat(url)).into(customTarget);
    }

    public static void loadResourceBitmap(Context context, int resource, BitmapCallback callback) {
        if (!canLoad(context)) return;
        // The Bitmap is handed on as Glide delivered it. onLoadCleared is empty, so the callback
        // is not told when Glide clears that bitmap.
        ImageLoader.with(context).asBitmap().load(resource).into(new CustomTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                if (callback != null) {
                    callback.onSuccess(bitmap);
                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Returns false only when the context is an Activity, or a ContextWrapper whose direct base is
     * an Activity, and that Activity is finishing or destroyed. Application contexts pass. Only
     * one level of wrapping is unwrapped: a wrapper around a wrapper around a dead Activity still
     * returns true.
     */
    public static boolean canLoad(Context context) {
        if (context instanceof Activity) {
            return !isActivityDestroyed(((Activity) context));
        } else {
            if (context instanceof ContextWrapper) {
                ContextWrapper contextWrapper = ((ContextWrapper) context);
                if (contextWrapper.getBaseContext() instanceof Activity) {
                    return !isActivityDestroyed(((Activity) contextWrapper.getBaseContext()));
                }
            }
        }
        return true;
    }

    /**
     * @return true: Activity已被销毁 , false: Activity未被销毁
     */
    private static boolean isActivityDestroyed(Activity activity) {
        if (activity == null) {
            return true;
        }
        // isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
        return activity.isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }

    /**
     * 加载资源类型的Webp图片
     *
     * @param imageView 设置图片的View
     * @param rid       图片资源id
     */
    public static void loadResourceIntoView(ImageView imageView, int rid) {
        // ResourceHelper turns the id into a Uri, so resources take the same path as URLs,
        // including WebP handling.
        loadImageIntoView(imageView, ResourceHelper.getResourceUri(rid));
    }

    /**
     * 加载本地或网络的webp图片
     *
     * @param imageView 设置图片的View
     * @param url       图片资源的url或本地路径
     */
    public static void loadImageIntoView(final ImageView imageView, String url) {
        loadWebpImage(imageView, resolveUrl(url), false, null);
    }

    /**
     * CenterInside is registered for plain bitmaps and, wrapped in WebpDrawableTransformation, for
     * animated WebpDrawable, so static and animated results scale alike. optionalTransform skips
     * resource types with no matching transformation rather than failing. setLoopAsMaxInt only
     * switches the frame cache strategy to ALL and does not touch the loop count.
     */
    public static void loadWebpImage(final ImageView imageView, String url, final boolean setLoopAsMaxInt, RequestListener loadListener) {
        if (!canLoad(imageView.getContext())) return;
        url = resolveUrl(url);
        CenterInside centerInside = new CenterInside();
        ImageRequestBuilder<Drawable> builder = ImageLoader.with(imageView.getContext())
                .load(url)
                .format(chooseDecodeFormat(url))
                .optionalTransform(centerInside)
                .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(centerInside));
        if (setLoopAsMaxInt) {
            builder.set(WebpFrameLoader.FRAME_CACHE_STRATEGY, WebpFrameCacheStrategy.ALL);
        }
        if (loadListener != null) {
            // addListener keeps any listeners already on the builder instead of replacing them.
            builder.addListener(loadListener);
        }
        builder.into(imageView);
    }

    /**
     * 加载gif也webp图片，并且设置播放回调
     *
     * @param loopCount  webp图片循环播放次数
     * @param animate    为false时不使用硬盘缓存
     */
    public static void loadResourceWithCallback(ImageView iv, int rid, int loopCount, boolean animate, LoadCallback callback) {
        loadImageWithCallbackFull(iv, ResourceHelper.getResourceUri(rid), loopCount, animate, true, callback);
    }

    /**
     * 加载gif也webp图片，并且设置播放回调
     *
     * @param loopCount webp图片循环播放次数
     */
    public static void loadImageWithCallback(ImageView iv, String url, int loopCount, LoadCallback callback) {
        loadImageWithCallbackFull(iv, resolveUrl(url), loopCount, true, true, callback);
    }

    /**
     * @param loopCount   webp图片循环播放次数
     * @param animate     为false时不使用硬盘缓存
     * @param cacheOrNot  为false时跳过内存缓存
     */
    public static void loadImageWithCallbackFull(final ImageView iv, String url, final int loopCount, final boolean animate, final boolean cacheOrNot, final LoadCallback loadCallback) {
        if (!canLoad(iv.getContext())) return;
        url = resolveUrl(url);
        CenterInside centerInside = new CenterInside();
        ImageRequestBuilder<Drawable> builder = ImageLoader.with(iv
                .getContext())
                .load(url)
                .optionalTransform(centerInside)
                .format(chooseDecodeFormat(url));
        // A HighLevelImageView gets IMMEDIATE priority, so its request is scheduled ahead of
        // normal-priority loads.
        if (iv instanceof HighLevelImageView) {
            builder.priority(Priority.IMMEDIATE);
        }
        if (!cacheOrNot) {
            builder.skipMemoryCache(true);
        }
        if (!animate) {
            builder.diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        // The listener's outcome depends on what was decoded, not only on whether loading
        // succeeded. After it, the WebP-specific CenterInside is registered so animated frames are
        // scaled too.
        builder.addListener(new RequestListener<Drawable>() {

            private boolean handleReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Only a WebpDrawable counts as success. A static bitmap or GIF result calls
                // onFailed, even though Glide still shows it, because the listener returns false.
                if (resource instanceof WebpDrawable) {
                    final WebpDrawable wd = (WebpDrawable) resource;
                    wd.setLoopCount(loopCount);
                    if (loadCallback != null) {
                        // onLoaded fires before the end callback is registered, as soon as the
                        // drawable is ready.
                        loadCallback.onLoaded();
                        wd.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                            @Override
                            public void onAnimationEnd(Drawable drawable) {
                                super.onAnimationEnd(drawable);
                                // The callback removes itself on the first end, so a later replay
                                // of the same drawable does not report again.
                                wd.unregisterAnimationCallback(this);
                                loadCallback.onAnimationEnd(wd);
                            }
                        });
                    }
                } else {
                    if (loadCallback != null) {
                        loadCallback.onFailed();
                    }
                }
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (loadCallback != null) {
                    loadCallback.onFailed();
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return handleReady(resource, model, target, dataSource, isFirstResource);
            }
        })
                .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(centerInside)).into(iv);
    }

    // ---- short names used by callers, over the loaders above ----

    /** A network image, as is. */
    public static void load(Context context, ImageView view, String url) {
        // A network image with the URL's default disk strategy and no listener.
        loadImageWithListener(context, view, url, null);
    }

    public static void load(ImageView view, String url) {
        load(view.getContext(), view, url);
    }

    /**
     * Unlike load, this goes through loadImage, so an existing local path is read from disk
     * instead of the network.
     */
    public static void loadImage(ImageView view, String url) {
        loadImage(view.getContext(), view, url);
    }

    public static void displayImage(Context context, ImageView view, String url) {
        load(context, view, url);
    }

    public static void loadIcon(Context context, ImageView view, String url) {
        loadImageFitCenter(context, view, url);
    }

    /** Fit-centre with rounded corners of radius px. */
    public static void loadImageFitCenter(Context context, ImageView view, String url, int radius) {
        // FitCenter runs first, then RoundedCorners cuts corners of radius px on the fitted bitmap
        // rather than on the view bounds.
        if (!canLoad(context)) return;
        url = resolveUrl(url);
        ImageLoader.with(context)
                .load(url)
                .format(chooseDecodeFormat(url))
                .transform(new Transformation[]{new com.bumptech.glide.load.resource.bitmap.FitCenter(), new RoundedCorners(radius)})
                .diskCacheStrategy(chooseCacheStrategy(url))
                .into(view);
    }

    public static void loadRoundImage(Context context, ImageView view, String url, int radius) {
        loadRoundedImage(context, view, url, radius, 0);
    }

    /** A local file path (see loadImageWithOptions). */
    public static void loadLocalImage(Context context, ImageView view, String path, boolean skipAnim, int defaultResId) {
        // Always keeps disk caching on and uses no placeholder drawable; missing files fall back
        // to defaultResId.
        loadImageWithOptions(context, view, path, skipAnim, defaultResId, null, true);
    }

    public static void loadCircleImage(Context context, ImageView view, String url, int defaultResId) {
        loadCircleImageSized(context, view, url, defaultResId);
    }

    public static void loadCircle(Context context, ImageView view, String url, int defaultResId) {
        loadCircleImageSized(context, view, url, defaultResId);
    }

    /** A user avatar: circle, with the default head as placeholder and error image. */
    public static void loadAvatar(Context context, ImageView view, String url) {
        // The app's default circle head drawable is both placeholder and error image.
        loadCircleImageSized(context, view, url, com.jallazo.wockaihei.R.drawable.default_circle_head);
    }

    public static void loadHeadImage(Context context, ImageView view, String url) {
        loadAvatar(context, view, url);
    }

    /** Circle with a ring: ring width (px) then colour. */
    public static void loadCircle(Context context, ImageView view, String url, float borderWidth, int borderColor) {
        loadBorderedImage(context, view, url, borderWidth, borderColor);
    }

    public static void loadCircleImageWithBorder(Context context, ImageView view, String url, float borderWidth, int borderColor) {
        loadBorderedImage(context, view, url, borderWidth, borderColor);
    }

    /**
     * The int border width is widened to float for loadBorderedImage.
     */
    public static void loadWithBorder(Context context, ImageView view, String url, int borderWidth, int borderColor) {
        loadBorderedImage(context, view, url, borderWidth, borderColor);
    }

    /** Circle with a ring and a placeholder: placeholder, ring width (px), colour. */
    public static void loadCircle(Context context, ImageView view, String url, int defaultResId, int borderWidth, int borderColor) {
        loadBorderedImageSized(context, view, url, defaultResId, borderWidth, borderColor);
    }

    public static void loadWithBorder(Context context, ImageView view, String url, int defaultResId, int borderWidth, int borderColor) {
        loadBorderedImageSized(context, view, url, defaultResId, borderWidth, borderColor);
    }

    public static void loadBorderedCircleImage(Context context, ImageView view, String url, int defaultResId, int borderWidth, int borderColor) {
        loadBorderedImageSized(context, view, url, defaultResId, borderWidth, borderColor);
    }

    /** Circle with a ring and a placeholder: placeholder, ring colour, ring width (px). */
    public static void loadCircleWithBorder(Context context, ImageView view, String url, int defaultResId, int borderColor, int borderWidth) {
        // This overload takes colour before width; the two are swapped back into width, colour
        // order when forwarded.
        loadBorderedImageSized(context, view, url, defaultResId, borderWidth, borderColor);
    }

    public static void loadCircleWithBorder(Context context, ImageView view, String url, int defaultResId, float borderColor, int borderWidth) {
        // borderColor arrives as a float and is truncated to int before forwarding.
        loadBorderedImageSized(context, view, url, defaultResId, borderWidth, (int) borderColor);
    }

    public static void loadResource(ImageView view, int resId) {
        loadResourceIntoView(view, resId);
    }

    public static void loadBitmap(Context context, String url, BitmapCallback callback) {
        loadBitmapCallback(context, url, callback);
    }

    public static void loadBitmap(Context context, String url, int width, int height, BitmapCallback callback) {
        loadBitmapCallbackSized(context, url, width, height, callback);
    }

    public static void loadBitmap(Context context, int resId, BitmapCallback callback) {
        loadResourceBitmap(context, resId, callback);
    }

    public static void downloadFile(Context context, String url, CustomTarget<File> target) {
        downloadImageFileCustom(context, url, target);
    }

    /** An animated WebP played loopCount times, reporting to the callback. */
    public static void loadWebp(ImageView view, String url, int loopCount, LoadCallback callback) {
        // The loop count takes effect only when the result is a WebpDrawable; any other result
        // reaches the callback as onFailed.
        loadImageWithCallback(view, url, loopCount, callback);
    }

    public static void loadWebpAnim(ImageView view, String url, int loopCount, LoadCallback callback) {
        loadImageWithCallback(view, url, loopCount, callback);
    }

}
