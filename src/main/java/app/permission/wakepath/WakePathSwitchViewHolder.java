/*
 * Holds a row with a title, a summary and a sliding switch. The constructor finds all three in the
 * item view and sets the title text once from a string resource. The summary and the switch are
 * exposed through getters so the adapter can fill them.
 */
package app.permission.wakepath;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import miuix.slidingwidget.widget.SlidingSwitch;
import com.miui.securitycenter.R;

public final class WakePathSwitchViewHolder extends ViewHolder {
    private final View rootView;
    private final TextView summaryView;
    private final SlidingSwitch switchView;
    private final TextView titleView;

    public WakePathSwitchViewHolder(View view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "view");
        this.rootView = view;
        View findViewById = view.findViewById(R.id.permission_apps_editor_title);
        ((TextView) findViewById).setText(findViewById.getContext().getText(R.string.wake_path_switch_view_holder_text));
        // This check runs after setText, so a missing title view fails in the setText call before
        // reaching it.
        Intrinsics.checkNotNullExpressionValue(findViewById, "apply(...)");
        this.titleView = (TextView) findViewById;
        View findViewById2 = view.findViewById(R.id.permission_apps_editor_summary);
        // The summary and switch lookups are checked before the cast, so a missing id throws here
        // with "findViewById(...)" in the message.
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        this.summaryView = (TextView) findViewById2;
        View findViewById3 = view.findViewById(R.id.permission_apps_editor_switch_view);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
        this.switchView = (SlidingSwitch) findViewById3;
    }

    public final TextView getSummaryView() {
        return this.summaryView;
    }

    public final SlidingSwitch getSwitch() {
        return this.switchView;
    }
}
