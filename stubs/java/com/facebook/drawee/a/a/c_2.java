/*
 * Stand-in for Fresco's controller builder under the obfuscated name the app calls; c() builds the
 * controller, which names the image (a resource id, or a URI that is kept) for SimpleDraweeView.
 */
package com.facebook.drawee.a.a;

import android.net.Uri;

import com.facebook.imagepipeline.l.b_2;

public final class c_2 {
    public Uri uri;
    public int resId;

    /** The image request to show. */
    public c_2 a(b_2 request) {
        uri = request.uri;
        resId = request.resId;
        return this;
    }

    public c_2 a(Uri uri) {
        this.uri = uri;
        resId = 0;
        return this;
    }

    /** Whether animations play by themselves; the stand-in shows still images only. */
    public c_2 a(boolean autoPlayAnimations) {
        return this;
    }

    /** The controller being replaced; the new one takes its place whole. */
    public c_2 a(c_2 oldController) {
        return this;
    }

    public c_2 c() {
        return this;
    }
}
