/*
 * Stand-in for cardslib's card class under the obfuscated name the app calls (no published package
 * holds these names): a card knows its context and, once initialised, its header.
 */
package it.gmariotti.cardslib.library.a;

import android.content.Context;

public class b_2 {
    protected Context v;
    public i header;

    public b_2(Context context) {
        v = context;
    }
}
