/*
 * Shows a list of privacy apps in a RecyclerView, followed by one extra "add apps" row. setData
 * replaces the list and refreshes every row. onCreateViewHolder inflates a row and attaches the
 * click callback, and onBindViewHolder binds either an app or, at position items.size(), the add
 * entry. App rows load their icon through ImageLoader and their label through an AppInfoHelper
 * that is fetched lazily on first bind. Clicks report only a position, so the callback has to map
 * it back to an item with getItem.
 */
package app.privacy.apps;

import android.content.pm.PackageManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.cache2.AppInfoHelper;
import app.jalsaro.PrivacyAppInfo;

import com.miui.common.AppContextHolder;
import com.miui.common.utils.ImageLoader;
import com.miui.securitycenter.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class JalsaRoAdapter extends RecyclerView.Adapter<JalsaRoAdapter.AppViewHolder> {
    private static final ConstructorMarker markerInstance = new ConstructorMarker(null);
    private final Function1 itemCallback;
    /**
     * Filled on the first getValue through LazyManagerProvider, which calls getManager with the
     * application context from AppContextHolder.
     */
    private final Lazy managerLazy;
    private final List<PrivacyAppInfo> items = new ArrayList();

    public JalsaRoAdapter(Function1 itemCallback) {
        this.itemCallback = itemCallback;
        this.managerLazy = LazyKt.lazy(new LazyManagerProvider());
    }

    private final AppInfoHelper getManagerInstance() {
        Object value = this.managerLazy.getValue();
        return (AppInfoHelper) value;
    }

    // One extra trailing item is the "add apps" entry
    @Override
    public int getItemCount() {
        return this.items.size() + 1;
    }

    public final PrivacyAppInfo getItem(int position) {
        // The position equal to items.size() is the trailing add entry and yields null. For
        // example, with 3 apps, positions 0 to 2 return apps and position 3 returns null; any
        // larger position throws from List.get.
        return position == this.items.size() ? null : this.items.get(position);
    }

    private static final class ConstructorMarker {
        public ConstructorMarker(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private ConstructorMarker() {
        }
    }

    public static final class AppViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iconView;
        private final TextView labelView;

        public AppViewHolder(View itemView, Function1 callback) {
            super(itemView);
            this.iconView = (ImageView) itemView.findViewById(R.id.icon);
            this.labelView = (TextView) itemView.findViewById(R.id.label);
            itemView.setOnClickListener(new ItemClickListener(callback, this));
        }

        public static void onItemClick(Function1 callback, AppViewHolder holder, View v) {
            handleClick(callback, holder, v);
        }

        private static final void handleClick(Function1 callback, AppViewHolder holder, View v) {
            // The position is read when the click happens, not when the row was bound. It can be
            // RecyclerView.NO_POSITION if the holder is no longer bound to the adapter.
            callback.invoke(holder.getBindingAdapterPosition());
        }

        public final void bind(PrivacyAppInfo item, AppInfoHelper manager) {
            if (item == null) {
                // Cancels any pending icon load so that a recycled row that showed an app does not
                // later receive that app's icon on top of the add image.
                ImageLoader.cancelDisplay(this.iconView);
                this.iconView.setImageResource(R.drawable.app_icon_add_bg);
                this.labelView.setText(this.itemView.getContext().getString(R.string.add_privacy_apps));
                return;
            }
            String iconUri = item.getLevel() == 999 ? "pkg_icon_xspace://" + item.getPackageName() : "pkg_icon://" + item.getPackageName();
            ImageLoader.displayImageMaybeGif(iconUri, this.iconView, ImageLoader.previewOptions);
            try {
                this.labelView.setText(manager.getAppInfoByPackageName(item.getPackageName()).getLabel());
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("JalsaRoAdapter", "getAppInfo error", e);
            }
        }
    }

    public final void setData(List<PrivacyAppInfo> appInfoList) {
        // Items are copied into the adapter's own list, so later changes to appInfoList do not
        // appear until setData is called again.
        this.items.clear();
        this.items.addAll(appInfoList);
        notifyDataSetChanged();
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_privacy_app, parent, false);
        return new AppViewHolder(inflate, this.itemCallback);
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        // A null from getItem sends bind into its add-entry branch.
        holder.bind(getItem(position), getManagerInstance());
    }

    public static AppInfoHelper getManager() {
        return createManager();
    }

    private static final AppInfoHelper createManager() {
        return AppInfoHelper.getInstance(AppContextHolder.getContext());
    }
}
