/*
 * Stand-in for Fresco's image request builder under the obfuscated name the app calls: an image
 * from a URI or from a resource id; a() builds the request.
 */
package com.facebook.imagepipeline.l;

import android.net.Uri;

public final class b_2 {
    public final Uri uri;
    public final int resId;

    private b_2(Uri uri, int resId) {
        this.uri = uri;
        this.resId = resId;
    }

    public static b_2 a(Uri uri) {
        return new b_2(uri, 0);
    }

    public static b_2 a(int resId) {
        return new b_2(null, resId);
    }

    public b_2 a() {
        return this;
    }
}
