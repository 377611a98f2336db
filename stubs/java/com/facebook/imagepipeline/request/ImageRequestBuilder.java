/*
 * Stand-in for Fresco's image request builder: an image from a URI or from a resource id; build()
 * gives the request.
 */
package com.facebook.imagepipeline.request;

import android.net.Uri;

public final class ImageRequestBuilder {
    public final Uri uri;
    public final int resId;

    private ImageRequestBuilder(Uri uri, int resId) {
        this.uri = uri;
        this.resId = resId;
    }

    public static ImageRequestBuilder newBuilderWithSource(Uri uri) {
        return new ImageRequestBuilder(uri, 0);
    }

    public static ImageRequestBuilder newBuilderWithResourceId(int resId) {
        return new ImageRequestBuilder(null, resId);
    }

    /**
     * Gives the builder itself, unlike Fresco, which builds an ImageRequest.
     */
    public ImageRequestBuilder build() {
        return this;
    }
}
