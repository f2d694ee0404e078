/*
 * Dock entry that opens the app-edit screen. onClick passes the holder's context and adapter
 * position to startEditActivity. That method starts DockAppEditActivity in a new task with a
 * custom animation, then queues a DockEditRunnable on the light queue. The runnable calls
 * applyPosition, which reports the click, shifting the position by 2 when shorthand is available.
 * bindView sets the edit icon and its description on dock or list holders.
 */
package app.dock.item;

import melveNo.TaskScheduler;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.dock.edit.DockAppEditActivity;
import com.miui.securitycenter.Application;

import app.sidebar.SideBarAnalytics;
import app.util4.ShorthandUtils;
import dock.quickapp.DockSidebarAdapter.DockItemViewHolder;
import soltezo.ui.ItemViewHolder;
import com.miui.securitycenter.R;

public class DockEditItem extends BaseItem {
    private void startEditActivity(Context context, int position) {
        try {
            Intent intent = new Intent(context, DockAppEditActivity.class);
            // NEW_TASK lets the start succeed even when the context is not an Activity; without
            // it, such a context throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The two numbers are the enter and exit animation resource ids that
            // makeCustomAnimation expects.
            context.startActivity(intent, ActivityOptions.makeCustomAnimation(context, 2130772102, 2130772103).toBundle());
            // Queued only after startActivity returns, so if the start throws, the catch below
            // skips the analytics report too.
            TaskScheduler.getInstance().runLight(new DockEditRunnable(position));
        } catch (Exception unused) {
        }
    }

    public static void applyPosition(int position) {
        applyPositionOffset(position);
    }

    private static void applyPositionOffset(int position) {
        int reportedPosition;
        if (ShorthandUtils.isShorthandAvailable(Application.getInstance())) {
            // Example: adapter position 4 is reported as 2 when shorthand is available, and as 4
            // otherwise.
            reportedPosition = position - 2;
        } else {
            reportedPosition = position;
        }
        // Reported with an empty package, the flag true, source -1 and the kind "nothing", unlike
        // DockAppItem's app clicks.
        SideBarAnalytics.reportSideBarClick(reportedPosition, "", null, true, -1, "nothing");
    }

    @Override
    public void onClick(RecyclerView.ViewHolder viewHolder) {
        startEditActivity(viewHolder.itemView.getContext(), viewHolder.getAdapterPosition());
    }

    @Override
    public void bindView(RecyclerView.ViewHolder viewHolder) {
        View view;
        if (viewHolder instanceof DockItemViewHolder) {
            DockItemViewHolder dockItemViewHolder = (DockItemViewHolder) viewHolder;
            ImageView imageView = dockItemViewHolder.icon;
            imageView.setImageResource(R.drawable.dock_edit_item_image_resource);
            // The cast requires the icon's parent to be a FrameLayout; any other parent type makes
            // this throw ClassCastException.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            // The margin comes from application resources rather than the holder's context.
            layoutParams.bottomMargin = ((Context) Application.getInstance()).getResources().getDimensionPixelOffset(R.dimen.dock_edit_item_bottom_margin);
            imageView.setLayoutParams(layoutParams);
            view = imageView;
        } else if (viewHolder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
            view = (View) itemViewHolder.findViewById(R.id.placeholder_item_view_utils_visibility_value_2);
            // The instanceof test also rejects a null lookup; the view is still set as the
            // description target if it is a non-image view.
            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(R.drawable.dock_edit_item_image_resource);
            }
        } else {
            view = null;
        }
        if (view != null) {
            view.setContentDescription(viewHolder.itemView.getContext().getString(R.string.dock_edit_item_content_description));
        }
    }
}
