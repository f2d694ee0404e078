/*
 * Backs a list of toolbox sections, built once in the constructor from either the theatre menu or
 * the regular menu of ToolItemProvider. For each row, getView inflates the section's own layout,
 * looks up its subviews once into a ContainerViewHolder kept as the view's tag, and then leaves
 * the binding to the section itself. The adapter-wide ad flag and the shared click listener are
 * passed into every section as it is bound. Each getView call also sends show-tracking events for
 * all trackable sections. setDolbyEnabled can flip the suppressed state of the Dolby button inside
 * the effects or theatre section.
 */
package o4;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.miui.gamebooster.utils.DolbyEffectUtils;
import com.miui.soltezo.videobox.view.VBIndicatorView;
import com.miui.soltezo.windowmanager.newbox.NewToolBatteryView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import collection.CollectionUtils2;
import video.thermal.ToolItemProvider;
import app.feature2.ToolFeature;
import app.feature2.ToolMode;
import videobox.toolbar.FrameToolContainerItem;
import videobox.toolbar.ToolContainerItem;
import videobox.toolbar.ToolboxButton;
import videobox.toolbar.ToolboxItem;
import pelvibex.VideoBoxSettings;
import com.miui.soltezo.utils.TouchPrefUtils;
import com.miui.securitycenter.R;

public class VideoBoxContainerAdapter extends BaseAdapter {
    /**
     * Filled only in the constructor; adapter positions index straight into this list.
     */
    private final List<ToolContainerItem> items = new ArrayList<>();
    /**
     * Computed once at construction and pushed into every section in getView.
     */
    private boolean hasAdItem = false;
    private final ToolboxItem.ItemClickListener listener;
    private Context context;

    /**
     * detailPage set to true loads the theatre menu; false loads the regular menu.
     */
    public VideoBoxContainerAdapter(final Context context, final ToolboxItem.ItemClickListener listener, final boolean detailPage) {
        this.items.addAll(detailPage ? ToolItemProvider.getTheatreMenu(context) : ToolItemProvider.getMenu(context));
        this.listener = listener;
        // hasAd scans this.items, so it must run after the list has been filled.
        this.hasAdItem = this.hasAd();
        this.context = context;
    }

    /**
     * Returns true as soon as any section has type AD, and false for an empty list or when no
     * section has that type.
     */
    private boolean hasAd() {

        if (CollectionUtils2.isEmpty(this.items)) {
            return false;
        } else {
            for (final ToolContainerItem toolContainerItem : this.items) {
                if (toolContainerItem.getType2() != ToolMode.AD) {
                    continue;
                }
                return true;
            }

            return false;
        }
    }

    /**
     * Sends one "video_function_show" event per button in every section, skipping null, AD,
     * divider-line and floating-apps sections and sections with no buttons. "position" is the
     * button's index within its own section, not the adapter position. Any exception is logged and
     * swallowed, so tracking cannot break the getView call that triggers it.
     */
    private void trackItems() {
        if (CollectionUtils2.isEmpty(items)) return;

        try {
            final String g = VideoBoxSettings.getCurrentPackage();

            for (final ToolContainerItem item : this.items) {

                if (item == null || item.getType2() == ToolMode.AD || item.getType2() == ToolMode.DIVIDER_LINE || item.getType2() == ToolMode.FLOATING_APPS) {
                    continue;
                }

                final List<? extends ToolboxButton> children = item.getItems();

                if (CollectionUtils2.isEmpty(children)) {
                    continue;
                }

                for (int i = 0; i < children.size(); i++) {
                    final ToolboxButton button = children.get(i);
                    final HashMap<String, String> map = new HashMap<>(4);
                    map.put("item_title", button.getTitle());
                    map.put("position", String.valueOf(i));
                    map.put("turbo_pkg", g);
                    map.put("if_enabled", "true");
                    // The VISUAL feature reports a fixed literal label; every other feature
                    // reports its enum name.
                    map.put("content_type", (button.getFeature() == ToolFeature.VISUAL) ? "\u53cc\u82af\u89c6\u6548" : button.getFeature().name());
                    TouchPrefUtils.Tracker.trackShowEvent("video_function_show", map);
                }
            }
        } catch (final Exception ex) {
            Log.e("VBContainerAdapter", "track error", ex);
        }
    }

    /**
     * No bounds check: a position outside 0..getCount()-1 throws from List.get.
     */
    public ToolContainerItem getItemAt(final int position) {
        return this.items.get(position);
    }

    /**
     * Does nothing when the list is empty or Dolby is unsupported. Only the first VIDEO_EFFECTS or
     * THEATRE_MODE section is inspected, and the method returns after it whether or not a
     * VIDEO_DOLBY button was found. The argument becomes that button's suppressed flag.
     */
    public void setDolbyEnabled(final boolean detail) {
        if (CollectionUtils2.isEmpty(this.items)) {
            return;
        }

        if (!DolbyEffectUtils.isDolbySupported()) {
            return;
        }

        for (final ToolContainerItem item : this.items) {
            if (item.getType2() == ToolMode.VIDEO_EFFECTS || item.getType2() == ToolMode.THEATRE_MODE) {
                for (final ToolboxButton toolboxButton : item.getItems()) {
                    if (toolboxButton.getFeature() == ToolFeature.VIDEO_DOLBY) {
                        toolboxButton.setSuppressed(detail);
                        return;
                    }
                }
                // Stops after the first matching section, even when it holds no Dolby button.
                return;
            }
        }

    }

    public int getCount() {
        int size;
        size = this.items.size();
        return size;
    }

    public Object getItem(final int position) {
        return this.getItemAt(position);
    }

    public long getItemId(final int position) {
        return position;
    }

    /**
     * The view type is the section's ToolMode ordinal, so a recycled view is only offered back to
     * a section of the same mode. getViewTypeCount returns values().length, which covers every
     * possible ordinal.
     */
    public int getItemViewType(final int position) {
        return this.items.get(position).getType2().ordinal();
    }

    public View getView(final int position, View view, final ViewGroup parent) {
        final ToolContainerItem itemAt = this.getItemAt(position);
        final int layoutId = itemAt.getLayoutId();
        // A recycled view skips inflation and keeps the holder already stored in its tag.
        if (parent != null && view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            ContainerViewHolder containerViewHolder = new ContainerViewHolder();
            // findViewById returns null for ids the section's layout lacks, so any holder field
            // may be null for a given mode.
            containerViewHolder.root = view.findViewById(R.id.video_box_container_adapter_root);
            containerViewHolder.pager = (ViewPager) view.findViewById(R.id.video_box_container_adapter_pager);
            containerViewHolder.indicator = (VBIndicatorView) view.findViewById(R.id.video_box_container_adapter_indicator);
            containerViewHolder.pageContainer = (FrameLayout) view.findViewById(R.id.video_box_container_adapter_page_container_2);
            containerViewHolder.itemContainer = (ViewGroup) view.findViewById(R.id.video_box_container_adapter_item_container);
            containerViewHolder.titleView = (TextView) view.findViewById(R.id.video_box_container_adapter_title_view);
            containerViewHolder.subtitleView = (TextView) view.findViewById(R.id.video_box_container_adapter_subtitle_view);
            containerViewHolder.batteryView = (NewToolBatteryView) view.findViewById(R.id.video_box_container_adapter_battery_view);
            containerViewHolder.iconView = (ImageView) view.findViewById(R.id.video_box_container_adapter_icon_view);
            containerViewHolder.statusView = (TextView) view.findViewById(R.id.image_card_view_summary_view);
            containerViewHolder.valueView = (TextView) view.findViewById(R.id.app_detail_text_banner_view_summary_view);
            containerViewHolder.dividerView = view.findViewById(R.id.video_box_container_adapter_divider_view);
            containerViewHolder.actionButton = (Button) view.findViewById(R.id.scan_result_allow_layout);
            containerViewHolder.badgeView = (ImageView) view.findViewById(R.id.video_box_container_adapter_badge_view);
            containerViewHolder.radioGroup = (RadioGroup) view.findViewById(R.id.video_box_container_adapter_radio_group);
            containerViewHolder.radioOn = (RadioButton) view.findViewById(R.id.video_box_container_adapter_radio_on);
            containerViewHolder.radioOff = (RadioButton) view.findViewById(R.id.video_box_container_adapter_radio_off);
            containerViewHolder.radioDivider = view.findViewById(R.id.video_box_container_adapter_radio_divider);
            containerViewHolder.actionLabel = (TextView) view.findViewById(R.id.video_box_container_adapter_action_label);
            containerViewHolder.descriptionView = (TextView) view.findViewById(R.id.video_box_container_adapter_description_view);
            containerViewHolder.footerView = (TextView) view.findViewById(R.id.video_box_container_adapter_footer_view);

            // Frame sections use a different page container id, which replaces the lookup made
            // above.
            if (itemAt instanceof FrameToolContainerItem) {
                containerViewHolder.pageContainer = (FrameLayout)view.findViewById(R.id.video_box_container_adapter_page_container);
            }

            // Stored as the tag so the holder stays with the view when it is recycled.
            view.setTag(containerViewHolder);

        }
        itemAt.setHasAd(this.hasAdItem);
        itemAt.bindView(position, view, this.listener);
        // Runs on every getView call and reports the buttons of all sections, so the same show
        // events are sent again each time any row is bound.
        trackItems();
        return view;
    }

    /**
     * Matches the ordinal range returned by getItemViewType.
     */
    public int getViewTypeCount() {
        return ToolMode.values().length;
    }

    /**
     * Cached subview references for one row. A field stays null when the row's layout has no view
     * with that id.
     */
    public static class ContainerViewHolder {
        public TextView actionLabel;
        public Button actionButton;
        public ImageView badgeView;
        public FrameLayout pageContainer;
        public ImageView iconView;
        public RadioButton radioOff;
        public VBIndicatorView indicator;
        public TextView footerView;
        public ViewGroup itemContainer;
        public NewToolBatteryView batteryView;
        public TextView descriptionView;
        public ViewPager pager;
        public TextView statusView;
        public View root;
        public View dividerView;
        public TextView titleView;
        public RadioButton radioOn;
        public RadioGroup radioGroup;
        public View radioDivider;
        public TextView valueView;
        public TextView subtitleView;

    }
}
