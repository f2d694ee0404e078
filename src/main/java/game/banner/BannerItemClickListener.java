/*
 * Click listener that binds one banner model to its BannerView. On click it calls the view's
 * onButtonClick with that model and ignores the clicked view.
 */
package game.banner;

import android.view.View;

import app.velrazo.VelraZoBannerModel;

public final class BannerItemClickListener implements View.OnClickListener {
    public final BannerView owner;
    public final VelraZoBannerModel item;

    public BannerItemClickListener(BannerView bannerView, VelraZoBannerModel velraZoBannerModel) {
        this.owner = bannerView;
        this.item = velraZoBannerModel;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.owner.onButtonClick(this.item);
    }
}
