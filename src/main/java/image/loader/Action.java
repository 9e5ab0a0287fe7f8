package image.loader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/** Represents a single input and its output. */
public abstract class Action<T> {

  public final ImageLoader picasso;
  public final Request data;
  public final WeakReference<T> target;
  public boolean retry;

  public final int targetWidth;
  public final int targetHeight;

  public final boolean skipMemoryCache;

  public final String key;
  public final Object tag;
  public final int errorResId;
  public final Drawable errorDrawable;

  /** 取消标记 */
  public boolean cancelled;

  public Action(ImageLoader picasso, T target, Request data, int targetWidth, int targetHeight,
      int resId, Drawable errorDrawable, String key, Object tag,
      boolean skipMemoryCache) {
    this.picasso = picasso;
    this.data = data;
    this.target = target == null ? null : new RequestReference<>(this, target, picasso.referenceQueue);
    this.targetWidth = targetWidth;
    this.targetHeight = targetHeight;
    this.skipMemoryCache = skipMemoryCache;
    this.errorResId = resId;
    this.errorDrawable = errorDrawable;
    this.key = key;
    this.tag = (tag != null ? tag : this);
  }

  /** Complete the this action with the specified image. */
  public abstract void complete(Bitmap result, ImageLoader.LoadedFrom from);

  /** Complete this action with an error. */
  public abstract void error(Exception e);

  /** Cancel this action. */
  public void cancel() {
    cancelled = true;
  }

  /** Returns the {@link Request} for this action. */
  public Request getRequest() {
    return data;
  }

  /** Returns the target attached to this request. **/
  public T getTarget() {
    return target == null ? null : target.get();
  }

  /** Returns the cache key for this action. */
  public String getKey() {
    return key;
  }

  /** Returns the {@link ImageLoader.Priority} for this action. */
  public ImageLoader.Priority getPriority() {
    return data.priority;
  }

  /** Returns the user-specified target width for this action. */
  public int getTargetWidth() {
    return targetWidth;
  }

  /** Returns the user-specified target height for this action. */
  public int getTargetHeight() {
    return targetHeight;
  }

  public static class RequestReference<M> extends WeakReference<M> {
    public final Action action;

    public RequestReference(Action action, M referent, ReferenceQueue<? super M> q) {
      super(referent, q);
      this.action = action;
    }
  }

}
