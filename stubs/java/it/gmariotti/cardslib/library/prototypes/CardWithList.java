/*
 * Stand-in for cardslib's CardWithList (the library is not served here): init() asks the subclass
 * for its header and rows; getChildLayoutId() is the row layout and setupChildView fills one in.
 */
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;

import java.util.List;

public abstract class CardWithList extends Card {
    public List<ListObject> objects;

    public CardWithList(Context context) {
        super(context);
    }

    protected abstract CardHeader initCardHeader();

    protected abstract void initCard();

    protected abstract List<ListObject> initChildren();

    public abstract int getChildLayoutId();

    /**
     * No position or parent here, unlike cardslib's setupChildView.
     */
    public abstract View setupChildView(ListObject row, View view);

    /** Whether an empty list shows an empty view; the stand-in shows none either way. */
    protected void setUseEmptyView(boolean useEmptyView) {
    }

    public void init() {
        header = initCardHeader();
        initCard();
        objects = initChildren();
    }

    /** A row of the list. */
    public interface ListObject {
    }

    /** Told when a row is clicked. */
    public interface OnItemClickListener {
        void onItemClick(ListObject row);
    }

    /** A row that belongs to a card and may have a click listener. */
    public static class DefaultListObject implements ListObject {
        public final Card card;
        public OnItemClickListener listener;

        public DefaultListObject(Card card) {
            this.card = card;
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }
    }
}
