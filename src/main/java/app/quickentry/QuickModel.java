/*
 * Wraps a QuickInfo as a dock or sidebar item: bindView fills the icon, title and state of
 * whichever view holder type is shown, and onClick decides what a tap does. A tap either runs a
 * memory clean for the special ids, brings an already running app forward, or builds an intent
 * from the action type and starts it from the tapped view. After a start attempt, the click is
 * reported on a background task through ItemClickTask and dispatchClick. Native, local and
 * deeplink entries launch a package activity, and H5 entries open their uri in a browser.
 */
package app.quickentry;

import dock.quickapp.DockSidebarAdapter;

import app.dock.item.DockItem;
import model.AddedItem;

import app.util4.CleanMemoryHelper;
import app.util4.DockIntentUtils;
import app.util4.ShorthandUtils;

import app.sidebar.SideBarAnalytics;

import app.common.TouchFeedback;

import melveNo.TaskScheduler;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.MiuiVersionUtils;
import com.miui.common.utils.AppListUtils;
import com.miui.common.utils.ImageLoader;
import com.miui.common.utils.PackageUtils;
import com.miui.dock.edit.DockEditAdapter;
import com.miui.dock.edit.DockTileAdapter;
import com.miui.soltezo.utils.TopActivityUtils;
import com.miui.securitycenter.Application;

import java.util.ArrayList;
import java.util.List;

import miui.os.Build;

import booster.GameBoosterState;
import com.miui.securitycenter.R;

public class QuickModel implements AddedItem {
    // Entry ids that trigger a memory clean instead of a launch when their package is installed
    private static List specialIds = new ArrayList();

    static {
        specialIds.add("131");
        specialIds.add("132");
    }

    /**
     * The record this model reads from; nothing here replaces it after construction.
     */
    private QuickInfo quickInfo;

    public QuickModel(QuickInfo quickInfo) {
        this.quickInfo = quickInfo;
    }

    /**
     * Entry point for ItemClickTask, which lets the task reach the private reportClick.
     */
    public static void dispatchClick(QuickModel model, RecyclerView.ViewHolder holder) {
        model.reportClick(holder);
    }

    /**
     * Returns a model only for the action types this class can launch (NATIVE, LOCAL, DEEPLINK,
     * H5). QUICKAPP, SUMULATION, LOCALSDK and NONE yield null, so callers must handle a null
     * result.
     */
    public static QuickModel create(QuickInfo quickInfo) {
        switch (quickInfo.actionType) {
            case NATIVE:
            case LOCAL:
            case DEEPLINK:
            case H5:
                return new QuickModel(quickInfo);
        }
        return null;
    }

    /**
     * Picks the browser for H5 entries. On international builds the global browser package wins if
     * it is installed, otherwise com.android.browser is used. Returns null when neither is
     * installed, which leaves the view intent without a package.
     */
    private String resolveBrowserPackage(Context context) {
        if (Build.IS_INTERNATIONAL_BUILD) {
            if (PackageUtils.isPackageInstalled(context, "com.mi.globalbrowser"))
                return "com.mi.globalbrowser";
        }
        if (PackageUtils.isPackageInstalled(context, "com.android.browser"))
            return "com.android.browser";
        return null;
    }

    @Override
    public void onClick(RecyclerView.ViewHolder holder) {
        // Only sidebar holders launch anything; taps through other holder types are ignored, as
        // are entries with no package name.
        if (!(holder instanceof DockSidebarAdapter.DockItemViewHolder)) {
            return;
        }
        if (TextUtils.isEmpty(this.quickInfo.packageName)) {
            return;
        }
        Context context = holder.itemView.getContext();
        // For ids 131 and 132 with their package installed, the tap cleans memory and skips both
        // the launch and the click report.
        if (this.specialIds.contains(this.quickInfo.id)) {
            if (PackageUtils.isPackageInstalled(context, this.quickInfo.packageName)) {
                CleanMemoryHelper.getInstance().cleanMemory(context, this.quickInfo.id);
                return;
            }
        }
        // On versions not above 14, TopActivityUtils is checked first. A package that should move
        // to front is brought forward instead of launched, and an intercepted launch ends the tap;
        // neither path reports the click. Each getUid call runs a fresh package lookup.
        if (!MiuiVersionUtils.isVersionAbove14()) {
            if (TopActivityUtils.shouldMoveToFront(this.quickInfo.packageName, getUid(context))) {
                TopActivityUtils.moveToFront(context, this.quickInfo.packageName, getUid(context));
                return;
            }
            if (TopActivityUtils.isLaunchIntercepted(this.quickInfo.packageName, getUid(context))) {
                return;
            }
        }

        // The start happens only when the package is installed, but the click report below is
        // scheduled either way.
        if (PackageUtils.isPackageInstalled(context, this.quickInfo.packageName))
            dispatchStart(((DockSidebarAdapter.DockItemViewHolder) holder).itemView, context);
        // Reporting runs later through ItemClickTask on TaskScheduler's light runner rather than
        // inline.
        TaskScheduler.getInstance().runLight(new ItemClickTask(this, holder));
    }

    private void reportClick(RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        // The reported position is the adapter position shifted back by two when shorthand is
        // available; e.g. adapter position 5 is reported as 3.
        if (ShorthandUtils.isShorthandAvailable(Application.getInstance()))
            position -= 2;
        SideBarAnalytics.reportSideBarClick(position, this.quickInfo.packageName,
                this.quickInfo.name, false, 0, "function");
    }

    /**
     * Binds by holder type. Tile holders get the icon with a drawable fallback. Edit holders also
     * get the title, touch feedback and a state background. Sidebar holders load an icon that may
     * be a GIF. Any matched holder gets the title as the icon's content description.
     */
    @Override
    public void bindView(RecyclerView.ViewHolder holder) {
        ImageView iconView = null;
        if (holder instanceof DockTileAdapter.TileViewHolder) {
            iconView = ((DockTileAdapter.TileViewHolder) holder).iconView;
            ImageLoader.displayImageWithDrawableFallback(quickInfo.icon,
                    iconView, ImageLoader.styledIconOptions,
                    iconView.getContext().getDrawable(R.drawable.app_package_item_image_loader_display_image_with_drawable_fallback));
        } else if (holder instanceof DockEditAdapter.EditViewHolder) {
            DockEditAdapter.EditViewHolder editViewHolder = (DockEditAdapter.EditViewHolder) holder;
            iconView = editViewHolder.icon;
            editViewHolder.title.setText(quickInfo.title);
            ImageLoader.displayImageWithDrawableFallback(quickInfo.icon,
                    iconView, ImageLoader.styledIconOptions,
                    iconView.getContext().getDrawable(R.drawable.app_package_item_image_loader_display_image_with_drawable_fallback));
            TouchFeedback.showWithAnimation(iconView);
            // The item view's tag must already be a Boolean here. It selects both the background
            // and the matching content description, and a missing tag would fail on unboxing.
            editViewHolder.backgroundView.setBackgroundResource(
                    (Boolean) holder.itemView.getTag()
                            ? R.drawable.app_package_item_state_view_background_resource : R.drawable.app_package_item_state_view_background_resource_2);
            editViewHolder.backgroundView.setContentDescription(
                    (Boolean) holder.itemView.getTag()
                            ? Application.getInstance().getString(R.string.app_package_item_state_view_content_description)
                            : Application.getInstance().getString(R.string.app_package_item_state_view_content_description_2)
            );
        } else if (holder instanceof DockSidebarAdapter.DockItemViewHolder) {
            iconView = ((DockSidebarAdapter.DockItemViewHolder) holder).icon;
            ImageLoader.displayImageMaybeGif(quickInfo.icon,
                    iconView, ImageLoader.styledIconOptions);
        }
        // iconView stays null for unrecognised holders, which are left untouched.
        if (iconView != null) {
            iconView.setContentDescription(quickInfo.title);
        }
    }

    /**
     * Builds the intent without starting it. Launch-style types reuse buildLaunchIntent, which may
     * return null; H5 gets a browser view intent; any other type gets an empty Intent.
     */
    public Intent createIntent(Context context) {
        switch (this.quickInfo.actionType) {
            case NATIVE:
            case LOCAL:
            case DEEPLINK:
                return buildLaunchIntent(context);
            case H5:
                String pkg = resolveBrowserPackage(context);
                return buildViewIntent(pkg);
        }
        return new Intent();
    }

    public QuickInfo getQuickInfo() {
        return quickInfo;
    }

    /**
     * NEW_TASK lets the activity start from a non-activity context, and MULTIPLE_TASK allows a
     * separate task per launch. The package is pinned only when a browser was found; otherwise the
     * system resolves any handler for the uri.
     */
    private Intent buildViewIntent(String pkg) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        intent.setData(Uri.parse(this.quickInfo.uri));
        if (!TextUtils.isEmpty(pkg)) {
            intent.setPackage(pkg);
        }
        return intent;
    }

    /**
     * Looks up the package's launchable activity and returns its app uid, or -1 when nothing
     * resolves.
     */
    public int getUid(Context context){
        ResolveInfo resolveInfo = AppListUtils.queryResolveInfo(context, quickInfo.packageName);
        int uid = -1;
        if (resolveInfo != null) {
            uid = resolveInfo.activityInfo.applicationInfo.uid;
        }
        Log.d("QuickModel", "getUid: uid = " + uid);
        return uid;
    }

    /**
     * Tries the uri first, then the package. A non-empty uri other than the literal text "null"
     * goes through DockIntentUtils.obtainIntent. Otherwise the package's launcher intent is used,
     * which is null when the package has no launcher activity.
     */
    private Intent buildLaunchIntent(Context context) {
        String uri = this.quickInfo.uri;
        String pkg = this.quickInfo.packageName;
        String id = this.quickInfo.id;
        String activityName = this.quickInfo.className;

        Intent intent = null;
        if (!TextUtils.isEmpty(uri) && !"null".equals(uri)) {
            Log.i("QuickModel", "startNativeActivity by uri, id: " + id + ", uri = " + uri);
            intent = DockIntentUtils.obtainIntent(uri, pkg, this.quickInfo.action, this.quickInfo.title);
        } else if (!TextUtils.isEmpty(pkg)) {
            Log.i("QuickModel", "startFunction by packageName, id: " + id + ", package: " + pkg + ", class: " + activityName);
            intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        }
        // The package is always pinned, and a non-empty className overrides the component; e.g.
        // package p with class c targets exactly p/c.
        if (intent != null) {
            intent.setPackage(pkg);
            if (!TextUtils.isEmpty(activityName)) {
                intent.setComponent(new ComponentName(pkg, activityName));
            }
        }
        // pkg must be non-null once an intent exists; onClick ensures this by returning early on
        // an empty package. The two GameBoosterState packages get MULTIPLE_TASK so they open in
        // their own task.
        if (intent != null
                && (pkg.equals(GameBoosterState.PRIMARY_MULTI_TASK_PACKAGE) || pkg.equals(GameBoosterState.SECONDARY_MULTI_TASK_PACKAGE))) {
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        }
        return intent;
    }

    /**
     * Routes by action type to the package launch or the browser start; NONE and the other types
     * do nothing.
     */
    protected void dispatchStart(View anchor, Context context) {
        switch (this.quickInfo.actionType) {
            case NATIVE:
            case LOCAL:
            case DEEPLINK:
                startForShortcut(anchor, context);
                return;
            case H5:
                startViaBrowser(anchor, context);
                return;
        }
    }

    /**
     * Any exception from building or starting the intent is logged and swallowed, so a failed
     * launch does not reach the click handler. A null intent is only logged.
     */
    private void startForShortcut(View anchor, Context context) {
        try {
            Intent intent = buildLaunchIntent(context);
            if (intent != null) {
                Log.i("QuickModel", "getComponent = " + intent.getComponent());
                TopActivityUtils.startActivityFromView(anchor, context, intent, this.quickInfo.packageName, getUid(context));
            } else {
                Log.w("QuickModel", "startActivityForShortcut, intent is null!");
            }
        } catch (Exception e) {
            Log.e("QuickModel", "startActivityForShortcut error:", e);
        }
    }

    /**
     * Starts the uri view intent under the chosen browser package. The uid passed is still looked
     * up from quickInfo.packageName, not from the browser. Exceptions are logged and swallowed.
     */
    private void startViaBrowser(View anchor, Context context) {
        try {
            String pkg = resolveBrowserPackage(context);
            TopActivityUtils.startActivityFromView(anchor, context, buildViewIntent(pkg), pkg, getUid(context));
        } catch (Exception e) {
            Log.e("QuickModel", "start activity error", e);
        }
    }

}
