/*
 * Base class for every list row model. It stores the layout id, mode, state and flags, and maps
 * layout ids to view types through the static viewTypes table. getViewType and getLayoutId
 * translate in each direction. onClick and setMode do nothing here, and subclasses override them
 * where they act.
 */
package ad.card;

import android.util.SparseIntArray;
import android.view.View;

import com.miui.securitycenter.R;

public abstract class RecommendItem implements View.OnClickListener {
    /**
     * Keys are layout resource ids and values are view types 0 to 14. Each value appears once, so
     * the reverse lookup in getLayoutId finds a single layout.
     */
    public static final SparseIntArray viewTypes;

    static {
        viewTypes = new SparseIntArray();
        viewTypes.put(R.layout.recommend_item_header,   0);
        viewTypes.put(R.layout.recommend_item_app_info, 1);
        viewTypes.put(R.layout.item_left, 2);
        viewTypes.put(R.layout.home_storage_status, 3);
        viewTypes.put(R.layout.recommend_item_status, 4);
        viewTypes.put(R.layout.recommend_item_title, 5);
        viewTypes.put(R.layout.app_store_tab_item, 6);
        viewTypes.put(R.layout.app_store_tab_footer, 7);
        viewTypes.put(R.layout.recommend_item_entry, 8);
        viewTypes.put(R.layout.home_storage_status_ripple, 9);
        viewTypes.put(R.layout.storage_item_view, 10);
        viewTypes.put(R.layout.storage_normal, 11);
        viewTypes.put(R.layout.recommend_item_ad, 12);
        viewTypes.put(R.layout.recommend_item_footer, 13);
        viewTypes.put(R.layout.mi_appmanager_ape_panel_row, 14);
    }

    /**
     * transient leaves the layout id out of Java serialization.
     */
    protected transient int layoutId;
    protected int mode = 0;
    protected int state;
    protected boolean sticky;
    protected boolean expanded;
    protected int spanSize;
    private boolean enabled;

    public RecommendItem(int layoutId) {
        this.layoutId = layoutId;
    }

    public static int getLayoutId(int viewType) {
        // A reverse lookup that searches the values; for example, view type 12 gives the ad card
        // layout.
        return viewTypes.keyAt(viewTypes.indexOfValue(viewType));
    }

    public int getViewType() {
        return viewTypes.get(layoutId);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setMode(int mode) {

    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }

    public void setState(int state) {
        if (this.state != state) {
            this.state = state;
        }
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void onClick(View view) {

    }
}
