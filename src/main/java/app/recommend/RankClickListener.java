/*
 * Holds a rank row's delegate, item and adapter position, so a tap on the whole row logs a detail
 * click and opens the item through RankItemDelegate.handleItemClick.
 */
package app.recommend;

import android.view.View;

import app.velrazo.VelraZoBaseModel;

public final class RankClickListener implements View.OnClickListener {
    public final RankItemDelegate delegate;
    public final VelraZoBaseModel item;
    public final int position;

    public RankClickListener(RankItemDelegate delegate, VelraZoBaseModel item, int position) {
        this.delegate = delegate;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        RankItemDelegate.handleItemClick(delegate, item, position, view);
    }
}
