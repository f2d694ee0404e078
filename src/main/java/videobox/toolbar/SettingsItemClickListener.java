/*
 * Keeps the owner, item listener and bound position from construction, and routes each click
 * through the static dispatcher because handleClick is private.
 */
package videobox.toolbar;

import android.view.View;
import android.view.View.OnClickListener;

// Forwards clicks on the settings entry to the owning SettingsFunctionGroup.
public final class SettingsItemClickListener implements OnClickListener {
    public final SettingsFunctionGroup owner;
    public final ToolboxItem.ItemClickListener callback;
    public final int position;

    public SettingsItemClickListener(SettingsFunctionGroup owner, ToolboxItem.ItemClickListener callback, int position) {
        this.owner = owner;
        this.callback = callback;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        SettingsFunctionGroup.dispatchSettingsClick(owner, callback, position, v);
    }
}
