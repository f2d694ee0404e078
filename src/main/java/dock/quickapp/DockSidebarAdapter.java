/*
 * RecyclerView adapter for the dock sidebar icons. It inflates one icon layout for every view
 * type, lets each DockItem bind its own view, and wires tap and long-press listeners that call
 * back into the static dispatch methods here. A tap first closes an open shortcut menu; otherwise
 * it runs the item's click and then notifies the optional OnItemClickListener. A long press queues
 * a drag report and starts drag-and-drop. Items attached to the window are recorded in a list that
 * callers read and clear.
 */
package dock.quickapp;

import app.animation2.PressFeedbackHelper;

import app.dock.DockWindowManager;
import app.dock.icon.DockItemDragController;
import app.dock.item.DockAppItem;
import app.dock.item.DockEditItem;
import app.dock.item.DockItem;
import app.dock.item.DockItemRecord;
import app.dock.item.NotesItem;
import app.dock.item.PlaceholderItem;
import app.quickentry.QuickModel;
import app.sidebar.SideBarAnalytics;
import app.util4.ShorthandUtils;

import freeform.FreeformSupport;

import com.miui.dock.sidebar.SidebarWrapper;
import com.miui.soltezo.utils.TopActivityUtils;
import com.miui.soltezo.utils.SplitScreenUtils;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import com.miui.common.utils.ToastUtils;

import melveNo.TaskScheduler;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DockSidebarAdapter extends RecyclerView.Adapter {
    /**
     * Holds the caller's list by reference, so changes the caller makes are seen by getItemCount
     * and bindItem.
     */
    private List<DockItem> items = new ArrayList<>();
    /**
     * Records of attached items, filled by recordAttachedItem, read through getAttachedItems, and
     * emptied only by clearAttachedItems.
     */
    private final List<DockItemRecord> attachedItems = new ArrayList<>();
    /**
     * Passed to each drag controller; holder backgrounds use isDockMode() instead, which reads the
     * live panel state.
     */
    private final boolean dockMode;
    private final DockWindowManager dockSettings;
    private OnItemClickListener itemClickListener;
    private final SidebarWrapper dockManager;

    /**
     * The window controller is fetched once here, so later calls keep using the controller the
     * manager had at construction.
     */
    public DockSidebarAdapter(SidebarWrapper manager, List<DockItem> items, boolean dockMode) {
        this.items = items;
        this.dockMode = dockMode;
        this.dockManager = manager;
        this.dockSettings = manager.getWindowController();
    }

    /**
     * Static entry points used by the listener classes; each one forwards to the matching private
     * method.
     */
    public static boolean dispatchItemLongClick(DockSidebarAdapter adapter, int position, DockItem item, View view) {
        return adapter.showItemMenu(position, item, view);
    }

    public static void dispatchItemStat(int position, DockItem item) {
        sendItemStat(position, item);
    }

    public static void dispatchItemClick(DockSidebarAdapter adapter, DockItem item, DockItemViewHolder holder, View view) {
        adapter.handleItemClick(item, holder, view);
    }

    /**
     * Reads whether the dock panel is shown; any exception is logged and treated as not shown, so
     * new holders then get the non-landscape background.
     */
    private boolean isDockMode() {
        try {
            return dockSettings.getPanelStateHolder().isDockShown();
        } catch (Exception e) {
            Log.e("GlobalDockAdapter", "isDockMode: " + e);
            return false;
        }
    }

    /**
     * Package name for reports and records: taken from app info for app items and from quick info
     * for quick functions, and empty for any other type.
     */
    private static String getItemPackageName(DockItem item) {
        if (item instanceof DockAppItem) {
            return ((DockAppItem) item).getAppInfo().pkg;
        } else if (item instanceof QuickModel) {
            return ((QuickModel) item).getQuickInfo().packageName;
        } else {
            return "";
        }
    }

    /**
     * An open shortcut menu absorbs the tap, which dismisses it, and neither the item nor the
     * listener runs. In split-screen mode, a tap is blocked with a toast unless freeform windows
     * are allowed. A null item skips both checks but still notifies the listener.
     */
    private void handleItemClick(DockItem item, DockItemViewHolder holder, View view) {
        if (dockSettings.isShortCutMenuShow()) {
            dockSettings.dismissShortCutMenu();
            return;
        }
        if (item != null) {
            Context context = view.getContext();
            if (SplitScreenUtils.isSplitScreenMode()) {
                if (!FreeformSupport.isFreeformAllowed(context)) {
                    ToastUtils.showToast(context, R.string.miuix_appcompat_stop_freeform_mode_first_hint);
                    return;
                }
            }
            item.onClick(holder);
        }
        if (itemClickListener != null) {
            itemClickListener.onItemClicked(view);
        }
    }

    /**
     * App items report their package, no category, the user taken from their uid, and type "app".
     * Any other item is cast to QuickModel, so it must be one, and reports its quick id with user
     * 0.
     */
    private static void sendItemStat(int position, DockItem item) {
        String category;
        // The shorthand entries take the first two slots when available.
        int statPosition = ShorthandUtils.isShorthandAvailable(Application.getInstance()) ? position - 2 : position;
        String packageName = getItemPackageName(item);
        boolean isApp = item instanceof DockAppItem;
        if (isApp) {
            category = null;
        } else {
            category = ((QuickModel) item).getQuickInfo().id;
        }
        int userId = isApp ? com.miui.common.utils.UserUtils.getUserId(((DockAppItem) item).getAppInfo().uid) : 0;
        SideBarAnalytics.reportSideBarDrag(statPosition, packageName, category, userId, isApp ? "app" : "function");
    }

    /**
     * Always returns true. The report is queued only when analytics are not disabled, and a new
     * controller for this item then runs beforeDrag followed by startDragAndDrop.
     */
    private boolean showItemMenu(int position, DockItem item, View view) {
        if (!TopActivityUtils.isAnalyticsDisabled()) {
            TaskScheduler.getInstance().runLight(new DockItemAttachRunnable(position, item));
        }
        DockItemDragController dragController = new DockItemDragController(dockManager, view, item, dockMode);
        dragController.beforeDrag();
        dragController.startDragAndDrop();
        return true;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Type 2 is a placeholder, 3 is notes, 4 is the edit button and 1 is everything else.
     * createItemHolder ignores the type and inflates the same layout for all of them.
     */
    @Override
    public int getItemViewType(int position) {
        DockItem item = items.get(position);
        if (item instanceof PlaceholderItem) {
            return 2;
        } else if (item instanceof NotesItem) {
            return 3;
        } else if (item instanceof DockEditItem) {
            return 4;
        } else {
            return 1;
        }
    }

    /**
     * After this, records are added again only as views attach.
     */
    public void clearAttachedItems() {
        attachedItems.clear();
    }

    /**
     * Each lifecycle callback casts to DockItemViewHolder, which holds because onCreateViewHolder
     * only creates that type.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((DockItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        recordAttachedItem((DockItemViewHolder) holder);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        releaseItem((DockItemViewHolder) holder);
    }

    public List<DockItemRecord> getAttachedItems() {
        return attachedItems;
    }

    /**
     * The item fills the holder first, then listeners are attached to the icon. The click listener
     * is set even for a null item. The long-click listener is set only for app and quick items,
     * and only when item drag is enabled.
     */
    public void bindItem(DockItemViewHolder holder, int position) {
        DockItem item = items.get(position);
        if (item != null) {
            item.bindView(holder);
        }
        if (holder.icon != null) {
            holder.icon.setOnClickListener(new DockItemClickListener(this, item, holder));
            if ((item instanceof DockAppItem || item instanceof QuickModel) && TopActivityUtils.isItemDragEnabled()) {
                holder.icon.setOnLongClickListener(new DockItemLongClickListener(this, position, item));
            }
            PressFeedbackHelper.applyTouchEffect(holder.icon);
        }
    }

    /**
     * The background drawable is picked from the live dock state when the holder is created, and
     * it is not changed on rebind.
     */
    public DockItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.miui_global_dock_item_icon, parent, false);
        return new DockItemViewHolder(view, isDockMode());
    }

    /**
     * Reached through onViewAttachedToWindow. It looks up the item by the holder's adapter
     * position and adds a record of package, quick id or null, position, user and type. Items of
     * other types add nothing.
     */
    public void recordAttachedItem(DockItemViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getAdapterPosition();
        DockItem item = items.get(position);
        String packageName = getItemPackageName(item);
        if (item instanceof DockAppItem) {
            if (!this.attachedItems.contains(item)) {
                this.attachedItems.add(new DockItemRecord(packageName, null, position, com.miui.common.utils.UserUtils.getUserId(((DockAppItem) item).getAppInfo().uid), "app"));
            }
        } else if (item instanceof QuickModel) {
            if (!this.attachedItems.contains(item)) {
                this.attachedItems.add(new DockItemRecord(packageName, ((QuickModel) item).getQuickInfo().id, position, 0, "function"));
            }
        }
    }

    /**
     * Clears the icon background when a holder is recycled, so the next bind starts without the
     * previous background.
     */
    public void releaseItem(DockItemViewHolder holder) {
        super.onViewRecycled(holder);
        holder.icon.setBackground(null);
    }

    /**
     * Optional; while it is null, taps run only the item's own click.
     */
    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClicked(View view);
    }

    /**
     * Holds the icon and its background view; the background resource is chosen once here from the
     * dockMode flag, using the landscape drawable when true.
     */
    public static class DockItemViewHolder extends RecyclerView.ViewHolder {
        public View background;
        public ImageView icon;

        public DockItemViewHolder(View itemView, boolean dockMode) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.dock_item_icon);
            View background = itemView.findViewById(R.id.dock_background);
            this.background = background;
            background.setBackgroundResource(dockMode ? R.drawable.global_dock_landscape_background : R.drawable.global_dock_background);
        }
    }
}
