/*
 * Action shortcut that opens the wrapped app in split screen. The constructor sets enabled from
 * TopActivityUtils.isSplitComponent for the delegate's intent, and leaves it true when there is no
 * intent. A click queues the base analytics, then a SplitRunnable that reports a multi-window
 * enter. On a list holder it also queues a SplitLaunchRunnable on the foreground queue to launch
 * the intent in split mode.
 */
package app.dock.item;

import melveNo.TaskScheduler;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.utils.UserUtils;
import com.miui.soltezo.utils.TopActivityUtils;

import app.sidebar.SideBarAnalytics;
import soltezo.ui.ItemViewHolder;
import com.miui.securitycenter.R;

public class SplitItem extends ActionItem {
    public SplitItem(DockItem dockItem) {
        super(dockItem);
        Intent createIntent = createIntent();
        if (createIntent != null) {
            // Only the component of the intent is checked; a delegate with no intent keeps the
            // default enabled value of true.
            this.enabled = TopActivityUtils.isSplitComponent(createIntent.getComponent());
        }
    }

    @Override
    protected String getTitle(Context context) {
        return context.getResources().getString(R.string.dock_short_cut_menu_desc_res);
    }

    @Override
    public void onClick(RecyclerView.ViewHolder viewHolder) {
        super.onClick(viewHolder);
        Log.i(this.tag, "onClick: splite is click");
        TaskScheduler.getInstance().runLight(new SplitRunnable(this));
        if (viewHolder instanceof ItemViewHolder) {
            // The launch happens when the task is not running, or on every release above API level
            // 34 (UPSIDE_DOWN_CAKE). Only a running task on API 34 or lower falls through to the
            // log below.
            if (!TopActivityUtils.isTaskRunning(getPackageName(), UserUtils.getUserIdByUid(getUserId())) || Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                Intent createIntent = createIntent();
                if (createIntent == null) {
                    Log.e(this.tag, "startActivityWithPackageName failed");
                    return;
                }
                // The intent is built here on the click path and handed over with the holder, for
                // launchSplit to use later.
                TaskScheduler.getInstance().runForeground(new SplitLaunchRunnable(this, viewHolder, createIntent));
                return;
            }
            Log.i(this.tag, "onClick: isInSplit!!!");
        }
    }

    public static void dispatchSplit(SplitItem splitItem) {
        splitItem.toggleSplit();
    }

    public static void launchSplit(SplitItem splitItem, RecyclerView.ViewHolder viewHolder, Intent intent) {
        splitItem.startSplitActivity(viewHolder, intent);
    }

    private void toggleSplit() {
        SideBarAnalytics.reportMultiWindowEnter(getPackageName());
    }

    private void startSplitActivity(RecyclerView.ViewHolder viewHolder, Intent intent) {
        // Casts to ItemViewHolder, which holds because only the list-holder branch of onClick
        // queues this launch.
        TopActivityUtils.launchSplitActivity(((ItemViewHolder) viewHolder).getContext(), intent, getUserId());
    }
}
