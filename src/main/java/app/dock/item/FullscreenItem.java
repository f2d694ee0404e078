/*
 * Action shortcut that opens the wrapped app full screen. After the base click queues its
 * analytics report, a click on a list holder brings an already running task for the package and
 * user to the front. Otherwise it starts the delegate's intent as that user in a new task.
 */
package app.dock.item;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.utils.UserUtils;
import com.miui.soltezo.utils.TopActivityUtils;

import soltezo.ui.ItemViewHolder;
import com.miui.securitycenter.R;

public class FullscreenItem extends ActionItem {
    public FullscreenItem(DockItem dockItem) {
        super(dockItem);
    }

    @Override
    protected String getTitle(Context context) {
        return context.getString(R.string.side_bar_analytics_shortcut_string);
    }

    @Override
    public void onClick(RecyclerView.ViewHolder viewHolder) {
        super.onClick(viewHolder);
        String str = this.tag;
        // getUserId is the raw uid for an app delegate and -1 otherwise, so the logged number is a
        // uid.
        Log.i(str, "onClick: fullscreen is click" + getUserId());
        if (viewHolder instanceof ItemViewHolder) {
            // Converts the uid from getUserId into a user id for the running-task check and the
            // bring-to-front call.
            int userIdByUid = UserUtils.getUserIdByUid(getUserId());
            if (TopActivityUtils.isTaskRunning(getPackageName(), userIdByUid)) {
                TopActivityUtils.bringTaskToFront(getPackageName(), userIdByUid);
                return;
            }
            Intent createIntent = createIntent();
            // A delegate that is neither an app nor a quick-entry model yields no intent, so only
            // an error is logged.
            if (createIntent == null) {
                Log.e(this.tag, "startActivityWithPackageName failed");
                return;
            }
            // setFlags replaces any flags the intent already carried, leaving only NEW_TASK.
            createIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            TopActivityUtils.startActivityAsUser(((ItemViewHolder) viewHolder).getContext(), createIntent, getUserId());
        }
    }
}
