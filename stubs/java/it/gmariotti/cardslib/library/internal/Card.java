/*
 * Stand-in for cardslib's Card (the library is not served here): a card knows its context and,
 * once initialised, its header.
 */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;

public class Card {
    protected Context mContext;
    public CardHeader header;

    public Card(Context context) {
        mContext = context;
    }
}
