/*
 * Stand-in for Fresco's controller builder; build() gives the controller, which names the image (a
 * resource id, or a URI that is kept) for SimpleDraweeView.
 */
package com.facebook.drawee.backends.pipeline;

import android.net.Uri;

import com.facebook.imagepipeline.request.ImageRequestBuilder;

public final class PipelineDraweeControllerBuilder {
    public Uri uri;
    public int resId;

    /** The image request to show. */
    public PipelineDraweeControllerBuilder setImageRequest(ImageRequestBuilder request) {
        uri = request.uri;
        resId = request.resId;
        return this;
    }

    public PipelineDraweeControllerBuilder setUri(Uri uri) {
        this.uri = uri;
        resId = 0;
        return this;
    }

    /** Whether animations play by themselves; the stand-in shows still images only. */
    public PipelineDraweeControllerBuilder setAutoPlayAnimations(boolean autoPlayAnimations) {
        return this;
    }

    /** The controller being replaced; the new one takes its place whole. */
    public PipelineDraweeControllerBuilder setOldController(PipelineDraweeControllerBuilder oldController) {
        return this;
    }

    /**
     * Gives the builder itself here, unlike Fresco, which builds a separate controller.
     */
    public PipelineDraweeControllerBuilder build() {
        return this;
    }
}
