/*
 * Keeps the child views of one app row so a RecyclerView adapter can fill them without repeated
 * lookups. The constructor finds the icon, arrow, title, subtitle and divider once in the given
 * item view, and the getters hand them out.
 */
package app.permission.wakepath;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import com.miui.securitycenter.R;

public final class WakePathAppViewHolder extends ViewHolder {
    private final ImageView arrowView;
    private final View dividerView;
    private final ImageView iconView;
    private final View rootView;
    private final TextView subtitleView;
    private final TextView titleView;

    /**
     * Each lookup result is cast. An id bound to a different view type throws ClassCastException
     * here, while a missing id leaves that field, and its getter's result, null.
     */
    public WakePathAppViewHolder(View view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "view");
        this.rootView = view;
        this.iconView = (ImageView) view.findViewById(R.id.wake_path_app_view_holder_icon_view);
        this.arrowView = (ImageView) view.findViewById(R.id.wake_path_app_view_holder_arrow_view);
        this.titleView = (TextView) view.findViewById(R.id.wake_path_app_view_holder_title_view);
        this.subtitleView = (TextView) view.findViewById(R.id.wake_path_app_view_holder_subtitle_view);
        this.dividerView = view.findViewById(R.id.wake_path_app_view_holder_divider_view);
    }

    public final ImageView getArrowView() {
        return this.arrowView;
    }

    public final View getDividerView() {
        return this.dividerView;
    }

    public final ImageView getIconView() {
        return this.iconView;
    }

    public final TextView getSubtitleView() {
        return this.subtitleView;
    }

    public final TextView getTitleView() {
        return this.titleView;
    }
}
