/*
 * Base view holder that does nothing. Subclasses look up their views in the constructor and fill
 * them in bind.
 */
package com.miui.optimizemanage.optimizeresult;

import android.view.View;

public class CardViewHolder {
    public CardViewHolder(View view) {
    }

    public void bind(View view, BaseCard cardItemBase, int position) {
    }
}
