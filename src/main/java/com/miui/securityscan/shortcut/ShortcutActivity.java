/*
 * Shows a settings list with one switch row per home-screen shortcut that the user can pin or
 * unpin. A loader builds the rows off the main thread, and the activity hands the finished list to
 * the adapter. The adapter inflates one ShortcutListItemView per row, binds a state object to it,
 * and turns a tap on the row into a toggle of its switch. The activity also tracks orientation and
 * screen size, passing the new value to the adapter when it changes, and keeps the last rows clear
 * of the navigation bar.
 */
package com.miui.securityscan.shortcut;

import battery.health.BatteryStateUtils;
import app.cleaner.InstallHelper;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.core.graphics.Insets;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView.ItemDecoration;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.miui.common.base.BaseActivity;
import com.miui.common.tools.AsyncAppLoader;
import com.miui.common.utils.ActionStatHelper;
import com.miui.common.utils.DeviceWindowUtils;
import com.miui.securitycenter.R;

import java.util.ArrayList;
import java.util.List;

import miui.os.Build;

import miuix.recyclerview.card.BaseCardGroupAdapter;
import miuix.recyclerview.card.BaseCardItemDecoration;
import miuix.recyclerview.widget.RecyclerView;

public class ShortcutActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<List<PinnedShortcutState>> {
    private RecyclerView recyclerView;
    private ShortcutAdapter adapter;
    private ShortcutLoader loader;

    /**
     * Last seen screen-size class, orientation and fold flag, compared in onConfigurationChanged
     * to decide whether the adapter needs a redraw.
     */
    private int screenSize;
    private int orientation;
    private boolean foldDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setExtraHorizontalPaddingEnable(true);
        this.setContentView(R.layout.activity_shortcut);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new ShortcutAdapter(this);
        adapter.setFloatingTheme(isFloatingTheme);
        // The floating-theme and split-mode flags are inherited from BaseActivity and copied into
        // the adapter, which only stores them.
        adapter.setTabletSplitMode( mTabletSplitMode);

        orientation = getResources().getConfiguration().orientation;
        // Masking keeps only the size class (small, normal, large, xlarge) out of screenLayout's
        // packed bits.
        screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        foldDevice = DeviceWindowUtils.isFoldDevice();

        adapter.setOrientation(orientation);
        adapter.setScreenSize(screenSize);
        adapter.setFoldDevice(foldDevice);

        recyclerView.setAdapter(adapter);

        ItemDecoration itemDecoration = new BaseCardItemDecoration(this);
        recyclerView.addItemDecoration(itemDecoration);
        // initLoader reuses an existing loader with this id if there is one; otherwise it calls
        // onCreateLoader. Results arrive later in onLoadFinished, so the list starts out empty
        // (getItemCount returns 0 while items is null).
        getSupportLoaderManager().initLoader(160, null, this);

        adapterNevgation();
    }

    /**
     * With a floating theme no listener is installed. Otherwise the bottom padding becomes the
     * navigation-bar inset plus the bottom button bar height; for example, a 48 px inset and a 60
     * px bar give 108 px. Turning off clipToPadding lets rows scroll through that padding instead
     * of being cut off above it.
     */
    private void adapterNevgation() {
        if (!isFloatingTheme) {
            ViewCompat.setOnApplyWindowInsetsListener(recyclerView, new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                    Insets bottomInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
                    if (recyclerView != null) {
                        recyclerView.setClipToPadding(false);
                        recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(),
                                recyclerView.getPaddingRight(), bottomInset.bottom + getResources().getDimensionPixelSize(R.dimen.bottom_button_bar_height));
                    }
                    // The insets are returned unconsumed, so the rest of the view tree still
                    // receives them.
                    return insets;
                }
            });
        }
    }

    @Override
    public Loader<List<PinnedShortcutState>> onCreateLoader(
            int loaderId, Bundle args) {
        // The loader is kept in a field so that onDestroy can cancel a load still in progress.
        loader = new ShortcutLoader(this);
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<List<PinnedShortcutState>> loader,
            List<PinnedShortcutState> list) {
        updateItems(loader, list);
    }

    @Override
    public void onLoaderReset(Loader<List<PinnedShortcutState>> loader) { }

    /**
     * A null list is what the loader returns after a cancel, so it is ignored and the adapter
     * keeps the rows it already has.
     */
    public void updateItems(Loader<List<PinnedShortcutState>> loader, List<PinnedShortcutState> items) {
        if (items != null) {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling makes isLoadInBackgroundCanceled true, so loadItemsInBackground stops at its
        // next check and returns null.
        if (loader != null) {
            loader.cancelLoad();
        }
    }

    @Override
    public void onExtraPaddingChanged(int extraPadding) {
        super.onExtraPaddingChanged(extraPadding);

        // Index 0 is the BaseCardItemDecoration added in onCreate, the only decoration this class
        // adds. The type check means nothing happens if some other decoration sits at that index.
        ItemDecoration itemDecoration = recyclerView.getItemDecorationAt(0);
        if (itemDecoration instanceof BaseCardItemDecoration) {
            int padding = (int) (extraPadding + miuix.theme.token.SpacingTokens.d * 3 * getResources().getDisplayMetrics().density);
            ((BaseCardItemDecoration) itemDecoration).w(padding);
            ((BaseCardItemDecoration) itemDecoration).v(padding);
            // A full rebind is needed because changing the decoration does not by itself redraw
            // rows that are already laid out.
            if (recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Each row's root view is a ShortcutListItemView, so the cast in the constructor relies on
     * shortcut_listview_item inflating that class at its root.
     */
    private static class ItemViewHolder extends ViewHolder {
        ShortcutListItemView listItemView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            listItemView = (ShortcutListItemView) itemView;
        }
    }

    /**
     * All rows fall in one card group (getItemViewGroup always returns 0), and item ids are simply
     * positions.
     */
    private class ShortcutAdapter extends BaseCardGroupAdapter {
        private List<PinnedShortcutState> items;
        private boolean floatingTheme;
        private boolean tabletSplitMode;
        private Context context;
        private boolean isTablet;

        private int screenSize;
        private int orientation;
        private boolean foldDevice;

        public ShortcutAdapter(Context context) {
            this.context = context;
            this.isTablet = DeviceWindowUtils.isTablet();
        }

        @Override
        public int getItemViewGroup(int position) {
            return 0;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            bindShortcut((ItemViewHolder) holder, position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return createItemViewHolder(viewGroup, viewType);
        }

        // Stable ids stay disabled for this list.
        @Override
        public void setHasStableIds() {
        }

        /**
         * Tapping anywhere on the row flips its switch, which triggers
         * ShortcutListItemView.onCheckedChanged to add or remove the shortcut. The accessibility
         * delegate reports the row as a checkable Switch, reading the checked state and title live
         * from the view so the spoken state follows each toggle.
         */
        public void bindShortcut(final ItemViewHolder holder, int position){
            PinnedShortcutState state = items.get(position);
            holder.listItemView.bind(state);
            holder.listItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.listItemView.toggle();
                }
            });
            ViewCompat.setAccessibilityDelegate(holder.itemView, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setCheckable(true);
                    info.setClassName(Switch.class.getName());
                    info.setChecked(holder.listItemView.isChecked());
                    info.setContentDescription(holder.listItemView.getTitle());
                }
            });
        }

        public ItemViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType){
            // The view is inflated with attachToRoot false because the RecyclerView attaches it
            // itself.
            View shortcutView = LayoutInflater.from(context).inflate(R.layout.shortcut_listview_item, viewGroup, false);
            return new ItemViewHolder(shortcutView);
        }

        public void setFloatingTheme(boolean floatingTheme) {
            this.floatingTheme = floatingTheme;
        }

        public void setOrientation(int orientation) {
            this.orientation = orientation;
        }

        public void setFoldDevice(boolean foldDevice) {
            this.foldDevice = foldDevice;
        }

        public void setScreenSize(int screenSize) {
            this.screenSize = screenSize;
        }

        public void setItems(List<PinnedShortcutState> items) {
            this.items = items;
        }

        public void setTabletSplitMode(boolean tabletSplitMode) {
            this.tabletSplitMode = tabletSplitMode;
        }
    }

    /**
     * Fold devices redraw only when the screen-size class changes, for example when unfolding
     * moves it from normal to large. Other devices redraw only when the orientation changes.
     * Either way the stored value is updated first, so repeated callbacks with the same value
     * cause no extra redraw.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (foldDevice) {
            int tmpSize = newConfig.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            if (tmpSize != screenSize) {
                screenSize = tmpSize;
                adapter.setScreenSize(tmpSize);
                adapter.notifyDataSetChanged();
            }
        } else {
            if (newConfig.orientation != orientation) {
                orientation = newConfig.orientation;
                adapter.setOrientation(newConfig.orientation);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Holds the application context, not the activity, because the loader runs apart from the
     * activity's lifetime.
     */
    private static class ShortcutLoader extends AsyncAppLoader {
        private Context context;

        public ShortcutLoader(ShortcutActivity activity) {
            super(activity);
            context = activity.getApplicationContext();
        }

        /**
         * The order of the add calls is the order of the rows on screen. Cancellation is checked
         * before and after building the list, and a cancelled load returns null.
         */
        public List<PinnedShortcutState> loadItemsInBackground() {

            if (isLoadInBackgroundCanceled()) {
                return null;
            }

            List<PinnedShortcutState> tmpLi = new ArrayList<PinnedShortcutState>();

            tmpLi.add(new PinnedShortcutState(ShortcutManager.ShortcutType.QUICK_CLEANUP, context));
            tmpLi.add(new PinnedShortcutState(ShortcutManager.ShortcutType.POWER_CLEANUP, context));
            // The CLEANMASTER row only appears when InstallHelper reports its package as
            // installed.
            if (InstallHelper.isInstalled(context)) {
                tmpLi.add(new PinnedShortcutState(ShortcutManager.ShortcutType.CLEANMASTER, context));
            }
            if (ActionStatHelper.isTelephonySupported()) {
                tmpLi.add(new PinnedShortcutState(ShortcutManager.ShortcutType.NETWORK_ASSISTANT, context));
            }

            // The ANTISPAM row is shown on any non-tablet device. On a tablet it is shown only
            // when isFoldDevice, which is read from telephony support, is true.
            boolean isTabletDevice = Build.IS_TABLET;
            boolean isFoldDevice = ActionStatHelper.isTelephonySupported();
            if (!isTabletDevice || isFoldDevice) {
                tmpLi.add(new PinnedShortcutState(ShortcutManager.ShortcutType.ANTISPAM, context));
            }

            tmpLi.add(new PinnedShortcutState(ShortcutManager.ShortcutType.POWER_CENTER, context));
            tmpLi.add(new PinnedShortcutState(ShortcutManager.ShortcutType.VIRUS_CENTER, context));

            // On international builds the LUCKY_MONEY and AUTO_TASK rows are never added.
            // Elsewhere LUCKY_MONEY also requires a non-tablet device, and AUTO_TASK requires
            // support reported by BatteryStateUtils.
            if (!Build.IS_INTERNATIONAL_BUILD) {
                if (!isTabletDevice) {
                    tmpLi.add(new PinnedShortcutState(ShortcutManager.ShortcutType.LUCKY_MONEY, context));
                }
                if (BatteryStateUtils.isAutoTaskSupported()) {
                    tmpLi.add(new PinnedShortcutState(ShortcutManager.ShortcutType.AUTO_TASK, context));
                }
            }

            if (isLoadInBackgroundCanceled()) {
                return null;
            }

            return tmpLi;
        }

        @Override
        public List<PinnedShortcutState> loadInBackground() {
            return loadItemsInBackground();
        }
    }
}
