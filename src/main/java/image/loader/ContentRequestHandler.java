/*
 * Opens content URIs through the ContentResolver and returns the stream as an Okio source marked
 * as loaded from disk, with 0 passed as the orientation.
 */
package image.loader;

import android.content.ContentResolver;
import android.content.Context;

import java.io.IOException;

import okio.Okio;
import okio.Source;

/** A {@link RequestHandler} for loading from {@code content} Uris. */
public class ContentRequestHandler extends RequestHandler {

  public final Context context;

  public ContentRequestHandler(Context context) {
    this.context = context;
  }

  @Override public boolean canHandle(Request request) {
    // Scheme matching is case-sensitive, and a URI with no scheme is not handled.
    return "content".equals(request.uri.getScheme());
  }

  @Override public RequestHandler.Result load(Request request, int networkPolicy)
      throws IOException {
    // networkPolicy is not used here.
    ContentResolver contentResolver = context.getContentResolver();
    Source source = Okio.source(contentResolver.openInputStream(request.uri));
    return new RequestHandler.Result(null, ImageUtils.checkNotNull(source, "source == null"),
        ImageLoader.LoadedFrom.DISK, 0);
  }
}
