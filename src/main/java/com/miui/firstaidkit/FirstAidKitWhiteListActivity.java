/*
 * Shows the first aid kit items whose keys are on the scan white list, and lets the user check
 * some of them and remove them from it. onCreate wires the views and starts LoadWhiteListTask.
 * That task reads ScanWhiteList in the background, keeps the ModelFactory models whose item key is
 * listed, and hands them to refreshContent on the main thread. Checking rows fills the adapter's
 * selectedKeys set, which also decides whether the confirm button is enabled. Pressing confirm
 * copies that set into ClearWhiteListTask, which removes each key off the main thread and then
 * starts a fresh load, so the list and the selection are rebuilt after every deletion.
 */
package com.miui.firstaidkit;

import app.autotask.card.AccessibilityUtils;

import app.device.ScanWhiteList;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.graphics.Insets;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsCompat.Type;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.miui.common.base.BaseActivity;
import com.miui.common.utils.ActivityUtils;
import com.miui.optimizecenter.storage.view.EmptyView;
import com.miui.securityscan.model.AbsModel;
import com.miui.securityscan.model.ModelFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import miuix.recyclerview.card.BaseCardGroupAdapter;
import miuix.recyclerview.card.BaseCardItemDecoration;
import miuix.recyclerview.widget.RecyclerView;
import com.miui.securitycenter.R;

public class FirstAidKitWhiteListActivity extends BaseActivity implements View.OnClickListener{

    private RecyclerView recyclerView;
    private WhiteListAdapter adapter;
    private Button confirmButton;
    private EmptyView emptyView;
    private TextView summaryView;

    /**
     * Adapter for the white-listed models, shown as one card group. It owns its own model list and
     * the set of checked item keys, and setModels resets both together.
     */
    class WhiteListAdapter extends BaseCardGroupAdapter {

        private LayoutInflater inflater;
        /**
         * Item keys of the rows currently checked, added and removed by the checkbox listener set
         * in bindItem; being a set, a key is stored once however often it is checked.
         */
        private Set<String> selectedKeys;
        private List<AbsModel> models;

        public WhiteListAdapter(Context context) {
            this.selectedKeys = new HashSet();
            this.models = new ArrayList();
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * Replaces the rows by copying the given elements into the adapter's own list, and drops
         * every selected key; a null list leaves the adapter empty. The caller must still notify
         * the adapter, as refreshContent does.
         */
        public void setModels(List<AbsModel> models) {
            this.selectedKeys.clear();
            this.models.clear();
            if (models != null) {
                this.models.addAll(models);
            }
        }

        /**
         * Each bind resets the checkbox to unchecked and stores the row's model in its tag, so the
         * change listener finds the model through the view rather than through a captured
         * position.
         */
        public void bindItem(WhiteListViewHolder viewHolder, int position) {
            AbsModel absModel = this.models.get(position);
            viewHolder.titleView.setText(absModel.getTitle());
            viewHolder.checkBox.setChecked(false);
            viewHolder.checkBox.setTag(absModel);
            viewHolder.itemView.setOnClickListener(v -> toggleChecked(viewHolder, v));
            viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton checkBox, boolean checked) {
                    AbsModel model = (AbsModel) checkBox.getTag();
                    if (model != null) {
                        if (checked) {
                            WhiteListAdapter.this.selectedKeys.add(model.getItemKey());
                        } else {
                            WhiteListAdapter.this.selectedKeys.remove(model.getItemKey());
                        }
                        // The confirm button is enabled only while at least one key is selected;
                        // for example, checking two rows and then unchecking one leaves one key,
                        // so the button stays enabled.
                        FirstAidKitWhiteListActivity.this.confirmButton.setEnabled(!WhiteListAdapter.this.selectedKeys.isEmpty());
                    }
                }
            });
            // Presents the whole row to accessibility services as a checkbox
            ViewCompat.setAccessibilityDelegate(viewHolder.itemView, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    // The checked state is read from the row's checkbox each time the node is
                    // built, and the title text becomes the row's content description.
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setCheckable(true);
                    info.setClassName(CheckBox.class.getName());
                    info.setChecked(viewHolder.checkBox.isChecked());
                    info.setContentDescription(viewHolder.titleView.getText());
                    // State descriptions exist only from Android 11 (API 30), so older releases
                    // get the checked flag alone.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        info.setStateDescription(AccessibilityUtils.getStateDescription(viewHolder.checkBox));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return this.models.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewGroup(int position) {
            // Every row goes into group 0, so the whole list forms a single group.
            return 0;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            bindItem((WhiteListViewHolder) holder, position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        @Override
        public void setHasStableIds() {
        }

        /**
         * Rows inflate first_aid_kit_white_list_item without attaching it to the parent, because
         * RecyclerView adds the view itself.
         */
        public WhiteListViewHolder createItemView(ViewGroup parent, int viewType) {
            return new WhiteListViewHolder(this.inflater.inflate(R.layout.first_aid_kit_white_list_item, parent, false));
        }

        /**
         * Flips the checkbox, which fires its change listener and so updates selectedKeys and the
         * button. It then sends an accessibility click event (TYPE_VIEW_CLICKED, value 1) from the
         * checkbox.
         */
        private void toggleChecked(WhiteListViewHolder viewHolder, View v) {
            boolean isChecked = viewHolder.checkBox.isChecked();
            viewHolder.checkBox.setChecked(!isChecked);
            viewHolder.checkBox.sendAccessibilityEvent(1);
        }

        /**
         * Returns the live set, not a copy; ClearWhiteListTask gets a copy to iterate on a
         * background thread.
         */
        public Set getSelectedKeys() {
            return this.selectedKeys;
        }
    }

    /**
     * Builds the layout, subtitle, confirm button labelled delete, empty view hint, list, card
     * decoration and inset listener before the first load starts, because the load result updates
     * all of these views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first_aid_kit_white_list);
        setExtraHorizontalPaddingEnable(true);
        setExtraPaddingApplyToContentEnable(true);
        ActionBar actionBar = getAppCompatActionBar();
        if (actionBar != null) {
            actionBar.setSubtitle((int) R.string.white_list_title);
        }
        confirmButton = (Button) findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);
        confirmButton.setText((int) R.string.delete);
        emptyView = (EmptyView) findViewById(R.id.emptyView);
        emptyView.setHintView((int) R.string.white_list_empty);
        adapter = new WhiteListAdapter(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new BaseCardItemDecoration(this));
        summaryView = (TextView) findViewById(R.id.summary);
        adapterNavigation();
        // The list loads off the main thread, on the shared AsyncTask pool.
        new LoadWhiteListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Registers the inset listener on the confirm button, so that its bottom margin follows the
     * navigation bar.
     */
    private void adapterNavigation() {
        ViewCompat.setOnApplyWindowInsetsListener(this.confirmButton, (v, insets) -> onApplyWindowInsets(v, insets));
    }

    /**
     * Sets the bottom margin to the navigation bar inset plus dimen_24dp; for a 63 px bar and a 72
     * px dimension, the margin becomes 135 px. The cast requires the button's parent to be a
     * RelativeLayout, and the insets are returned as received rather than consumed.
     */
    private WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(Type.navigationBars());
        LayoutParams layoutParams = (LayoutParams) this.confirmButton.getLayoutParams();
        layoutParams.bottomMargin = bars.bottom + getResources().getDimensionPixelSize(R.dimen.dimen_24dp);
        this.confirmButton.setLayoutParams(layoutParams);
        return insets;
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        event.getText().add("");
        return super.dispatchPopulateAccessibilityEvent(event);
    }

    /**
     * Only the confirm button is handled. The removal task gets its own copy of the selection,
     * which stays unchanged even after the reload clears the adapter's set.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm) {
            new ClearWhiteListTask(new HashSet<String>(this.adapter.getSelectedKeys())).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }

    /**
     * Holds the title and checkbox views, found once per inflated row, so binding does not look
     * them up again.
     */
    static class WhiteListViewHolder extends ViewHolder {
        TextView titleView;
        CheckBox checkBox;

        public WhiteListViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.title);
            this.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        }
    }

    /**
     * Reads the white list and returns the matching models. It returns null when the white list is
     * missing or empty or when no models are produced, and refreshContent shows the empty view for
     * null just as for an empty list.
     */
    private class LoadWhiteListTask extends AsyncTask<Void, Void, List<AbsModel>> {

        private LoadWhiteListTask() {
        }

        @Override
        protected List<AbsModel> doInBackground(Void... params) {
            List<String> whiteList = ScanWhiteList.getWhiteList();
            if (whiteList == null || whiteList.isEmpty()) {
                return null;
            }
            List<AbsModel> models = ModelFactory.produceFirstAidKitGroupModel(FirstAidKitWhiteListActivity.this);
            if (models == null) {
                return null;
            }
            List<AbsModel> whiteListModels = new ArrayList();
            // Keeps ModelFactory's order: with models keyed a, b and c and a white list of c and
            // a, the result is a then c. Calling contains on a List scans it, so the cost grows
            // with both sizes.
            for (AbsModel model : models) {
                if (whiteList.contains(model.getItemKey())) {
                    whiteListModels.add(model);
                }
            }
            return whiteListModels;
        }

        /**
         * Runs on the main thread, where refreshContent may touch views.
         */
        @Override
        protected void onPostExecute(List<AbsModel> models) {
            FirstAidKitWhiteListActivity.this.refreshContent(models);
        }
    }

    /**
     * Removes the given keys from the white list in the background and then reloads, so the screen
     * is rebuilt from the white list after the removals.
     */
    private class ClearWhiteListTask extends AsyncTask<Void, Void, Void> {
        private Set<String> selectedKeys;

        public ClearWhiteListTask(Set<String> selectedKeys) {
            this.selectedKeys = selectedKeys;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Keys are removed one call at a time; an empty set removes nothing but still leads to
            // the reload.
            for (String key : this.selectedKeys) {
                ScanWhiteList.removeFromWhiteList(key);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The reload starts only after every removal call in doInBackground has returned.
            new LoadWhiteListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }

    /**
     * Switches between the empty view and the list with its summary and confirm button, then
     * resets the adapter; null is treated like an empty list.
     */
    private void refreshContent(List<AbsModel> models) {
        if (models == null || models.isEmpty()) {
            this.confirmButton.setVisibility(View.GONE);
            this.summaryView.setVisibility(View.GONE);
            this.recyclerView.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.emptyView.setVisibility(View.GONE);
            this.confirmButton.setVisibility(View.VISIBLE);
            this.summaryView.setVisibility(View.VISIBLE);
            this.recyclerView.setVisibility(View.VISIBLE);
            int highlightTermColor = getResources().getColor(R.color.progress_color);
            // Both the plural form and the count come from the number of models: for 3 models, the
            // quantity string for 3 is formatted with 3, and the text "3" is passed to
            // highlightTerms in the progress_color color.
            String msgTemplate = getResources().getQuantityString(R.plurals.first_aid_kit_white_list_summary, models.size(), new Object[]{Integer.valueOf(models.size())});
            this.summaryView.setText(ActivityUtils.highlightTerms(msgTemplate, highlightTermColor, "" + models.size()));
        }
        this.confirmButton.setEnabled(!this.adapter.getSelectedKeys().isEmpty());
        // setModels clears the selection, and notifyDataSetChanged rebinds every row, which starts
        // each row unchecked.
        this.adapter.setModels(models);
        this.adapter.notifyDataSetChanged();
    }
}
