/*
 * Caches the four child views of a usage row, an icon, a name text, a time text and a status icon,
 * so an adapter can bind them through getters without repeating the lookups.
 */
package app.privacy.usage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;
import com.miui.securitycenter.R;

public final class UsageItemViewHolder extends RecyclerView.ViewHolder {
    private final ImageView appIconView;
    private final TextView appNameView;
    private final TextView timeView;
    private final ImageView statusIconView;

    /**
     * Each lookup runs once here; findViewById returns null for an id missing from the layout,
     * which leaves that field null, and a view of another type fails on the cast.
     */
    public UsageItemViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
        this.appIconView = (ImageView) itemView.findViewById(R.id.usage_item_view_holder_app_icon_view);
        this.appNameView = (TextView) itemView.findViewById(R.id.usage_item_view_holder_app_name_view);
        this.timeView = (TextView) itemView.findViewById(R.id.usage_item_view_holder_time_view);
        this.statusIconView = (ImageView) itemView.findViewById(R.id.usage_item_view_holder_status_icon_view);
    }

    public final ImageView getStatusIconView() {
        return this.statusIconView;
    }

    public final TextView getTimeView() {
        return this.timeView;
    }

    public final ImageView getAppIconView() {
        return this.appIconView;
    }

    public final TextView getAppNameView() {
        return this.appNameView;
    }
}
