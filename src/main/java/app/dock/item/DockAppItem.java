/*
 * Dock entry for one app, described by an AppInfo with package, activity, uid and source. On a
 * dock or list holder, onClick first checks pinned and freeform/split state when the version check
 * returns false, and either opens the pinned app or stops. Otherwise it queues an AppClickTask on
 * the foreground queue, and that task runs bindFromTask and loadItem to set the row description
 * and report click and small-window analytics. bindView prefers a cached bitmap when one is set.
 * Otherwise it uses ImageLoader URIs chosen by the owning user, or a washed-out badged icon for a
 * suspended package in another profile.
 */
package app.dock.item;

import melveNo.TaskScheduler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.MiuiVersionUtils;
import com.miui.common.utils.ImageLoader;
import com.miui.common.utils.UserUtils;
import com.miui.soltezo.utils.TopActivityUtils;
import com.miui.securitycenter.Application;

import battery.health.IconUtils;
import app.sidebar.SideBarAnalytics;
import app.util4.ShorthandUtils;
import app.util4.WorkProfileUtils;
import dock.edit.ui.AppInfo;
import dock.quickapp.DockSidebarAdapter.DockItemViewHolder;
import soltezo.ui.ItemViewHolder;
import com.miui.securitycenter.R;

public class DockAppItem extends BaseItem {
    private AppInfo appInfo;
    /**
     * Resolved once in the constructor from the package name, and reused as the icon's content
     * description on every bind.
     */
    private final String contentDescription;

    /**
     * volatile makes a bitmap stored through setIconBitmap on any thread visible to later reads.
     * Only the dock-holder branch of bindView reads it.
     */
    private volatile Bitmap iconBitmap;

    public DockAppItem(AppInfo appInfo) {
        this.appInfo = appInfo;
        this.contentDescription = IconUtils.getAppLabel(Application.getInstance(), appInfo.pkg);
    }

    public AppInfo getAppInfo() {
        return this.appInfo;
    }


    @Override
    public void onClick(final RecyclerView.ViewHolder viewHolder) {
        Context context = viewHolder.itemView.getContext();
        if (viewHolder instanceof DockItemViewHolder) {
            // The pinned and freeform/split checks run only when isVersionAbove14 returns false;
            // otherwise every click goes straight to the queued task.
            if (!MiuiVersionUtils.isVersionAbove14()) {
                if (TopActivityUtils.isPinned(this.appInfo.pkg, this.appInfo.uid)) {
                    Log.i("DockAppModel", "onClick: app isPinned");
                    TopActivityUtils.openPinnedApp(context, this.appInfo.pkg, this.appInfo.uid);
                    // A pinned app is opened directly, and no analytics task is queued.
                    return;
                } else if (TopActivityUtils.isInFreeformOrSplit(this.appInfo.pkg, this.appInfo.uid)) {
                    Log.i("DockAppModel", "onClick: app isInFreeformOrSplit!!!");
                    // When isInFreeformOrSplit is true, the click returns without opening anything
                    // or reporting.
                    return;
                }
            }
            TaskScheduler.getInstance().runForeground(new AppClickTask(this, viewHolder));
        } else if (viewHolder instanceof ItemViewHolder) {
            if (!MiuiVersionUtils.isVersionAbove14()) {
                if (TopActivityUtils.isPinned(this.appInfo.pkg, this.appInfo.uid)) {
                    Log.i("DockAppModel", "onClick: app isPinned");
                    TopActivityUtils.openPinnedApp(context, this.appInfo.pkg, this.appInfo.uid);
                    return;
                } else if (TopActivityUtils.isInFreeformOrSplit(this.appInfo.pkg, this.appInfo.uid)) {
                    Log.i("DockAppModel", "onClick: app isInFreeformOrSplit!!!");
                    return;
                }
            }
            TaskScheduler.getInstance().runForeground(new AppClickTask(this, viewHolder));
        }
    }

    public static void bindFromTask(DockAppItem dockAppItem, RecyclerView.ViewHolder viewHolder) {
        dockAppItem.loadItem(viewHolder);
    }

    private void loadItem(RecyclerView.ViewHolder viewHolder) {
        View view = viewHolder.itemView;
        AppInfo appInfo2 = this.appInfo;
        // Sets the row's description from the package, activity and uid before reporting the
        // click.
        TopActivityUtils.setItemDescription(view, appInfo2.pkg, appInfo2.activity, R.string.dock_app_item_top_activity_utils_item_description, appInfo2.uid);
        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) for a holder no longer bound,
        // and that value is still reported, offset included.
        int adapterPosition = viewHolder.getAdapterPosition();
        if (ShorthandUtils.isShorthandAvailable(Application.getInstance())) {
            // When shorthand is available the reported position shifts down by 2, so adapter
            // position 5 is reported as 3. DockEditItem applies the same offset.
            adapterPosition -= 2;
        }
        AppInfo appInfo3 = this.appInfo;
        SideBarAnalytics.reportSideBarClick(adapterPosition, appInfo3.pkg, null, false, appInfo3.from, "app");
        // The click event also carries appInfo.from and the fixed kind "app"; the small-window
        // event carries only the package.
        SideBarAnalytics.reportEnterSmallWindow(this.appInfo.pkg);
    }

    public Bitmap getIconBitmap() {
        return this.iconBitmap;
    }

    public void setIconBitmap(Bitmap bitmap) {
        this.iconBitmap = bitmap;
    }

    @Override
    public void bindView(RecyclerView.ViewHolder viewHolder) {
        ImageView imageView;
        if (viewHolder instanceof DockItemViewHolder) {
            ImageView dockIcon = ((DockItemViewHolder) viewHolder).icon;
            // A cached bitmap takes priority over every URI path, including the suspended-profile
            // handling below.
            if (getIconBitmap() != null) {
                dockIcon.setImageBitmap(getIconBitmap());
            } else {
                // This default survives only for user 0; users 999 and any other nonzero user
                // replace it below.
                String iconUri = "pkg_icon://" + this.appInfo.pkg;
                if (UserUtils.getUserIdByUid(this.appInfo.uid) == 999) {
                    iconUri = "pkg_icon_xspace://" + this.appInfo.pkg;
                } else if (UserUtils.getUserIdByUid(this.appInfo.uid) != 0) {
                    AppInfo appInfo2 = this.appInfo;
                    Drawable badgedAppIcon = WorkProfileUtils.getBadgedAppIcon(appInfo2.pkg, appInfo2.uid);
                    Context context = dockIcon.getContext();
                    AppInfo appInfo3 = this.appInfo;
                    if (WorkProfileUtils.isPackageSuspended(context, appInfo3.pkg, UserUtils.getUserIdByUid(appInfo3.uid)) && badgedAppIcon != null) {
                        dockIcon.setImageBitmap(ImageLoader.toWashedOutBitmap(ImageLoader.drawableToBitmapWithConfig(badgedAppIcon, Bitmap.Config.ARGB_8888)));
                        // null marks the icon as already set, so the ImageLoader call below is
                        // skipped.
                        iconUri = null;
                    } else {
                        iconUri = "pkg_work_profile://" + this.appInfo.pkg + "?userId=" + UserUtils.getUserIdByUid(this.appInfo.uid);
                    }
                }
                if (iconUri != null) {
                    ImageLoader.displayImageWithDrawableFallback(iconUri, dockIcon, ImageLoader.previewOptions, dockIcon.getContext().getDrawable(R.drawable.app_package_item_image_loader_display_image_with_drawable_fallback));
                }
            }
            imageView = dockIcon;
        } else if (viewHolder instanceof ItemViewHolder) {
            // This view id is the same one NotesItem and PlaceholderItem use for the list icon.
            // This branch ignores iconBitmap.
            ImageView listIcon = (ImageView) ((ItemViewHolder) viewHolder).findViewById(R.id.placeholder_item_view_utils_visibility_value_2);
            if (UserUtils.getUserIdByUid(this.appInfo.uid) == 999) {
                ImageLoader.displayImageWithDrawableFallback("pkg_icon_xspace://" + this.appInfo.pkg, listIcon, ImageLoader.previewOptions, listIcon.getContext().getDrawable(R.drawable.app_package_item_image_loader_display_image_with_drawable_fallback));
            } else if (UserUtils.getUserIdByUid(this.appInfo.uid) == 0) {
                ImageLoader.displayImageWithDrawableFallback("pkg_icon://" + this.appInfo.pkg, listIcon, ImageLoader.previewOptions, listIcon.getContext().getDrawable(R.drawable.app_package_item_image_loader_display_image_with_drawable_fallback));
            } else {
                AppInfo appInfo4 = this.appInfo;
                Drawable badgedAppIcon = WorkProfileUtils.getBadgedAppIcon(appInfo4.pkg, appInfo4.uid);
                Context context = listIcon.getContext();
                AppInfo appInfo5 = this.appInfo;
                // Same rule as the dock branch: the washed-out badged icon is used only when the
                // package is suspended and a badged icon exists.
                if (WorkProfileUtils.isPackageSuspended(context, appInfo5.pkg, UserUtils.getUserIdByUid(appInfo5.uid)) && badgedAppIcon != null) {
                    listIcon.setImageBitmap(ImageLoader.toWashedOutBitmap(ImageLoader.drawableToBitmapWithConfig(badgedAppIcon, Bitmap.Config.ARGB_8888)));
                } else {
                    ImageLoader.displayImageWithDrawableFallback("pkg_work_profile://" + this.appInfo.pkg + "?userId=" + UserUtils.getUserIdByUid(this.appInfo.uid), listIcon, ImageLoader.previewOptions, listIcon.getContext().getDrawable(R.drawable.app_package_item_image_loader_display_image_with_drawable_fallback));
                }
            }
            imageView = listIcon;
        } else {
            imageView = null;
        }
        if (imageView != null) {
            // Holders of other types get neither an icon nor a description.
            imageView.setContentDescription(this.contentDescription);
        }
    }
}
