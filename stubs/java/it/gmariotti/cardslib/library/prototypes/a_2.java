/*
 * Stand-in for cardslib's card-with-list under the obfuscated names the app calls: w() asks the
 * subclass for its header a() and rows c(); d() is the row layout and a(row, view) fills one in.
 */
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;

import java.util.List;

public abstract class a_2 extends b_2 {
    public List<c_2> objects;

    public a_2(Context context) {
        super(context);
    }

    protected abstract i a();

    protected abstract void b();

    protected abstract List<c_2> c();

    public abstract int d();

    public abstract View a(c_2 row, View view);

    /** Whether an empty list shows an empty view; the stand-in shows none either way. */
    protected void a(boolean useEmptyView) {
    }

    public void w() {
        header = a();
        b();
        objects = c();
    }

    /** A row of the list. */
    public interface c_2 {
    }

    /** Told when a row is clicked. */
    public interface d_2 {
        void a(c_2 row);
    }

    /** A row that belongs to a card and may have a click listener. */
    public static class a_3 implements c_2 {
        public final b_2 card;
        public d_2 listener;

        public a_3(b_2 card) {
            this.card = card;
        }

        public void a(d_2 listener) {
            this.listener = listener;
        }
    }
}
