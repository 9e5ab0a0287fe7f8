package com.jallazo.business.image;

/** LoadCallback under the name ImageLoader.loadWebpImageWithCallback takes. */
public interface WebpLoadCallback extends LoadCallback {
}
