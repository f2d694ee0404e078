/*
 * Holds a list row that shows a fixed hint. The constructor finds the title view in the item view
 * and sets its text from a string resource once, so binding has nothing left to fill.
 */
package app.permission.wakepath;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import com.miui.securitycenter.R;

public final class WakePathHintViewHolder extends ViewHolder {
    private final View rootView;
    private final TextView titleView;

    public WakePathHintViewHolder(View view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "view");
        this.rootView = view;
        View findViewById = view.findViewById(R.id.auto_start_adapter_title_view);
        ((TextView) findViewById).setText(findViewById.getContext().getText(R.string.wake_path_hint_view_holder_text));
        // This check runs after setText, so a missing title view fails in the setText call before
        // reaching it.
        Intrinsics.checkNotNullExpressionValue(findViewById, "apply(...)");
        this.titleView = (TextView) findViewById;
    }
}
