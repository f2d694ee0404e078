/*
 * Tile entry for an installed package, shown either in a tile grid (TileViewHolder) or in the edit
 * list (EditViewHolder). The constructor loads the label once through the package manager and
 * classifies the package's owning user into type 0, 1 or 2. bindView then picks the icon source by
 * that same user id: an ImageLoader URI for user 999 or user 0, otherwise loadIcon, which covers
 * other profiles including suspended packages. In the edit list it also shows the title and a
 * two-state background read from the itemView tag.
 */
package app.dock.item;

import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.utils.ImageLoader;
import com.miui.common.utils.UserUtils;
import com.miui.dock.edit.DockEditAdapter.EditViewHolder;
import com.miui.dock.edit.DockTileAdapter.TileViewHolder;
import com.miui.securitycenter.Application;

import app.common.TouchFeedback;
import app.util4.WorkProfileUtils;
import item.TileItem;
import com.miui.securitycenter.R;

public class AppPackageItem implements TileItem {
    /**
     * Must have a non-null applicationInfo, because the constructor, each bind and loadIcon read
     * its uid.
     */
    private PackageInfo packageInfo;
    private final String label;
    private final int type;

    public AppPackageItem(PackageInfo packageInfo2) {
        this.packageInfo = packageInfo2;
        this.label = packageInfo2.applicationInfo.loadLabel(Application.getInstance().getPackageManager()).toString();
        int userIdByUid = UserUtils.getUserIdByUid(this.packageInfo.applicationInfo.uid);
        // Example: a uid owned by user 999 gives type 1, user 0 gives type 0, and any other user,
        // such as 10, gives type 2.
        if (userIdByUid == 999) {
            this.type = 1;
        } else if (userIdByUid == 0) {
            this.type = 0;
        } else {
            this.type = 2;
        }
    }

    public PackageInfo getPackageInfo() {
        return this.packageInfo;
    }

    public String getLabel() {
        return this.label;
    }

    public int getType() {
        return this.type;
    }

    @Override
    public void onClick(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof TileViewHolder) {
        }
    }

    @Override
    public void bindView(RecyclerView.ViewHolder viewHolder) {
        View view;
        Application application = Application.getInstance();
        if (viewHolder instanceof TileViewHolder) {
            ImageView imageView = ((TileViewHolder) viewHolder).iconView;
            // The user id is recomputed from the uid here rather than read from type, but the
            // branches follow the same 999 / 0 / other split.
            if (UserUtils.getUserIdByUid(this.packageInfo.applicationInfo.uid) == 999) {
                // Only the URI scheme differs between the user-999 and user-0 branches; the
                // package name is appended unchanged.
                ImageLoader.displayImageWithDrawableFallback("pkg_icon_xspace://" + this.packageInfo.packageName, imageView, ImageLoader.previewOptions, imageView.getContext().getDrawable(R.drawable.app_package_item_image_loader_display_image_with_drawable_fallback));
            } else if (UserUtils.getUserIdByUid(this.packageInfo.applicationInfo.uid) == 0) {
                ImageLoader.displayImageWithDrawableFallback("pkg_icon://" + this.packageInfo.packageName, imageView, ImageLoader.previewOptions, imageView.getContext().getDrawable(R.drawable.app_package_item_image_loader_display_image_with_drawable_fallback));
            } else {
                loadIcon(imageView, application);
            }
            view = imageView;
        } else if (viewHolder instanceof EditViewHolder) {
            EditViewHolder editViewHolder = (EditViewHolder) viewHolder;
            ImageView imageView2 = editViewHolder.icon;
            // The edit list reloads the label from the package manager instead of reusing the
            // cached label field.
            editViewHolder.title.setText(this.packageInfo.applicationInfo.loadLabel(application.getPackageManager()));
            if (UserUtils.getUserIdByUid(this.packageInfo.applicationInfo.uid) == 999) {
                ImageLoader.displayImageWithDrawableFallback("pkg_icon_xspace://" + this.packageInfo.packageName, imageView2, ImageLoader.previewOptions, imageView2.getContext().getDrawable(R.drawable.app_package_item_image_loader_display_image_with_drawable_fallback));
            } else if (UserUtils.getUserIdByUid(this.packageInfo.applicationInfo.uid) == 0) {
                ImageLoader.displayImageWithDrawableFallback("pkg_icon://" + this.packageInfo.packageName, imageView2, ImageLoader.previewOptions, imageView2.getContext().getDrawable(R.drawable.app_package_item_image_loader_display_image_with_drawable_fallback));
            } else {
                loadIcon(imageView2, application);
            }
            // Touch feedback is applied to the icon only in the edit list, not in the tile grid.
            TouchFeedback.showWithAnimation(imageView2);
            View stateView = editViewHolder.stateView;
            // The itemView tag must already hold a Boolean; a missing tag fails on unboxing and a
            // non-Boolean tag fails the cast. One flag drives both the background and its spoken
            // description, so the two stay in step.
            stateView.setBackgroundResource(((Boolean) viewHolder.itemView.getTag()).booleanValue() ? R.drawable.app_package_item_state_view_background_resource : R.drawable.app_package_item_state_view_background_resource_2);
            editViewHolder.stateView.setContentDescription(application.getString(((Boolean) viewHolder.itemView.getTag()).booleanValue() ? R.string.app_package_item_state_view_content_description : R.string.app_package_item_state_view_content_description_2));
            view = imageView2;
        } else {
            view = null;
        }
        if (view != null) {
            // Both holder kinds end up with the cached label as the icon's content description;
            // any other holder type is left untouched.
            view.setContentDescription(this.label);
        }
    }

    private void loadIcon(ImageView imageView, Application application) {
        int userIdByUid = UserUtils.getUserIdByUid(this.packageInfo.applicationInfo.uid);
        if (WorkProfileUtils.isPackageSuspended(application, this.packageInfo.packageName, userIdByUid)) {
            PackageInfo packageInfo2 = this.packageInfo;
            Drawable badgedAppIcon = WorkProfileUtils.getBadgedAppIcon(packageInfo2.packageName, packageInfo2.applicationInfo.uid);
            if (badgedAppIcon != null) {
                imageView.setImageBitmap(ImageLoader.toWashedOutBitmap(ImageLoader.drawableToBitmapWithConfig(badgedAppIcon, Bitmap.Config.ARGB_8888)));
                return;
            }
            return;
        }
        ImageLoader.displayImageWithDrawableFallback("pkg_work_profile://" + this.packageInfo.packageName + "?userId=" + userIdByUid, imageView, ImageLoader.previewOptions, imageView.getContext().getDrawable(R.drawable.app_package_item_image_loader_display_image_with_drawable_fallback));
    }
}
