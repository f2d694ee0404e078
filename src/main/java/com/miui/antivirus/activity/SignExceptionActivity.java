/*
 * Shows the packages on the stored sign-exception list as checkable app cards and lets the user
 * remove the checked ones from that list. onCreate wires the views and the adapter, then
 * loadSignList keeps only the app cards from AccountRepository whose package is on the stored list
 * and hands them to showSignList. showSignList switches between the list and the empty view and
 * resets the adapter. The adapter keeps the checked package names in a set; its checkbox listeners
 * update that set and the clear button's enabled state, and the clear button writes the reduced
 * list back and reloads.
 */
package com.miui.antivirus.activity;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import obbenex.stats.AccountRepository;
import app.antivirus.accessibility.AntiFraudAppList;
import com.miui.common.base.BaseActivity;
import com.miui.common.utils.ActivityUtils;
import com.miui.common.utils.ImageLoader;
import com.miui.optimizecenter.storage.view.EmptyView;
import app.scan.result.AppResultCard;
import app.scan.result.BaseResultCard;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import miuix.recyclerview.card.BaseCardGroupAdapter;
import miuix.recyclerview.card.BaseCardItemDecoration;
import miuix.recyclerview.widget.RecyclerView;
import com.miui.securitycenter.R;

public class SignExceptionActivity extends BaseActivity implements View.OnClickListener {
    private Button clearButton;
    private TextView countView;
    private EmptyView emptyView;
    private SignAdapter adapter;
    private RecyclerView recyclerView;


    /**
     * Static entry used by InsetsListener; delegates to applyBottomInset.
     */
    public static WindowInsetsCompat applyWindowInsets(View v, WindowInsetsCompat insets) {
        return SignExceptionActivity.applyBottomInset(v, insets);
    }


    /**
     * Card order follows the repository's cards, not the stored list. If the stored list is empty
     * or the repository returns null, an empty list reaches showSignList, which then shows the
     * empty view.
     */
    private void loadSignList() {
        List<BaseResultCard> allResultCardList = new ArrayList<>();
        ArrayList signList = AntiFraudAppList.getSignExceptionPackages();
        ArrayList signExceptionList = new ArrayList<>(signList);

        if (!signExceptionList.isEmpty()) {
            List<BaseResultCard> detailCards = AccountRepository.getAppCards(this);
            if (detailCards != null) {
                for (BaseResultCard card : detailCards) {
                    // Precondition: every card from getAppCards is an AppResultCard; any other
                    // type throws ClassCastException here.
                    AppResultCard appResultCard = (AppResultCard) card;
                    if (signExceptionList.contains(appResultCard.getPackageName())) {
                        allResultCardList.add(card);
                    }
                }
            }
        }
        showSignList(allResultCardList);
    }

    /**
     * removeAll drops every occurrence of each selected name, and names not on the stored list are
     * ignored. The reload afterwards rebuilds the cards and count from the updated stored list.
     */
    private void removeSelected(Set<String> selected) {
        ArrayList signList = AntiFraudAppList.getSignExceptionPackages();
        List signExceptionList = new ArrayList<>(signList);
        signExceptionList.removeAll(selected);
        AntiFraudAppList.setSignExceptionPackages(signExceptionList);
        loadSignList();
        Toast.makeText(this, R.string.added_success, Toast.LENGTH_SHORT).show();
    }

    /**
     * Only the bottom padding is replaced, not added to, so repeated inset dispatches do not
     * stack; left, top and right keep their current values.
     */
    private static WindowInsetsCompat applyBottomInset(View v, WindowInsetsCompat insets) {
        Insets navigationbarInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
        v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), navigationbarInsets.bottom);
        return insets;
    }


    /**
     * For a non-empty list the count text is the plural string chosen by the card count with that
     * count as its argument; for 3 cards the quantity and the argument are both 3, and
     * highlightTerms colours the substring "3" with the red result colour.
     */
    private void showSignList(List<BaseResultCard> cards) {
        if (cards == null || cards.isEmpty()) {
            clearButton.setVisibility(View.GONE);
            countView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
            countView.setVisibility(View.VISIBLE);
            int color = getResources().getColor(R.color.virus_scan_result_red);
            String format = getResources().getQuantityString(R.plurals.virus_manage_cloud_security_desc, cards.size(), cards.size());
            countView.setText(ActivityUtils.highlightTerms(format, color, String.valueOf(cards.size())));
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        clearButton.setEnabled(!adapter.getSelectedSet().isEmpty());
        // setItems also empties the selection, and notifyDataSetChanged rebinds every visible row
        // so its checkbox reflects that.
        adapter.setItems(cards);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The id check is needed because the activity is a general click listener; in this class
        // only the clear button registers it.
        if (v.getId() == R.id.sign_action_clear) {
            removeSelected(adapter.getSelectedSet());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_exception_scan);
        // Pads the content view's bottom by the navigation bar inset so the clear button and list
        // are not covered.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.content), new InsetsListener());
        setExtraHorizontalPaddingEnable(true);
        setExtraPaddingApplyToContentEnable(true);
        clearButton = findViewById(R.id.sign_action_clear);
        clearButton.setOnClickListener(this);
        clearButton.setText(R.string.virus_manage_cloud_security_clear);
        emptyView = findViewById(R.id.empty_view);
        emptyView.setHintView(R.string.virus_manage_cloud_security_empty);
        adapter = new SignAdapter(this);
        recyclerView = findViewById(R.id.sign_list_view);
        recyclerView.addItemDecoration(new BaseCardItemDecoration(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        countView = findViewById(R.id.sign_list_count);
        // setAccessibilityHeading exists only from API 28, hence the guard; below it the count
        // line is not marked as a heading.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            countView.setAccessibilityHeading(true);
        }
        if (isFloatingTheme) {
            setNeedHorizontalPadding(false);
        }
        // Runs last because showSignList touches the button, count view, empty view, list and
        // adapter, all of which must exist by now.
        loadSignList();
    }

    /**
     * Selection is keyed by package name rather than row position, so it follows the item when
     * rows are recycled and rebound.
     */
    private class SignAdapter extends BaseCardGroupAdapter {
        private Set selectedSet = new HashSet();
        private List signList = new ArrayList();
        /**
         * Used by the checkbox listener to reach the outer activity's clear button.
         */
        final SignExceptionActivity activity;

        /**
         * The context is used only to obtain the inflater; the activity reference comes from the
         * enclosing instance.
         */
        public SignAdapter(Context context) {
            activity = SignExceptionActivity.this;
            this.inflater = LayoutInflater.from(context);
        }

        public Set getSelectedSet() {
            return selectedSet;
        }

        /**
         * A row is always bound checked exactly when its package is in the selection.
         */
        public void bindSignItem(SignItemHolder holder, int position) {
            // Precondition: the list holds AppResultCard objects, as setItems receives them from
            // loadSignList.
            AppResultCard item = (AppResultCard) signList.get(position);
            // A fresh delegate per bind makes screen readers announce the whole row as one
            // checkbox, with the current check state and the app name as its description.
            ViewCompat.setAccessibilityDelegate(holder.itemView, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setCheckable(holder.itemView.isEnabled());
                    info.setClassName(CheckBox.class.getName());
                    info.setChecked(holder.checkBox.isChecked());
                    info.setContentDescription(item.getAppName());
                }
            });
            ImageLoader.displayImageMaybeGif("pkg_icon://" + item.getPackageName(), holder.iconView, ImageLoader.previewOptions);
            holder.titleView.setText(item.getAppName());
            // The tag is set before the check state. A recycled row's old listener then acts on
            // this item's package, not the previous one, so the selection matches the box.
            holder.checkBox.setTag(item);
            holder.checkBox.setChecked(selectedSet.contains(item.getPackageName()));
            // The listener is replaced on each bind; it adds or removes the tagged card's package
            // and enables the clear button only while at least one package is selected.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton v, boolean isChecked) {
                    AppResultCard card = (AppResultCard) v.getTag();
                    if (card != null) {
                        if (isChecked) {
                            SignAdapter.this.selectedSet.add(card.getPackageName());
                        } else {
                            SignAdapter.this.selectedSet.remove(card.getPackageName());
                        }
                        SignAdapter.this.activity.clearButton.setEnabled(!SignAdapter.this.selectedSet.isEmpty());
                    }
                }
            });
            // Tapping anywhere on the row flips the checkbox, which fires the listener above, so
            // row taps and box taps share one path.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                }
            });
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing false lets the parent supply layout params without attaching the row;
            // RecyclerView attaches it itself.
            View view = this.inflater.inflate(R.layout.item_sign_item, parent, false);
            return new SignItemHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Class.cast throws ClassCastException for a holder of another type;
            // onCreateViewHolder only creates SignItemHolder.
            bindSignItem(SignExceptionActivity.SignItemHolder.class.cast(holder), position);
        }

        @Override
        public int getItemViewGroup(int position) {
            return 0;
        }

        // Intentionally does nothing.
        @Override
        public void setHasStableIds() {
        }

        @Override
        public int getItemCount() {
            return this.signList.size();
        }

        /**
         * Items are copied into the adapter's own list, so later changes to the caller's list do
         * not affect the rows; null leaves the list empty. The caller must notify the adapter
         * afterwards.
         */
        public void setItems(List items) {
            selectedSet.clear();
            signList.clear();
            if (items != null) {
                signList.addAll(items);
            }
        }

        private LayoutInflater inflater;
    }

    /**
     * rootView is the whole inflated row and serves as the tap target that toggles the checkbox.
     */
    private static class SignItemHolder extends ViewHolder {
        ImageView iconView;
        TextView titleView;
        CheckBox checkBox;
        View rootView;

        private SignItemHolder(View view) {
            super(view);
            this.rootView = view;
            this.iconView = (ImageView) view.findViewById(R.id.sign_item_icon);
            this.titleView = (TextView) view.findViewById(R.id.sign_item_title);
            this.checkBox = (CheckBox) view.findViewById(R.id.sign_item_checkbox);
        }
    }
}
