/*
 * Stand-in for cardslib's card header under the obfuscated name the app calls: a title (A) and the
 * layout that CardViewNative inflates and hands to a(View) to fill in.
 */
package it.gmariotti.cardslib.library.a;

import android.content.Context;

public class i {
    public String A;
    public final int layout;

    public i(Context context, int innerLayout) {
        layout = innerLayout;
    }

    public void a(android.view.View view) {
    }
}
