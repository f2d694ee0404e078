/*
 * Splits a list of toolbox buttons into pages for a ViewPager. Each page is a three-column
 * GridView backed by a GridPageAdapter over a slice of the list. The number of buttons per page
 * depends on the ToolMode and the constructor flag. A grid click either forwards the button to the
 * listener and records a click event, or, when the button's video mode is active, shows a toast
 * and records an exposure event. The newest THEATRE_MODE instance is held in a static weak
 * reference, so refreshTheatre can later refresh all of its grids on the main thread.
 */
package o4;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import miui.os.Build;

import com.miui.common.AppContextHolder;
import com.miui.soltezo.utils.TouchPrefUtils;
import app.feature2.ToolMode;
import videobox.toolbar.ToolboxButton;
import videobox.toolbar.ToolboxItem;
import pelvibex.VideoBoxSettings;
import com.miui.securitycenter.R;

public class VideoBoxPagerAdapter extends PagerAdapter {
    /**
     * Holds only the most recently built THEATRE_MODE adapter. It starts as an empty weak
     * reference rather than null.
     */
    private static final AtomicReference<WeakReference<VideoBoxPagerAdapter>> THEATRE_REF;
    private static final Handler MAIN_HANDLER;

    private ToolboxItem.ItemClickListener listener;
    private final List<ToolboxButton> items;
    /**
     * A grid adapter is appended each time a page is built, including when a page is rebuilt.
     */
    private List<BaseAdapter> adapters = new ArrayList<>();
    /**
     * Modes not listed in the constructor switch keep this default of 3.
     */
    private int pageSize = 3;
    private ToolMode mode;

    static {
        THEATRE_REF = new AtomicReference<>(new WeakReference<>(null));
        Looper mainLooper = Looper.getMainLooper();
        MAIN_HANDLER = new Handler(mainLooper);
    }

    /**
     * For the four listed modes, z set to true gives 3 buttons per page (one row of three columns)
     * and false gives 6 (two rows). QUICK_FUNC always gets 6.
     */
    public VideoBoxPagerAdapter(List<ToolboxButton> list, ToolboxItem.ItemClickListener itemClickListener, ToolMode toolMode, boolean z) {
        this.items = list;
        this.listener = itemClickListener;
        this.mode = toolMode;

        switch (toolMode) {
            case VIDEO_EFFECTS:
            case SETTINGS:
            case AD:
            case THEATRE_MODE:
                pageSize = z ? 3 : 6;
                break;
            case QUICK_FUNC:
                pageSize = 6;
                break;
            default:
                break;
        }

        // Each new theatre adapter replaces the previous one in the static reference.
        if (mode == ToolMode.THEATRE_MODE) {
            THEATRE_REF.set(new WeakReference<>(this));
        }
    }

    @Override
    public int getCount() {
        List<ToolboxButton> list = this.items;
        int size = list.size() / this.pageSize;
        return (list.size() % this.pageSize == 0 ? 0 : 1) + size;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        return createPage(viewGroup, i);
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        viewGroup.removeView((View) obj);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view.equals(obj);
    }

    private View createPage(final ViewGroup viewGroup, int i) {
        Context context = viewGroup.getContext();
        final GridView gridView = new GridView(context);
        // Three columns here match the i % 3 column calculation in applyPadding.
        gridView.setNumColumns(3);
        gridView.setVerticalScrollBarEnabled(false);

        // Example: the last page of 7 buttons with pageSize 3 has start 6 and end min(9, 7) = 7,
        // so it holds one button. subList is a view backed by items, not a copy.
        final int start = i * pageSize;
        List<ToolboxButton> subList = items.subList(start,
                Math.min(start + pageSize, items.size()));
        final GridPageAdapter gridPageAdapter = new GridPageAdapter(subList);
        adapters.add(gridPageAdapter);

        gridView.setAdapter(gridPageAdapter);
        gridView.setSelector(new ColorDrawable(0));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, int position, final long l) {
                // position is relative to this page's slice, and that same page-relative value is
                // tracked.
                if (adapterView.getAdapter() != null && adapterView.getAdapter() instanceof GridPageAdapter) {
                    final GridPageAdapter adapter = (GridPageAdapter) adapterView.getAdapter();

                    final ToolboxButton itemAt = adapter.getItemAt(position);
                    if (itemAt != null) {
                        // The click is forwarded only when the button is available, a listener is
                        // set and video mode is not active. An unavailable button that is not in
                        // video mode gets no action.
                        if (itemAt.isAvailable() && VideoBoxPagerAdapter.this.listener != null && !itemAt.isVideoModeActive()) {
                            VideoBoxPagerAdapter.this.listener.onItemClick(itemAt, view, position);
                            final HashMap<String, String> map = new HashMap<String, String>();
                            map.put("click", itemAt.getFeature().toString());
                            map.put("position", String.valueOf(position));
                            TouchPrefUtils.Tracker.trackEvent("vtb_video_box_click", map);
                        } else if (itemAt.isVideoModeActive()) {
                            Toast.makeText(view.getContext(), ((Context) AppContextHolder.getApplication()).getResources().getString(R.string.video_box_pager_adapter_toast_text), Toast.LENGTH_SHORT).show();
                            final HashMap<String, String> map = new HashMap<String, String>();
                            map.put("item_type", "toast");
                            map.put("item_name", "high_temp_stop_toast");
                            map.put("content_type", itemAt.getFeature().toString());
                            TouchPrefUtils.Tracker.trackEvent("expose", map);
                        }
                    }

                    // The page's grid is re-bound after every click, whichever branch ran.
                    adapter.notifyDataSetChanged();
                }
            }
        });


        viewGroup.addView(gridView);
        return gridView;
    }

    /**
     * Does nothing when no theatre adapter was built or it has been garbage-collected. Otherwise
     * the refresh is posted to the main looper, so this may be called from another thread.
     */
    public static void refreshTheatre() {
        WeakReference<VideoBoxPagerAdapter> ref = THEATRE_REF.get();
        VideoBoxPagerAdapter adapter;
        if (ref != null) {
            adapter = ref.get();
        } else {
            adapter = null;
        }
        if (adapter != null) {
            MAIN_HANDLER.post(adapter::notifyAdapters);
        }
    }

    /**
     * Runs on the caller's thread when called directly rather than through refreshTheatre.
     */
    public void notifyAdapters() {
        for (BaseAdapter adapter : adapters) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * paddingTop keeps the layout's original top padding so it can be restored when the view is
     * reused.
     */
    public static class GridViewHolder {
        public LinearLayout container;
        public ImageView icon;
        public TextView title;
        public TextView subtitle;
        public int paddingTop;

    }

    public static class GridPageAdapter extends BaseAdapter {
        private final List<ToolboxButton> items;

        public GridPageAdapter(final List<ToolboxButton> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(final int n) {
            return this.getItemAt(n);
        }

        @Override
        public long getItemId(final int n) {
            return n;
        }

        /**
         * A convertView is reused as is, and a holder is created only when a view is newly
         * inflated.
         */
        @Override
        public View getView(final int i, View inflate, final ViewGroup viewGroup) {
            Context context = viewGroup.getContext();
            if (inflate == null) {
                inflate = LayoutInflater.from(context).inflate(R.layout.video_box_pager_adapter_view, viewGroup, false);
                GridViewHolder holder = new GridViewHolder();
                holder.title = (TextView) inflate.findViewById(R.id.video_box_pager_adapter_title);
                holder.subtitle = (TextView) inflate.findViewById(R.id.electric_mask_divider);
                holder.icon = (ImageView) inflate.findViewById(R.id.risk_card_adapter_icon_view);
                // The cast requires the root of this layout to be a LinearLayout.
                holder.container = (LinearLayout) inflate;
                holder.paddingTop = inflate.getPaddingTop();
                inflate.setTag(holder);
            }
            ToolboxButton itemAt = this.getItemAt(i);
            if (itemAt != null) {
                // A null button skips binding, but its cell still gets its padding applied.
                itemAt.bindView(i, inflate);
            }
            this.applyPadding(inflate, i);
            return inflate;
        }

        /**
         * On tablets, horizontal padding follows the column: i = 3 gives column 0, which pads its
         * start; i = 5 gives column 2, which pads its end; i = 4 gets none. Then, in portrait,
         * cells from index 3 onward (second row) get a fixed top padding, and every other cell
         * gets its original top padding back.
         */
        private void applyPadding(View inflate, int i) {
            if (Build.IS_TABLET) {
                int column = i % 3;
                int dimensionPixelSize = inflate.getResources().getDimensionPixelSize(R.dimen.video_box_pager_adapter_dimension_pixel_size);
                int start = 0;
                int end = 0;
                // first column pads its start, last column pads its end
                if (column == 0) {
                    start = dimensionPixelSize;
                } else if (column == 2) {
                    end = dimensionPixelSize;
                }
                inflate.setPaddingRelative(start, inflate.getPaddingTop(), end, inflate.getPaddingBottom());
            }
            // Orientation is read from the application context, not from this view's context.
            if (!VideoBoxSettings.isLandscape(AppContextHolder.getContext()) && i >= 3) {
                inflate.setPaddingRelative(inflate.getPaddingStart(),
                        inflate.getContext().getResources().getDimensionPixelSize(R.dimen.video_box_pager_adapter_padding_relative),
                        inflate.getPaddingEnd(), inflate.getPaddingBottom());
            } else {
                // Restoring the saved padding is needed because a recycled view may still carry
                // second-row padding.
                inflate.setPaddingRelative(inflate.getPaddingStart(),
                        ((GridViewHolder) inflate.getTag()).paddingTop,
                        inflate.getPaddingEnd(), inflate.getPaddingBottom());
            }
        }

        /**
         * No bounds check: an index outside the page slice throws from List.get.
         */
        public ToolboxButton getItemAt(final int index) {
            return this.items.get(index);
        }
    }
}
