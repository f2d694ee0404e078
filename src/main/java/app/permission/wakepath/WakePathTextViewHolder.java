/*
 * Holds a list row whose only looked-up child is a title view. It is found once in the constructor
 * and handed out through getTitleView; a layout without that id makes the getter return null.
 */
package app.permission.wakepath;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import com.miui.securitycenter.R;

public final class WakePathTextViewHolder extends ViewHolder {
    private final View rootView;
    private final TextView titleView;

    public WakePathTextViewHolder(View view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "view");
        this.rootView = view;
        this.titleView = (TextView) view.findViewById(R.id.wake_path_text_view_holder_title_view);
    }

    public final TextView getTitleView() {
        return this.titleView;
    }
}
