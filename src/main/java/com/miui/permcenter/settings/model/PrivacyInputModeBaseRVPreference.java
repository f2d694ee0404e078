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
import com.miui.common.utils.ActivityLauncher2;
import com.miui.common.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

import miuix.preference.TouchAnimationPreference;
import miuix.recyclerview.widget.RecyclerView;
import com.miui.securitycenter.R;

/**
 * Preference hosting a non-scrolling list of input-mode items, shown as one column or as
 * two-column rows depending on device and orientation.
 */
public class PrivacyInputModeBaseRVPreference extends Preference implements TouchAnimationPreference {
    private Adapter adapter;
    private boolean isLandscape = false;
    /**
     * Rebuilt from resources on every bind, so items added from outside are replaced.
     */
    private List items = new ArrayList();
    /**
     * 0 means "no pending alpha": a requested alpha of exactly 0 before binding is never applied.
     */
    private float pendingAlpha = 0.0f;
    protected RecyclerView recyclerView;

    public interface LayoutProvider {
    }

    public static class Item {
        int iconRes;
        String summary;
        String title;
        OnClickListener clickHandler;
        boolean highlighted;
        boolean checked;

        public Item(int i, String str, String str2) {
            this.summary = str2;
            this.iconRes = i;
            this.title = str;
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
         * Positions beyond the item list leave the holder unchanged instead of throwing.
         */
        public void bindItem(int i) {
            if (i < PrivacyInputModeBaseRVPreference.getItems(PrivacyInputModeBaseRVPreference.this).size()) {
                Item item = (Item) PrivacyInputModeBaseRVPreference.getItems(PrivacyInputModeBaseRVPreference.this).get(i);
                this.icon.setImageResource(item.getIconRes());
                this.title.setText(item.getTitle());
                this.summary.setText(item.getSummary());
                // Only highlighted items get a checked/unchecked content description.
                if (item.highlighted) {
                    PrivacyInputModeBaseRVPreference.setItemDescription(PrivacyInputModeBaseRVPreference.this, item.getTitle(), this.title, item.checked);
                }
                View view = this.clickView;
                if (view != null) {
                    view.setOnClickListener(item.getClickListener());
                    // A null listener alone keeps the view clickable, so clickability is cleared
                    // explicitly.
                    if (item.getClickListener() == null) {
                        this.clickView.setClickable(false);
                    }
                }
                // The first row has no divider; later rows show one, but a recycled holder that
                // showed it is never hidden again.
                if (i > 0) {
                    this.dividerView.setVisibility(0);
                }
            }
        }
    }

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
         * Binds one half of a grid row; an index past the end hides the cell, so an odd item count
         * leaves the last right cell empty.
         */
        private void bindCell(int i, ImageView imageView, TextView textView, TextView textView2, View view) {
            if (i < PrivacyInputModeBaseRVPreference.getItems(this.outer).size()) {
                Item item = (Item) PrivacyInputModeBaseRVPreference.getItems(this.outer).get(i);
                imageView.setImageResource(item.getIconRes());
                textView.setText(item.getTitle());
                textView2.setText(item.getSummary());
                imageView.setVisibility(0);
                textView.setVisibility(0);
                textView2.setVisibility(0);
                if (item.highlighted) {
                    PrivacyInputModeBaseRVPreference.setItemDescription(this.outer, item.getTitle(), textView, item.checked);
                }
                if (view != null) {
                    view.setOnClickListener(item.getClickListener());
                    if (item.getClickListener() == null) {
                        view.setClickable(false);
                        return;
                    }
                    return;
                }
                return;
            }
            imageView.setVisibility(8);
            textView.setVisibility(8);
            textView2.setVisibility(8);
        }

        /**
         * Row i shows items 2i and 2i+1, e.g. row 2 shows items 4 and 5.
         */
        public void bindRow(int i) {
            int i2 = i * 2;
            bindCell(i2, this.leftIcon, this.leftTitle, this.leftSummary, this.leftClickView);
            bindCell(i2 + 1, this.rightIcon, this.rightTitle, this.rightSummary, this.rightClickView);
            if (i > 0) {
                this.dividerView.setVisibility(0);
            }
        }
    }

    class LinearAdapter extends Adapter {
        final PrivacyInputModeBaseRVPreference outer;

        public LinearAdapter(LayoutProvider layoutProvider) {
            this.outer = PrivacyInputModeBaseRVPreference.this;
        }

        @Override
        public int getItemCount() {
            return PrivacyInputModeBaseRVPreference.getItems(this.outer).size();
        }

        public void bindHolder(ItemViewHolder itemViewHolder, int i) {
            itemViewHolder.bindItem(i);
        }

        public ItemViewHolder createHolder(ViewGroup viewGroup, int i) {
            return new ItemViewHolder(LayoutInflater.from(((Preference) this.outer).getContext()).inflate(ActivityLauncher2.isTabletLayout(((Preference) this.outer).getContext()) ? R.layout.input_mode_linear_item_for_tablet : R.layout.input_mode_linear_item, viewGroup, false));
        }

        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            bindHolder((ItemViewHolder) viewHolder, i);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createHolder(viewGroup, i);
        }
    }

    class GridAdapter extends Adapter {
        final PrivacyInputModeBaseRVPreference outer;

        public GridAdapter(LayoutProvider layoutProvider) {
            this.outer = PrivacyInputModeBaseRVPreference.this;
        }

        @Override
        public int getItemCount() {
            // Two items per row, rounded up: 5 items give 3 rows.
            return (int) Math.ceil(PrivacyInputModeBaseRVPreference.getItems(this.outer).size() / 2.0f);
        }

        public void bindGridHolder(GridViewHolder gridViewHolder, int i) {
            gridViewHolder.bindRow(i);
        }

        public GridViewHolder createGridHolder(ViewGroup viewGroup, int i) {
            // Uses the landscape grid layout when the landscape state was captured at
            // construction.
            return new GridViewHolder(LayoutInflater.from(((Preference) this.outer).getContext()).inflate(PrivacyInputModeBaseRVPreference.isLandscapeMode(this.outer) ? R.layout.input_mode_grid_item_land : R.layout.input_mode_grid_item, viewGroup, false));
        }

        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            bindGridHolder((GridViewHolder) viewHolder, i);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createGridHolder(viewGroup, i);
        }
    }

    public PrivacyInputModeBaseRVPreference(Context context) {
        super(context);
        updateLandscapeState();
    }

    public PrivacyInputModeBaseRVPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        updateLandscapeState();
    }

    public PrivacyInputModeBaseRVPreference(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        updateLandscapeState();
    }

    public PrivacyInputModeBaseRVPreference(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
        updateLandscapeState();
    }

    /**
     * Static accessors let the inner holders and adapters reach private state.
     */
    static List getItems(PrivacyInputModeBaseRVPreference privacyInputModeBaseRVPreference) {
        return privacyInputModeBaseRVPreference.items;
    }

    static boolean isLandscapeMode(PrivacyInputModeBaseRVPreference privacyInputModeBaseRVPreference) {
        return privacyInputModeBaseRVPreference.isLandscape;
    }

    static void setItemDescription(PrivacyInputModeBaseRVPreference privacyInputModeBaseRVPreference, String str, TextView textView, boolean z) {
        privacyInputModeBaseRVPreference.updateDescription(str, textView, z);
    }

    /**
     * Order here is display order; each icon is picked for the current theme from the listed
     * variants.
     */
    private List buildItems() {
        ArrayList arrayList = new ArrayList();
        Resources resources = getContext().getResources();
        arrayList.add(new Item(ThemeUtils.getThemeIconRes(getContext(), R.drawable.input_mode_global, R.drawable.input_mode_global_black, R.drawable.input_mode_global_gold, R.drawable.input_mode_global_pink, R.drawable.input_mode_global_pink), resources.getString(R.string.privacy_global_message), resources.getString(R.string.privacy_global_message_summary)));
        arrayList.add(new Item(ThemeUtils.getThemeIconRes(getContext(), R.drawable.input_mode_qwerty, R.drawable.input_mode_qwerty_black, R.drawable.input_mode_qwerty_gold, R.drawable.input_mode_qwerty_pink, R.drawable.input_mode_qwerty_pink), resources.getString(R.string.privacy_qwerty_message), resources.getString(R.string.privacy_qwerty_message_summary)));
        arrayList.add(new Item(ThemeUtils.getThemeIconRes(getContext(), R.drawable.input_mode_banking, R.drawable.input_mode_banking_black, R.drawable.input_mode_banking_gold, R.drawable.input_mode_banking_pink, R.drawable.input_mode_banking_pink), resources.getString(R.string.privacy_banking_message), resources.getString(R.string.privacy_banking_message_summary)));
        arrayList.add(new Item(ThemeUtils.getThemeIconRes(getContext(), R.drawable.input_mode_dual, R.drawable.input_mode_dual_black, R.drawable.input_mode_dual_gold, R.drawable.input_mode_dual_pink, R.drawable.input_mode_dual_pink), resources.getString(R.string.privacy_dual_message), resources.getString(R.string.privacy_dual_message_summary)));
        arrayList.add(new Item(ThemeUtils.getThemeIconRes(getContext(), R.drawable.input_mode_handwriting, R.drawable.input_mode_handwriting_black, R.drawable.input_mode_handwriting_gold, R.drawable.input_mode_handwriting_pink, R.drawable.input_mode_handwriting_pink), resources.getString(R.string.privacy_handwriting_message), resources.getString(R.string.privacy_handwriting_message_summary)));
        return arrayList;
    }

    /**
     * Set once at construction; only ever turns true, so a later rotation does not update it.
     */
    private void updateLandscapeState() {
        if ((getContext() instanceof BaseActivity) && ActivityLauncher2.isPadMode((BaseActivity) getContext()) && getContext().getResources().getConfiguration().orientation == 2) {
            this.isLandscape = true;
        }
    }

    /**
     * Same "title,checked/unchecked" format as the checkbox preference.
     */
    private void updateDescription(String str, TextView textView, boolean z) {
        String str2 = str;
        TextView textView2 = textView;
        AccessibilityHelper.applyAccessibility(getContext(), textView2, str2, z);
        if (!(textView2 == null || getContext() == null)) {
            StringBuilder sb = new StringBuilder();
            sb.append(str2);
            sb.append(",");
            sb.append(getContext().getResources().getString(z ? R.string.checked : R.string.unchecked));
            textView2.setContentDescription(sb.toString());
        }
    }

    @Override // miuix.preference.TouchAnimationPreference
    public boolean isTouchAnimationEnable() {
        return false;
    }

    /**
     * Returns null here; subclasses may override it, and the adapters accept it without using it.
     */
    public LayoutProvider getLayoutProvider() {
        return null;
    }

    /**
     * Before the first bind the alpha is kept and applied once the list view exists.
     */
    public void setListAlpha(float f) {
        RecyclerView recyclerView2 = this.recyclerView;
        if (recyclerView2 == null) {
            this.pendingAlpha = f;
        } else {
            recyclerView2.setAlpha(f);
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        // Consumes all touches on the row itself so the host list shows no press effect.
        preferenceViewHolder.itemView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        RecyclerView recyclerView2 = (RecyclerView) preferenceViewHolder.itemView.findViewById(R.id.recyclerView);
        this.recyclerView = recyclerView2;
        Context context = getContext();
        // Vertical scrolling is disabled so the list lays out at full height inside the outer
        // preference list.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(context) {
            public boolean canScrollVertically() {
                return false;
            }
        });
        this.items = buildItems();
        LayoutProvider layoutProvider = getLayoutProvider();
        // Single column for pads in portrait, any non-fold device, tablet layouts, and fold
        // layouts in pad mode; two-column grid otherwise, including when the context is not a
        // BaseActivity.
        if ((context instanceof BaseActivity)
                && (ActivityLauncher2.isPadMode((BaseActivity) context) && getContext().getResources().getConfiguration().orientation == 1
                || !ActivityLauncher2.isFoldDevice()
                || ActivityLauncher2.isTabletLayout(context)
                || ActivityLauncher2.isFoldLayout(context) && ActivityLauncher2.isPadMode((BaseActivity) context))) {
            this.adapter = new LinearAdapter(layoutProvider);
        } else {
            this.adapter = new GridAdapter(layoutProvider);
        }
        this.recyclerView.setAdapter(this.adapter);
        float f = this.pendingAlpha;
        if (f != 0.0f) {
            this.recyclerView.setAlpha(f);
        }
        // Keeps the nested list from taking focus away from the outer preference list.
        this.recyclerView.setFocusable(false);
    }
}
