/*
 * Adapts the adapter's item-click callback to the blacklist settings fragment. Each click passes
 * the position and entry straight to toggleItemFromAdapter.
 */
package quarator;

import com.miui.apppredict.fragment.AppListAdapter;
import com.miui.apppredict.fragment.WidgetBlackListSettingFragment;

public final class BlackListCallback implements AppListAdapter.ItemClickListener {
    public final WidgetBlackListSettingFragment fragment;

    public BlackListCallback(WidgetBlackListSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(int position, AppEntry item) {
        this.fragment.toggleItemFromAdapter(position, item);
    }
}
