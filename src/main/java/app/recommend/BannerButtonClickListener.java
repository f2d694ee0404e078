/*
 * Holds one banner card's delegate, banner model, item and adapter position, so a tap on that
 * card's install button starts the market download for the banner's install link and logs an
 * install click.
 */
package app.recommend;

import android.view.View;

import app.velrazo.VelraZoBannerModel;
import app.velrazo.VelraZoBaseModel;

public final class BannerButtonClickListener implements View.OnClickListener {
    public final BannerItemDelegate delegate;
    public final VelraZoBannerModel bannerItem;
    public final VelraZoBaseModel item;
    public final int position;

    public BannerButtonClickListener(BannerItemDelegate delegate, VelraZoBannerModel bannerItem,
                                     VelraZoBaseModel item, int position) {
        this.delegate = delegate;
        this.bannerItem = bannerItem;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // Goes through the static bridge because installBannerApp is private to the delegate.
        BannerItemDelegate.handleBannerButtonClick(delegate, bannerItem, item, position, view);
    }
}
