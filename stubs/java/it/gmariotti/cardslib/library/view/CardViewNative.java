/*
 * Stand-in for cardslib's CardViewNative (the library is not served here): renders the card's
 * header and, for a card with a list, one row view per row, and passes row clicks to the row's
 * listener.
 */
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.prototypes.CardWithList;

/**
 * A vertical LinearLayout here, unlike cardslib, where CardViewNative is a support CardView.
 */
public class CardViewNative extends LinearLayout {
    private Card card;

    public CardViewNative(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public Card getCard() {
        return card;
    }

    public void setCard(Card card) {
        this.card = card;
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (card.header != null) {
            View header = inflater.inflate(card.header.layout, this, false);
            card.header.setupInnerViewElements(header);
            addView(header);
        }
        if (card instanceof CardWithList) {
            final CardWithList list = (CardWithList) card;
            for (final CardWithList.ListObject row : list.objects) {
                View view = list.setupChildView(row, inflater.inflate(list.getChildLayoutId(), this, false));
                if (row instanceof CardWithList.DefaultListObject && ((CardWithList.DefaultListObject) row).listener != null) {
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((CardWithList.DefaultListObject) row).listener.onItemClick(row);
                        }
                    });
                }
                addView(view);
            }
        }
    }

    /** Replaces the card shown. */
    public void replaceCard(Card card) {
        setCard(card);
    }
}
