/*
 * Handles file URIs: it opens the stream through the inherited context's ContentResolver and reads
 * the file's EXIF orientation, so the result carries that value.
 */
package image.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;

import okio.Okio;
import okio.Source;

/** A {@link RequestHandler} for loading images from {@code file} URIs. */
public class FileRequestHandler extends ContentRequestHandler {

  public FileRequestHandler(Context context) {
    super(context);
  }

  @Override public boolean canHandle(Request request) {
    return "file".equals(request.uri.getScheme());
  }

  @Override public RequestHandler.Result load(Request request, int networkPolicy)
      throws IOException {
    ContentResolver contentResolver = context.getContentResolver();
    Source source = Okio.source(contentResolver.openInputStream(request.uri));
    Uri uri = request.uri;
    ExifInterface exifInterface;
    try {
      // EXIF is read a second time from the URI's path; if that fails, the source already opened
      // is closed before the exception is rethrown, so no stream is left open.
      exifInterface = new ExifInterface(uri.getPath());
    } catch (IOException e) {
      try {
        source.close();
      } catch (IOException ignored) {
      }
      throw e;
    }
    // A missing tag gives ORIENTATION_NORMAL; the raw EXIF constant is passed on, for example 6
    // for ORIENTATION_ROTATE_90, not an angle in degrees.
    int rotation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
        ExifInterface.ORIENTATION_NORMAL);
    return new RequestHandler.Result(null, source, ImageLoader.LoadedFrom.DISK, rotation);
  }
}
