package app.callback;

import android.view.View;

import app.effect.model.AdapterItem;

/**
 * position is the index of the clicked item; view is the clicked view.
 */
public interface ItemClickListener {
    void onItemClick2(AdapterItem item, View view, int position);
}
