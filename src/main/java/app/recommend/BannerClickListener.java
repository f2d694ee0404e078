/*
 * Holds a banner card's delegate, item and adapter position, so a tap anywhere on the card logs a
 * detail click and opens the item.
 */
package app.recommend;

import android.view.View;

import app.velrazo.VelraZoBaseModel;

public final class BannerClickListener implements View.OnClickListener {
    public final BannerItemDelegate delegate;
    public final VelraZoBaseModel item;
    public final int position;

    public BannerClickListener(BannerItemDelegate delegate, VelraZoBaseModel item, int position) {
        this.delegate = delegate;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        BannerItemDelegate.handleBannerClick(delegate, item, position, view);
    }
}
