/*
 * Stand-in for cardslib's CardHeader (the library is not served here): a title and the layout that
 * CardViewNative inflates and hands to setupInnerViewElements to fill in.
 */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;

public class CardHeader {
    public String mTitle;
    public final int layout;

    /**
     * Keeps no context here, unlike cardslib.
     */
    public CardHeader(Context context, int innerLayout) {
        layout = innerLayout;
    }

    public void setupInnerViewElements(android.view.View view) {
    }
}
