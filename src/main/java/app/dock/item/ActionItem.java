/*
 * Wraps another dock item, either an app entry or a quick-entry model, as an action shortcut, and
 * derives the launch intent, uid and package name from that wrapped item by its runtime type.
 * Subclasses supply the title and their own click handling. The base click only queues an
 * ItemBindTask on the scheduler's light queue. That task calls back into bindFromTask, which
 * reports a shortcut-click event with the package name and title. bindView draws the icon and
 * label from iconRes and descRes, and dims both when enabled is false.
 */
package app.dock.item;

import melveNo.TaskScheduler;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.soltezo.utils.TopActivityUtils;
import com.miui.securitycenter.Application;

import app.quickentry.QuickModel;
import app.sidebar.SideBarAnalytics;
import dock.edit.ui.AppInfo;
import soltezo.ui.ItemViewHolder;
import com.miui.securitycenter.R;

public abstract class ActionItem extends BaseItem {
    /**
     * The wrapped item. Its runtime type decides what createIntent, getUserId and getPackageName
     * return; any type other than DockAppItem or QuickModel gives null or -1.
     */
    protected DockItem delegate;
    public int iconRes;

    public boolean enabled = true;
    public int descRes;
    /**
     * Log tag taken from the runtime subclass name, so a FullscreenItem logs under
     * "FullscreenItem".
     */
    protected String tag = getClass().getSimpleName();

    protected abstract String getTitle(Context context);

    public ActionItem(DockItem dockItem) {
        this.delegate = dockItem;
    }

    protected Intent createIntent() {
        DockItem dockItem = this.delegate;
        if (dockItem instanceof DockAppItem) {
            AppInfo appInfo = ((DockAppItem) dockItem).getAppInfo();
            return TopActivityUtils.createLaunchIntent(appInfo.pkg, appInfo.activity);
        } else if (!(dockItem instanceof QuickModel)) {
            return null;
        } else {
            return ((QuickModel) dockItem).createIntent(Application.getInstance());
        }
    }

    /**
     * For an app delegate this returns the app's uid, not a converted user id; FullscreenItem and
     * SplitItem pass it through UserUtils.getUserIdByUid where they need a user id. Quick-entry
     * and other delegates give -1.
     */
    protected int getUserId() {
        DockItem dockItem = this.delegate;
        if (dockItem instanceof DockAppItem) {
            return ((DockAppItem) dockItem).getAppInfo().uid;
        }
        if (dockItem instanceof QuickModel) {
            return -1;
        }
        return -1;
    }

    public String getPackageName() {
        DockItem dockItem = this.delegate;
        if (dockItem instanceof DockAppItem) {
            return ((DockAppItem) dockItem).getAppInfo().pkg;
        }
        if (dockItem instanceof QuickModel) {
            return ((QuickModel) dockItem).getQuickInfo().packageName;
        }
        return null;
    }

    @Override
    public void onClick(RecyclerView.ViewHolder viewHolder) {
        TaskScheduler.getInstance().runLight(new ItemBindTask(this, viewHolder));
    }

    /**
     * Called by ItemBindTask. It binds no views: through showTitle it only reports the
     * shortcut-click analytics.
     */
    public static void bindFromTask(ActionItem actionItem, RecyclerView.ViewHolder viewHolder) {
        actionItem.showTitle(viewHolder);
    }

    private void showTitle(RecyclerView.ViewHolder viewHolder) {
        // The holder's itemView must be attached to a context, since the subclass resolves its
        // title string from it.
        SideBarAnalytics.reportShortcutClick(getPackageName(), getTitle(viewHolder.itemView.getContext()));
    }

    @Override
    public void bindView(RecyclerView.ViewHolder viewHolder) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
        ImageView imageView = (ImageView) itemViewHolder.findViewById(R.id.action_item_view);
        TextView textView = (TextView) itemViewHolder.findViewById(R.id.action_item_view_2);
        if (imageView != null) {
            imageView.setEnabled(this.enabled);
            // descRes serves both as the icon's spoken description here and as the label text
            // below, so one resource id keeps them consistent.
            imageView.setContentDescription(itemViewHolder.getContext().getString(this.descRes));
            imageView.setImageResource(this.iconRes);
            Drawable drawable2 = imageView.getDrawable();
            // Full opacity is 255. A disabled icon drops to 76, about 30 percent (76/255 ≈ 0.3),
            // matching the 0.3 alpha applied to the text below.
            int i = 255;
            if (!this.enabled) {
                i = 76;
            }
            drawable2.setAlpha(i);
        }
        if (textView != null) {
            textView.setEnabled(this.enabled);
            textView.setText(this.descRes);
            float f = 1.0f;
            if (!this.enabled) {
                f = 0.3f;
            }
            textView.setAlpha(f);
        }
        // The row itself also carries the enabled state, not only its icon and label.
        viewHolder.itemView.setEnabled(this.enabled);
    }
}
