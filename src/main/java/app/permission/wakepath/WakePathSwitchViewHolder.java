package app.permission.wakepath;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import miuix.slidingwidget.widget.SlidingSwitch;

public final class WakePathSwitchViewHolder extends ViewHolder {
    private final View rootView;
    private final TextView summaryView;
    private final SlidingSwitch switchView;
    private final TextView titleView;

    /**
     * The title text is set once here from a fixed resource. Callers change only the summary and
     * the switch.
     */
    public WakePathSwitchViewHolder(View view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "view");
        this.rootView = view;
        View findViewById = view.findViewById(2131430847);
        ((TextView) findViewById).setText(findViewById.getContext().getText(2131893660));
        Intrinsics.checkNotNullExpressionValue(findViewById, "apply(...)");
        this.titleView = (TextView) findViewById;
        View findViewById2 = view.findViewById(2131430846);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        this.summaryView = (TextView) findViewById2;
        View findViewById3 = view.findViewById(2131429667);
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
