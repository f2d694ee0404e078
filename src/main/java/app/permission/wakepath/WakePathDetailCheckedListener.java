/*
 * Forwards each checked-state change of a compound button to the stored fragment's
 * onSwitchChanged.
 */
package app.permission.wakepath;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.miui.permcenter.wakepath.WakePathDetailFragment;

public final class WakePathDetailCheckedListener implements OnCheckedChangeListener {
    public final WakePathDetailFragment fragment;

    public WakePathDetailCheckedListener(WakePathDetailFragment wakePathDetailFragment) {
        this.fragment = wakePathDetailFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        this.fragment.onSwitchChanged(compoundButton, z);
    }
}
