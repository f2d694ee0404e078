package app.permission.wakepath;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class WakePathHintViewHolder extends ViewHolder {
    private final View rootView;
    private final TextView titleView;

    /**
     * The text is fixed when the holder is built, and there is no getter, so bound data never
     * changes this row.
     */
    public WakePathHintViewHolder(View view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "view");
        this.rootView = view;
        View findViewById = view.findViewById(2131428270);
        ((TextView) findViewById).setText(findViewById.getContext().getText(2131893661));
        Intrinsics.checkNotNullExpressionValue(findViewById, "apply(...)");
        this.titleView = (TextView) findViewById;
    }
}
