// Stand-in for the maker's miuix card item decoration, written from its callers in this tree.
package miuix.recyclerview.card;

import android.content.Context;

public class CardItemDecoration extends BaseCardItemDecoration {
    public CardItemDecoration(Context context) {
        super(context);
    }

    public void setPaddingStart(int padding) {
        w(padding);
    }

    public void setPaddingEnd(int padding) {
        v(padding);
    }
}
