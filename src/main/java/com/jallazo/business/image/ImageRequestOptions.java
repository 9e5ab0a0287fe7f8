package com.jallazo.business.image;

import com.bumptech.glide.request.RequestOptions;

/**
 * The project's request options type (what Glide's annotation processor generates as
 * GlideOptions); ImageRequestManager keeps its default options in this type.
 */
public final class ImageRequestOptions extends RequestOptions implements Cloneable {
}
