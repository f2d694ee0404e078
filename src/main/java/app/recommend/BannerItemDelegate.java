/*
 * Turns banner models into BannerView rows for a soltezo adapter. bindBannerItem fills the view,
 * logs an exposure and attaches the two banner listener classes. Those listeners call the static
 * handle methods, which lead into the private open and install paths. Both paths end in
 * reportBannerClick, which logs the click and, for a card tap only, also opens the item.
 */
package app.recommend;

import soltezo.ui.ItemViewHolder;

import android.content.Context;
import android.view.View;

import app.velrazo.VelraZoBannerModel;
import app.velrazo.VelraZoBaseModel;
import app.grid.RoundedImageItem;
import app.turbo.tracking.TurboAnalytics;
import game.banner.BannerView;

import com.miui.gamebooster.common.MarketDownloadV2Activity;
import com.miui.soltezo.utils.FeatureSupportUtils;
import com.miui.securitycenter.R;

/**
 * Adapter item type for banners: binds VelraZoBannerModel data to a BannerView with rounded
 * images and routes clicks to analytics, opening or market download.
 */
public class BannerItemDelegate extends RoundedImageItem {
    private final Context context;

    public BannerItemDelegate(Context context) {
        this.context = context;
        // Sets the rounded-image corner radius once, in pixels from a dimension resource, before
        // any row is bound.
        setCornerRadius(context.getResources().getDimensionPixelOffset(R.dimen.game_booster_recommend_banner_corners));
    }

    @Override
    public int getViewType() {
        return 0;
    }

    @Override
    public boolean matches(Object data, int position) {
        // The cast comes before the type check, so any data object that is not a VelraZoBaseModel
        // throws ClassCastException here.
        return isBannerItem((VelraZoBaseModel) data, position);
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, Object data, int position) {
        bindBannerItem(holder, (VelraZoBaseModel) data, position);
    }

    @Override
    public View getItemView() {
        return new BannerView(context);
    }

    public void bindBannerItem(ItemViewHolder holder, VelraZoBaseModel item, int position) {
        BannerView bannerView = (BannerView) holder.itemView;
        VelraZoBannerModel velraZoBannerModel = (VelraZoBannerModel) item;
        bannerView.bindModel(getImageOptions(), velraZoBannerModel);
        // An exposure is logged on every bind, so a row that is rebound while scrolling is counted
        // again; the label depends on whether getType() returns 1.
        TurboAnalytics.trackItemExpose(velraZoBannerModel, velraZoBannerModel.getType() == 1 ? "安装" : "无按钮", position, "1513.2.3.1.38802");
        bannerView.setOnClickListener(new BannerClickListener(this, item, position));
        // Only banners that are not special-type get an install-button listener; for the rest
        // nothing is set or cleared here.
        if (!velraZoBannerModel.isSpecialType()) {
            bannerView.getBinding().installButton.setOnClickListener(new BannerButtonClickListener(this, velraZoBannerModel, item, position));
        }
    }

    public boolean isBannerItem(VelraZoBaseModel item, int position) {
        return item instanceof VelraZoBannerModel;
    }

    /**
     * The view is unused; a card tap goes straight to reportBannerClick with clickInstall false,
     * and that call does the opening.
     */
    private void openBannerDetail(VelraZoBaseModel item, int position, View view) {
        reportBannerClick(item, position, false);
    }

    private void installBannerApp(VelraZoBannerModel bannerItem, VelraZoBaseModel item, int position, View view) {
        MarketDownloadV2Activity.start(context, bannerItem.getInstallLink());
        reportBannerClick(item, position, true);
    }

    /**
     * With clickInstall true only the click is logged, because installBannerApp has already
     * started the download. With false the item is opened, then FeatureSupportUtils is called with
     * the context and null.
     */
    public void reportBannerClick(VelraZoBaseModel item, int position, boolean clickInstall) {
        TurboAnalytics.trackItemClick(item, "banner图", clickInstall ? "安装按钮" : "游戏详情页", position, "1513.2.3.1.38804");
        if (!clickInstall) {
            item.open();
            FeatureSupportUtils.ensureFeatureSupported(context, null);
        }
    }

    public static void handleBannerClick(BannerItemDelegate delegate, VelraZoBaseModel item, int position, View view) {
        delegate.openBannerDetail(item, position, view);
    }

    public static void handleBannerButtonClick(BannerItemDelegate delegate, VelraZoBannerModel bannerItem, VelraZoBaseModel item, int position, View view) {
        delegate.installBannerApp(bannerItem, item, position, view);
    }
}
