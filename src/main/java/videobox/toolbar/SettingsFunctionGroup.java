/*
 * Shows one settings entry in the toolbox: bindView hides the title, battery and subtitle views,
 * shows the root and routes root clicks through SettingsItemClickListener to the item listener,
 * while onClick opens the video box settings screen.
 */
package videobox.toolbar;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.feature2.ToolMode;
import o4.VideoBoxContainerAdapter.ContainerViewHolder;
import com.miui.securitycenter.R;

public class SettingsFunctionGroup extends ToolContainerItem {

    public SettingsFunctionGroup(String title, ToolMode mode) {
        super(title, mode);
    }

    public static void dispatchSettingsClick(SettingsFunctionGroup group, ToolboxItem.ItemClickListener listener, int position, View v) {
        group.handleClick(listener, position, v);
    }

    private void handleClick(ToolboxItem.ItemClickListener listener, int position, View v) {
        if (listener != null) {
            listener.onItemClick(this, v, position);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent("com.miui.soltezo.action.VIDEOBOX_SETTINGS");
        // NEW_TASK lets the start work from a view context that is not an Activity; CLEAR_TOP
        // removes activities above an existing settings screen in its task.
        intent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
        Context context = v.getContext();
        context.startActivity(intent);
    }

    @Override
    public void bindView(int position, View v, ToolboxItem.ItemClickListener listener) {
        if (v == null) {
            return;
        }
        if (v.getTag() == null) {
            return;
        }
        ContainerViewHolder holder = (ContainerViewHolder) v.getTag();

        // A holder without a root view is left untouched.
        if (holder.root == null) return;
        holder.titleView.setVisibility(View.GONE);
        holder.batteryView.setVisibility(View.GONE);
        holder.subtitleView.setVisibility(View.GONE);
        holder.root.setVisibility(View.VISIBLE);
        holder.root.setOnClickListener(new SettingsItemClickListener(this, listener, position));
    }

    @Override
    public int getLayoutId() {
        return R.layout.settings_function_group_layout_id;
    }
}
