/*
 * Binds an installed app's icon and label into a recycler row when the model is an AppItem with
 * app info. The layout, and with it the view type, is picked once from the muted flag given at
 * construction. The icon URL scheme depends on the user id derived from the app's uid, and a
 * placeholder drawable is passed along with the URL to the image loader.
 */
package app.ui;

import soltezo.ui.AdapterHelper;
import soltezo.ui.ItemType;
import soltezo.ui.ItemViewHolder;

import android.view.View;
import android.widget.ImageView;

import com.miui.common.utils.ImageLoader;
import com.miui.common.utils.UserUtils;
import com.miui.soltezo.model.AppItem;
import com.miui.securitycenter.R;

public class AppIconItem implements ItemType {

    private final boolean muted;

    public AppIconItem(boolean muted) {
        this.muted = muted;
    }

    @Override
    public boolean isClickable() {
        return true;
    }

    @Override
    public int getViewType() {
        // The layout resource id also serves as the view type, so muted and normal rows are never
        // recycled into each other.
        return muted ? R.layout.app_icon_recycler_view_muted_item : R.layout.app_icon_recycler_view_item;
    }

    @Override
    public boolean matches(Object model, int position) {
        // Callers must pass AppItem models only: any other type fails this cast with a
        // ClassCastException instead of returning false.
        return hasAppInfo((AppItem) model, position);

    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, Object model, int position) {
        bindAppItem(holder, (AppItem) model, position);
    }

    @Override
    public View getItemView() {
        return AdapterHelper.getEmptyView(this);
    }

    public void bindAppItem(ItemViewHolder holder, AppItem appItem, int position) {
        // User 999 is the XSpace (dual apps) user
        if (UserUtils.getUserId(appItem.getAppInfo().uid) == 999) {
            com.miui.common.utils.ImageLoader.displayImageWithDrawableFallback("pkg_icon_xspace://".concat(appItem.getAppInfo().packageName), (ImageView) holder.findViewById(R.id.icon), ImageLoader.previewOptions, holder.getContext().getResources().getDrawable(R.drawable.placeholder));
        } else {
            com.miui.common.utils.ImageLoader.displayImageWithDrawableFallback("pkg_icon://".concat(appItem.getAppInfo().packageName), (ImageView) holder.findViewById(R.id.icon), ImageLoader.previewOptions, holder.getContext().getResources().getDrawable(R.drawable.placeholder));
        }
        holder.setText(R.id.icon_label, (String) appItem.getLabel());
    }

    public boolean hasAppInfo(AppItem appItem, int position) {
        // For AppItem models this is the exact complement of HintItem.matches, so each such row is
        // claimed by one of the two item types.
        return appItem.getAppInfo() != null;
    }
}
