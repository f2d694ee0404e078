/*
 * Shows a fixed list of five entries, each an icon, a title and a summary, in a non-scrolling
 * RecyclerView embedded in a preference row. On each bind the row finds the RecyclerView, rebuilds
 * the entries from resources, and picks a one-per-row LinearAdapter or a two-per-row GridAdapter
 * from the window mode and orientation. Both adapters and their holders read the shared items list
 * through static accessors, so items are rebuilt before the adapter is set. Alpha requested before
 * the first bind is kept in pendingAlpha and applied once the list exists.
 */
package com.miui.permcenter.settings.model;

import accessibility.AccessibilityHelper;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView.Adapter;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.miui.common.base.BaseActivity;
import com.miui.common.utils.DeviceWindowUtils;
import com.miui.common.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

import miuix.preference.TouchAnimationPreference;
import miuix.recyclerview.widget.RecyclerView;
import com.miui.securitycenter.R;

public class PrivacyInputModeBaseRVPreference extends Preference implements TouchAnimationPreference {
    /**
     * Replaced with a new adapter on every bind.
     */
    private Adapter adapter;
    /**
     * Set only in the constructors and never reset to false in this class, so it reflects the
     * context at creation.
     */
    private boolean isLandscape = false;
    /**
     * Replaced on every bind by buildItems; the adapters and holders reach it through getItems.
     */
    private List items = new ArrayList();
    /**
     * Zero doubles as "nothing pending", so onBindViewHolder applies only a nonzero stored value.
     */
    private float pendingAlpha = 0.0f;
    /**
     * Null until the first bind; it is protected so subclasses can reach the list.
     */
    protected RecyclerView recyclerView;

    /**
     * It has no methods; getLayoutProvider returns null here, and the adapter constructors accept
     * it without keeping it.
     */
    public interface LayoutProvider {
    }

    /**
     * One entry. The constructor leaves clickHandler, highlighted and checked at their defaults of
     * null, false and false.
     */
    public static class Item {
        int iconRes;
        String summary;
        String title;
        OnClickListener clickHandler;
        boolean highlighted;
        boolean checked;

        public Item(int iconRes, String title, String summary) {
            this.summary = summary;
            this.iconRes = iconRes;
            this.title = title;
        }

        public OnClickListener getClickListener() {
            return this.clickHandler;
        }

        public int getIconRes() {
            return this.iconRes;
        }

        public String getSummary() {
            return this.summary;
        }

        public String getTitle() {
            return this.title;
        }
    }

    /**
     * Holder for one linear row; the views are found once per holder and reused across binds.
     */
    class ItemViewHolder extends ViewHolder {
        private final View clickView;
        private final View dividerView;
        private final ImageView icon;
        private final TextView summary;
        private final TextView title;
        final PrivacyInputModeBaseRVPreference outer;

        public ItemViewHolder(View view) {
            super(view);
            this.outer = PrivacyInputModeBaseRVPreference.this;
            this.title = (TextView) view.findViewById(R.id.title);
            this.summary = (TextView) view.findViewById(R.id.summary);
            this.icon = (ImageView) view.findViewById(R.id.image);
            this.dividerView = view.findViewById(R.id.list_divider);
            this.clickView = view.findViewById(R.id.input_mode_item_click_layout);
        }

        /**
         * Positions at or beyond the items size are ignored, so those views keep whatever was
         * bound last.
         */
        public void bindItem(int position) {
            if (position < PrivacyInputModeBaseRVPreference.getItems(PrivacyInputModeBaseRVPreference.this).size()) {
                Item item = (Item) PrivacyInputModeBaseRVPreference.getItems(PrivacyInputModeBaseRVPreference.this).get(position);
                this.icon.setImageResource(item.getIconRes());
                this.title.setText(item.getTitle());
                this.summary.setText(item.getSummary());
                // Only highlighted entries get a spoken description built from the title and the
                // checked flag.
                if (item.highlighted) {
                    PrivacyInputModeBaseRVPreference.setItemDescription(PrivacyInputModeBaseRVPreference.this, item.getTitle(), this.title, item.checked);
                }
                View view = this.clickView;
                if (view != null) {
                    view.setOnClickListener(item.getClickListener());
                    // setOnClickListener makes the view clickable even for a null listener, so
                    // clickability is switched off again here.
                    if (item.getClickListener() == null) {
                        this.clickView.setClickable(false);
                    }
                }
                // Rows after the first show the divider; row 0 keeps the visibility the view
                // already has.
                if (position > 0) {
                    this.dividerView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Holder for one row of two cells, left and right, each with its own icon, title, summary and
     * click area.
     */
    class GridViewHolder extends ViewHolder {
        private final View dividerView;
        private final ImageView leftIcon;
        private final View leftClickView;
        private final TextView leftSummary;
        private final TextView leftTitle;
        final PrivacyInputModeBaseRVPreference outer;
        private final ImageView rightIcon;
        private final View rightClickView;
        private final TextView rightSummary;
        private final TextView rightTitle;

        public GridViewHolder(View view) {
            super(view);
            this.outer = PrivacyInputModeBaseRVPreference.this;
            this.leftTitle = (TextView) view.findViewById(R.id.left_title);
            this.leftSummary = (TextView) view.findViewById(R.id.left_summary);
            this.leftIcon = (ImageView) view.findViewById(R.id.left_icon);
            this.rightTitle = (TextView) view.findViewById(R.id.right_title);
            this.rightSummary = (TextView) view.findViewById(R.id.right_summary);
            this.rightIcon = (ImageView) view.findViewById(R.id.right_icon);
            this.dividerView = view.findViewById(R.id.list_divider);
            this.leftClickView = view.findViewById(R.id.left_layout);
            this.rightClickView = view.findViewById(R.id.right_layout);
        }

        /**
         * Fills one cell from the entry at index and makes it visible, or hides its icon and texts
         * when index is past the end. That happens to the right cell of the last row when the
         * count is odd, e.g. five entries give row 2 with index 4 on the left and a hidden right
         * cell for index 5.
         */
        private void bindCell(int index, ImageView iconView, TextView titleView, TextView summaryView, View clickView) {
            if (index < PrivacyInputModeBaseRVPreference.getItems(this.outer).size()) {
                Item item = (Item) PrivacyInputModeBaseRVPreference.getItems(this.outer).get(index);
                iconView.setImageResource(item.getIconRes());
                titleView.setText(item.getTitle());
                summaryView.setText(item.getSummary());
                iconView.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                summaryView.setVisibility(View.VISIBLE);
                if (item.highlighted) {
                    PrivacyInputModeBaseRVPreference.setItemDescription(this.outer, item.getTitle(), titleView, item.checked);
                }
                if (clickView != null) {
                    clickView.setOnClickListener(item.getClickListener());
                    // As in the linear holder, a null listener still leaves the view clickable
                    // after setOnClickListener, so it is turned off here.
                    if (item.getClickListener() == null) {
                        clickView.setClickable(false);
                        return;
                    }
                    return;
                }
                return;
            }
            iconView.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            summaryView.setVisibility(View.GONE);
        }

        /**
         * A row shows items 2 * row and 2 * row + 1, e.g. row 2 shows items 4 and 5.
         */
        public void bindRow(int row) {
            int index = row * 2;
            bindCell(index, this.leftIcon, this.leftTitle, this.leftSummary, this.leftClickView);
            bindCell(index + 1, this.rightIcon, this.rightTitle, this.rightSummary, this.rightClickView);
            // Only rows after the first turn the divider on.
            if (row > 0) {
                this.dividerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * One row per entry; the layout provider argument is ignored.
     */
    class LinearAdapter extends Adapter {
        final PrivacyInputModeBaseRVPreference outer;

        public LinearAdapter(LayoutProvider layoutProvider) {
            this.outer = PrivacyInputModeBaseRVPreference.this;
        }

        @Override
        public int getItemCount() {
            return PrivacyInputModeBaseRVPreference.getItems(this.outer).size();
        }

        public void bindHolder(ItemViewHolder holder, int position) {
            holder.bindItem(position);
        }

        public ItemViewHolder createHolder(ViewGroup parent, int viewType) {
            // A tablet layout inflates the tablet row layout; passing false leaves attaching to
            // the RecyclerView.
            return new ItemViewHolder(LayoutInflater.from(this.outer.getContext()).inflate(DeviceWindowUtils.isTabletLayout(this.outer.getContext()) ? R.layout.input_mode_linear_item_for_tablet : R.layout.input_mode_linear_item, parent, false));
        }

        public void onBindViewHolder(ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder here only creates ItemViewHolder
            // instances.
            bindHolder((ItemViewHolder) holder, position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }
    }

    class GridAdapter extends Adapter {
        final PrivacyInputModeBaseRVPreference outer;

        public GridAdapter(LayoutProvider layoutProvider) {
            this.outer = PrivacyInputModeBaseRVPreference.this;
        }

        @Override
        public int getItemCount() {
            // Rows are entries divided by two, rounded up: five entries give ceil(2.5) = 3 rows
            // and four give 2.
            return (int) Math.ceil(PrivacyInputModeBaseRVPreference.getItems(this.outer).size() / 2.0f);
        }

        public void bindGridHolder(GridViewHolder holder, int position) {
            holder.bindRow(position);
        }

        public GridViewHolder createGridHolder(ViewGroup parent, int viewType) {
            // The landscape flag, fixed at construction, selects the landscape grid layout.
            return new GridViewHolder(LayoutInflater.from(this.outer.getContext()).inflate(PrivacyInputModeBaseRVPreference.isLandscapeMode(this.outer) ? R.layout.input_mode_grid_item_land : R.layout.input_mode_grid_item, parent, false));
        }

        public void onBindViewHolder(ViewHolder holder, int position) {
            // The cast holds because this adapter only creates GridViewHolder instances.
            bindGridHolder((GridViewHolder) holder, position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createGridHolder(parent, viewType);
        }
    }

    /**
     * Each constructor records the landscape state from the context once.
     */
    public PrivacyInputModeBaseRVPreference(Context context) {
        super(context);
        updateLandscapeState();
    }

    public PrivacyInputModeBaseRVPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        updateLandscapeState();
    }

    public PrivacyInputModeBaseRVPreference(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        updateLandscapeState();
    }

    public PrivacyInputModeBaseRVPreference(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        updateLandscapeState();
    }

    /**
     * This and the next two static methods let the inner holders and adapters reach the outer
     * instance's private list, flag and description helper.
     */
    static List getItems(PrivacyInputModeBaseRVPreference privacyInputModeBaseRVPreference) {
        return privacyInputModeBaseRVPreference.items;
    }

    static boolean isLandscapeMode(PrivacyInputModeBaseRVPreference privacyInputModeBaseRVPreference) {
        return privacyInputModeBaseRVPreference.isLandscape;
    }

    static void setItemDescription(PrivacyInputModeBaseRVPreference preference, String title, TextView titleView, boolean checked) {
        preference.updateDescription(title, titleView, checked);
    }

    /**
     * Builds the five entries in a fixed order. For each one ThemeUtils.getThemeIconRes chooses
     * among five drawable ids, the last two being the same pink drawable. Titles and summaries
     * come from string resources.
     */
    private List buildItems() {
        ArrayList items = new ArrayList();
        Resources resources = getContext().getResources();
        items.add(new Item(ThemeUtils.getThemeIconRes(getContext(), R.drawable.input_mode_global, R.drawable.input_mode_global_black, R.drawable.input_mode_global_gold, R.drawable.input_mode_global_pink, R.drawable.input_mode_global_pink), resources.getString(R.string.privacy_global_message), resources.getString(R.string.privacy_global_message_summary)));
        items.add(new Item(ThemeUtils.getThemeIconRes(getContext(), R.drawable.input_mode_qwerty, R.drawable.input_mode_qwerty_black, R.drawable.input_mode_qwerty_gold, R.drawable.input_mode_qwerty_pink, R.drawable.input_mode_qwerty_pink), resources.getString(R.string.privacy_qwerty_message), resources.getString(R.string.privacy_qwerty_message_summary)));
        items.add(new Item(ThemeUtils.getThemeIconRes(getContext(), R.drawable.input_mode_banking, R.drawable.input_mode_banking_black, R.drawable.input_mode_banking_gold, R.drawable.input_mode_banking_pink, R.drawable.input_mode_banking_pink), resources.getString(R.string.privacy_banking_message), resources.getString(R.string.privacy_banking_message_summary)));
        items.add(new Item(ThemeUtils.getThemeIconRes(getContext(), R.drawable.input_mode_dual, R.drawable.input_mode_dual_black, R.drawable.input_mode_dual_gold, R.drawable.input_mode_dual_pink, R.drawable.input_mode_dual_pink), resources.getString(R.string.privacy_dual_message), resources.getString(R.string.privacy_dual_message_summary)));
        items.add(new Item(ThemeUtils.getThemeIconRes(getContext(), R.drawable.input_mode_handwriting, R.drawable.input_mode_handwriting_black, R.drawable.input_mode_handwriting_gold, R.drawable.input_mode_handwriting_pink, R.drawable.input_mode_handwriting_pink), resources.getString(R.string.privacy_handwriting_message), resources.getString(R.string.privacy_handwriting_message_summary)));
        return items;
    }

    private void updateLandscapeState() {
        // The instanceof test guards the cast. The flag turns true only for a BaseActivity in pad
        // mode whose configuration orientation is 2.
        if ((getContext() instanceof BaseActivity) && DeviceWindowUtils.isPadMode((BaseActivity) getContext()) && getContext().getResources().getConfiguration().orientation == 2) {
            this.isLandscape = true;
        }
    }

    /**
     * Uses the same format as the checkbox row: AccessibilityHelper runs first, then "title," plus
     * the checked or unchecked string is set when both the view and the context exist.
     */
    private void updateDescription(String title, TextView titleView, boolean checked) {
        AccessibilityHelper.applyAccessibility(getContext(), titleView, title, checked);
        if (!(titleView == null || getContext() == null)) {
            StringBuilder sb = new StringBuilder();
            sb.append(title);
            sb.append(",");
            sb.append(getContext().getResources().getString(checked ? R.string.checked : R.string.unchecked));
            titleView.setContentDescription(sb.toString());
        }
    }

    @Override // miuix.preference.TouchAnimationPreference
    public boolean isTouchAnimationEnable() {
        return false;
    }

    public LayoutProvider getLayoutProvider() {
        // The result is only handed to the adapter constructors.
        return null;
    }

    /**
     * Before the first bind the value is stored for onBindViewHolder; after it, the value goes
     * straight to the list.
     */
    public void setListAlpha(float alpha) {
        RecyclerView recyclerView2 = this.recyclerView;
        if (recyclerView2 == null) {
            this.pendingAlpha = alpha;
        } else {
            recyclerView2.setAlpha(alpha);
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        // Consumes touches that reach the row view itself, so the row shows no press feedback.
        preferenceViewHolder.itemView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        RecyclerView recyclerView2 = (RecyclerView) preferenceViewHolder.itemView.findViewById(R.id.recyclerView);
        this.recyclerView = recyclerView2;
        Context context = getContext();
        // With vertical scrolling off, the list lays out every row inside the preference. Both
        // adapters use this single-column manager, and the grid adapter puts two entries in each
        // row view.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(context) {
            public boolean canScrollVertically() {
                return false;
            }
        });
        // Entries are rebuilt before an adapter is made because getItemCount reads them.
        this.items = buildItems();
        LayoutProvider layoutProvider = getLayoutProvider();
        // The linear adapter is chosen for a BaseActivity context in any of these cases: pad mode
        // with orientation 1, not a fold device, tablet layout, or fold layout in pad mode. Every
        // other case, including a context that is not a BaseActivity, uses the grid. For example,
        // a fold device in pad mode with orientation 2 and neither tablet nor fold layout gets the
        // grid.
        if ((context instanceof BaseActivity)
                && (DeviceWindowUtils.isPadMode((BaseActivity) context) && getContext().getResources().getConfiguration().orientation == 1
                || !DeviceWindowUtils.isFoldDevice()
                || DeviceWindowUtils.isTabletLayout(context)
                || DeviceWindowUtils.isFoldLayout(context) && DeviceWindowUtils.isPadMode((BaseActivity) context))) {
            this.adapter = new LinearAdapter(layoutProvider);
        } else {
            this.adapter = new GridAdapter(layoutProvider);
        }
        this.recyclerView.setAdapter(this.adapter);
        float pendingAlpha = this.pendingAlpha;
        // Applies an alpha that setListAlpha stored before the list existed; a stored 0 is
        // skipped.
        if (pendingAlpha != 0.0f) {
            this.recyclerView.setAlpha(pendingAlpha);
        }
        this.recyclerView.setFocusable(false);
    }
}
