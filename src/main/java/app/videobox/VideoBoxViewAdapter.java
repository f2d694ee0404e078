/*
 * Builds one ViewPager on the first createView call and returns that same view afterwards. The
 * buttons come from the first container in ToolItemProvider's quick menu. The pager and its
 * adapter are set together in createView, so getVideoId and refresh only act after that call. Taps
 * come back to onItemClick, which passes them to the item.
 */
package app.videobox;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import app.feature2.ToolMode;
import o4.VideoBoxPagerAdapter;
import video.thermal.ToolItemProvider;
import videobox.toolbar.ToolContainerItem;
import videobox.toolbar.ToolboxButton;
import videobox.toolbar.ToolboxItem;

/**
 * The video box panel of the dock: the quick function grid in a pager. A tap runs the item's own
 * click. The pager view is also the anchor the theatre guide points at.
 */
public class VideoBoxViewAdapter implements ToolboxItem.ItemClickListener {
    private final Context context;
    private ViewPager pager;
    private VideoBoxPagerAdapter pagerAdapter;

    public VideoBoxViewAdapter(Context context) {
        this.context = context;
    }

    public View createView() {
        // Later calls return the pager already built and do not read the quick menu again.
        if (this.pager == null) {
            List<ToolboxButton> buttons = new ArrayList<>();
            List menu = ToolItemProvider.getQuickMenu();
            if (menu != null && !menu.isEmpty()) {
                // Only the first entry of the quick menu is used, and it is cast to
                // ToolContainerItem. A null or empty menu still gives a pager, but with no
                // buttons.
                buttons.addAll(((ToolContainerItem) menu.get(0)).getItems());
            }
            this.pager = new ViewPager(this.context);
            // generateViewId gives an id that does not clash with other ids generated in this
            // process.
            this.pager.setId(View.generateViewId());
            // Passing this adapter as the listener routes every grid tap to onItemClick.
            this.pagerAdapter = new VideoBoxPagerAdapter(buttons, this, ToolMode.QUICK_FUNC, false);
            this.pager.setAdapter(this.pagerAdapter);
        }
        return this.pager;
    }

    @Override
    public void onItemClick(ToolboxItem toolboxItem, View view, int position) {
        toolboxItem.onClick(view);
    }

    /** The video box view, or null before createView. */
    public View getVideoId() {
        return this.pager;
    }

    /** Rebinds the grid, for example after the audio effect state changed. */
    public void refresh() {
        // Before createView there is no adapter, so this call does nothing.
        if (this.pagerAdapter != null) {
            this.pagerAdapter.notifyAdapters();
        }
    }
}
