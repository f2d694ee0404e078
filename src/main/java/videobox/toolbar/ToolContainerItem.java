/*
 * Holds an ordered set of toolbox buttons and shows them in a paged ViewPager with a page
 * indicator, sized and spaced by its ToolMode. bindView sets height, indicator and margins from
 * the page count, then creates the pager adapter on the first bind and only refreshes it on later
 * ones. Page size is 6 or 3 buttons depending on mode and the expanded flag, and getPageCount
 * drives both the indicator and the QUICK_FUNC height. A DIVIDER_LINE container uses its own
 * layout and binds nothing.
 */
package videobox.toolbar;

import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.audio2.TheatreModeHelper;
import app.feature2.ToolMode;
import com.miui.soltezo.videobox.view.VBIndicatorView;
import com.miui.securitycenter.Application;
import o4.VideoBoxContainerAdapter.ContainerViewHolder;
import o4.VideoBoxPagerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import com.miui.securitycenter.R;

public class ToolContainerItem extends ToolboxItem {
    /**
     * Keeps insertion order; addItem skips null and equal entries, and getItems returns this same
     * list.
     */
    private final List<ToolboxButton> items = new ArrayList<>();
    private ToolMode type2;
    /**
     * Passed to the adapter only when it is first created, but read by getPageCount and
     * updateHeight on every bind.
     */
    private boolean expanded;
    /** Whether the list this container sits in holds an AD section. */
    private boolean hasAd;

    public ToolContainerItem(String title, ToolMode toolMode) {
        super(title);
        this.type2 = toolMode;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    public void setHasAd(boolean hasAd) {
        this.hasAd = hasAd;
    }

    public boolean hasAd() {
        return this.hasAd;
    }

    public void addItem(ToolboxButton item) {
        if (item == null || items.contains(item)) {
            return;
        }
        items.add(item);
    }

    public void bindView(int position, View container, ItemClickListener listener) {
        if (container == null) {
            return;
        }
        if (container.getTag() == null) {
            return;
        }
        if (type2 == ToolMode.DIVIDER_LINE) {
            return;
        }
        ContainerViewHolder holder = (ContainerViewHolder) container.getTag();

        updateHeight(holder.pageContainer);
        updateIndicator(holder.indicator);
        updatePagerMargins(holder.pager);

        PagerAdapter adapter = holder.pager.getAdapter();
        // The adapter is built once per pager with that bind's listener, mode and expanded flag;
        // later binds keep it and only call notifyAdapters, passing no new listener.
        if (adapter == null) {
            adapter = new VideoBoxPagerAdapter(items, listener, type2, expanded);
            holder.pager.setAdapter(adapter);
        } else if (adapter instanceof VideoBoxPagerAdapter) {
            ((VideoBoxPagerAdapter) adapter).notifyAdapters();
        }
        // Replaced on each bind; only scroll progress is used, moving the indicator by page index
        // and offset.
        holder.pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int p1) {

            }

            @Override
            public void onPageScrolled(int p1, float p2, int p3) {
                holder.indicator.setPosition(p1, p2);
            }

            @Override
            public void onPageSelected(int p1) {

            }
        });
    }

    public int getLayoutId() {
        if (type2 == ToolMode.DIVIDER_LINE) {
            return R.layout.tool_container_item_layout_id_2;
        }
        return R.layout.tool_container_item_layout_id;
    }

    private void updateIndicator(VBIndicatorView indicator) {
        if (indicator == null) {
            return;
        }
        int count = getPageCount();
        // The indicator hides when there is one page or none.
        indicator.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
        indicator.setTotalCount(count);
    }

    private void updatePagerMargins(View v) {
        if (v == null) {
            return;
        }
        Resources res = v.getContext().getResources();
        MarginLayoutParams lp = (MarginLayoutParams) v.getLayoutParams();
        // QUICK_FUNC and VIDEO_EFFECTS share the same margins and FLOATING_APPS gets none; other
        // modes keep the layout's margins.
        switch (type2) {
            case QUICK_FUNC:
                lp.setMarginStart(res.getDimensionPixelSize(R.dimen.tool_container_item_lp_margin_start));
                lp.setMarginEnd(res.getDimensionPixelSize(R.dimen.tool_container_item_lp_margin_end));
                break;
            case VIDEO_EFFECTS:
                lp.setMarginStart(res.getDimensionPixelSize(R.dimen.tool_container_item_lp_margin_start));
                lp.setMarginEnd(res.getDimensionPixelSize(R.dimen.tool_container_item_lp_margin_end));
                break;
            case FLOATING_APPS:
                lp.setMarginStart(0);
                lp.setMarginEnd(0);
                break;
        }
        v.setLayoutParams(lp);
    }

    private void updateHeight(View v) {
        if (v == null) {
            return;
        }
        Resources res = v.getContext().getResources();
        LayoutParams lp = v.getLayoutParams();
        switch (type2) {
            case QUICK_FUNC:
                // With theatre support, a single-page QUICK_FUNC container uses height_3 unless
                // the locale is Tibetan; more pages, or no theatre support, use the normal height.
                if (TheatreModeHelper.isSupportTheatreModeForCurrentApp()) {
                    int count = getPageCount();
                    if (count > 1 || isTibetanLocale()) {
                        lp.height = res.getDimensionPixelSize(R.dimen.tool_container_item_height);
                    } else {
                        lp.height = res.getDimensionPixelSize(R.dimen.tool_container_item_height_3);
                    }
                } else {
                    lp.height = res.getDimensionPixelSize(R.dimen.tool_container_item_height);
                }
                break;
            case VIDEO_EFFECTS:
                lp.height = res.getDimensionPixelSize(expanded
                        ? R.dimen.tool_container_item_height_2
                        : R.dimen.tool_container_item_height);
                break;
        }
        v.setLayoutParams(lp);
    }

    /**
     * Returns the language code of the application's configuration locale, or null if reading it
     * throws; each call logs the code.
     */
    protected static String getLanguage() {
        try {
            Locale locale = Application.getInstance().getApplicationContext().getResources().getConfiguration().locale;
            Log.d("VBFunctionGroup", "locale.getLanguage() " + locale.getLanguage());
            return locale.getLanguage();
        } catch (Exception e) {
            Log.e("VBFunctionGroup", "getLanguage error! " + e);
            return null;
        }
    }

    private static boolean isTibetanLocale() {
        String language = getLanguage();
        return "bo".equals(language);
    }

    public List<? extends ToolboxButton> getItems() {
        return items;
    }

    public int getPageCount() {
        int size = items.size();
        // Six buttons per page for QUICK_FUNC and for collapsed VIDEO_EFFECTS or THEATRE_MODE,
        // three otherwise.
        int count = type2 == ToolMode.QUICK_FUNC
                || ((type2 == ToolMode.VIDEO_EFFECTS || type2 == ToolMode.THEATRE_MODE) && !expanded)
                ? 6 : 3;
        // Ceiling division: 7 items at 6 per page give 1 + 1 = 2 pages, 6 items give 1, and an
        // empty list gives 0.
        return (size / count) + ((size % count) > 0 ? 1 : 0);
    }

    public boolean isEmpty() {
        return items == null || items.isEmpty();
    }

    public ToolMode getType2() {
        return type2;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
