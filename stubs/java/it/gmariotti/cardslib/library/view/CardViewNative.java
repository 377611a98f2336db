/*
 * Stand-in for cardslib's card view under the name the app's layouts use: renders the card's header
 * and, for a card with a list, one row view per row, and passes row clicks to the row's listener.
 */
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.prototypes.a_2;

public class CardViewNative extends LinearLayout {
    private b_2 card;

    public CardViewNative(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public b_2 getCard() {
        return card;
    }

    public void setCard(b_2 card) {
        this.card = card;
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (card.header != null) {
            View header = inflater.inflate(card.header.layout, this, false);
            card.header.a(header);
            addView(header);
        }
        if (card instanceof a_2) {
            final a_2 list = (a_2) card;
            for (final a_2.c_2 row : list.objects) {
                View view = list.a(row, inflater.inflate(list.d(), this, false));
                if (row instanceof a_2.a_3 && ((a_2.a_3) row).listener != null) {
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((a_2.a_3) row).listener.a(row);
                        }
                    });
                }
                addView(view);
            }
        }
    }

    /** Replaces the card shown. */
    public void a(b_2 card) {
        setCard(card);
    }
}
