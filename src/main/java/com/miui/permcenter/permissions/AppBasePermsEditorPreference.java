/*
 * Base preference row that stores a permission's mode, id, lock flag and enabled flag for
 * subclasses to read while binding. It starts at mode 2, id 0, enabled and unlocked, with its own
 * layout.
 */
package com.miui.permcenter.permissions;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;
import com.miui.securitycenter.R;

public class AppBasePermsEditorPreference extends Preference {
    protected boolean enabled;
    protected boolean locked;
    protected int mode;
    protected long permId;

    public AppBasePermsEditorPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mode = 2;
        permId = 0;
        enabled = true;
        locked = false;
        setLayoutResource(R.layout.app_base_perms_editor_preference_layout_resource);
    }

    public boolean isLocked() {
        return locked;
    }

    public final int getMode() {
        return mode;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public final void setMode(int mode) {
        this.mode = mode;
        // Of the setters here, only this one requests a rebind itself; setLocked and setPermId
        // just store the value until the next bind.
        notifyChanged();
    }

    public final void setPermId(long permId) {
        this.permId = permId;
    }

    @Override
    public final void setEnabled(boolean enabled) {
        // The flag is kept in a field so subclasses can read it during binding, and it is still
        // passed on to the superclass.
        this.enabled = enabled;
        super.setEnabled(enabled);
    }
}
