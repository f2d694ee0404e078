/*
 * Lists the bubble-capable apps installed for their user and lets each one be switched on or off.
 * onCreate connects the RecyclerView to an adapter that shares mAppList. It then starts
 * LoadBubbleAppTask, which asks BubblesSettings for installed apps in the background and hands
 * them back through DataLoadCallback to updateAppList. The list items are the same BubbleApp
 * objects that BubblesSettings keeps in its map, so a switch change edits them directly before
 * asyncUserSettingsToSharedPreference publishes and stores all states. A row click flips the flag
 * and requests a partial rebind, which carries the change to the switch.
 */
package com.miui.bubbles.settings;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView.Adapter;

import com.miui.bubbles.R;
import com.miui.bubbles.utils.BubbleMessageTrackUtil;
import com.miui.common.SCBaseActivity;
import com.miui.common.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import miuix.recyclerview.widget.RecyclerView;
import miuix.slidingwidget.widget.SlidingButton;

public class BubbleAppManageActivity extends SCBaseActivity {
    private View mSearchView;
    private LoadBubbleAppTask mLoadBubbleAppTask;
    private BubbleAdapter mBubbleAdapter;
    private RecyclerView mRecyclerView;
    /**
     * The adapter holds this same list by reference, so it must be refilled in place, never
     * replaced, for the adapter to see new data.
     */
    private final List<BubbleApp> mAppList = new ArrayList<>();
    private TextView tv_empty_desc;
    private ImageView iv_empty_app_icon;

    /**
     * Binds each BubbleApp to a row with an icon, a label and a switch. It is also the click
     * listener of every row and finds the clicked item through the view tag.
     */
    static class BubbleAdapter extends Adapter<ViewHolder> implements View.OnClickListener {
        private final List<BubbleApp> mData;

        public BubbleAdapter(@NonNull List<BubbleApp> list) {
            this.mData = list;
        }

        static void onCheckChanged(BubbleApp bubbleApp, CompoundButton compoundButton, boolean isChecked) {
            applyCheckChanged(bubbleApp, compoundButton, isChecked);
        }

        /**
         * Records the new state on the item, then has BubblesSettings republish and persist every
         * app's state. Finally it passes the package and the new state to BubbleMessageTrackUtil.
         */
        private static void applyCheckChanged(BubbleApp bubbleApp, CompoundButton compoundButton, boolean isChecked) {
            bubbleApp.setChecked(isChecked);
            BubblesSettings.getInstance(compoundButton.getContext()).asyncUserSettingsToSharedPreference(bubbleApp);
            BubbleMessageTrackUtil.trackBubbleAppSwitchChanged(bubbleApp.getPackageName(), isChecked);
        }

        @Override
        public int getItemCount() {
            return this.mData.size();
        }

        /**
         * Left empty because the payload overload below handles every bind.
         */
        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i, @NonNull List<Object> list) {
            BubbleApp bubbleApp = this.mData.get(i);
            // An empty payload list means a full bind of a new or recycled row. A non-empty list
            // comes from onClick's "refresh_check_state" request, and only the switch state needs
            // updating.
            if (list.isEmpty()) {
                viewHolder.titleView.setText(bubbleApp.appName);
                // Detached before setChecked so that restoring this item's state does not run a
                // listener left over from the item the recycled view showed before.
                viewHolder.checkBox.setOnCheckedChangeListener(null);
                viewHolder.checkBox.setChecked(bubbleApp.isChecked());
                viewHolder.itemView.setOnClickListener(this);
                viewHolder.itemView.setTag(bubbleApp);
                // User 999 is the XSpace (dual app) user, whose icons use a separate scheme
                if (bubbleApp.userId == 999) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("pkg_icon_xspace://");
                    sb.append(bubbleApp.pkg);
                    ImageLoader.displayImageWithOptions(sb.toString(), viewHolder.iconView, ImageLoader.defaultOptions);
                } else {
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("pkg_icon://");
                    sb2.append(bubbleApp.pkg);
                    ImageLoader.displayImageWithOptions(sb2.toString(), viewHolder.iconView, ImageLoader.defaultOptions);
                }
            } else {
                // Unlike the full bind above, the listener from the previous bind stays attached
                // during this setChecked.
                viewHolder.checkBox.setChecked(bubbleApp.isChecked());
            }
            // Reattached on every bind so the lambda captures the item this row now shows.
            viewHolder.checkBox.setOnCheckedChangeListener(
                    (button, isChecked) -> applyCheckChanged(bubbleApp, button, isChecked));
        }

        @Override
        public void onClick(View view) {
            if (view.getTag() instanceof BubbleApp) {
                BubbleApp bubbleApp = (BubbleApp) view.getTag();
                // Toggles the shared item, then rebinds only its row with a payload, so the icon
                // and label are not reloaded.
                bubbleApp.toggleChecked();
                notifyItemChanged(this.mData.indexOf(bubbleApp), "refresh_check_state");
            }
        }

        @Override
        @NonNull
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // attachToRoot is false so RecyclerView attaches the row itself while the row still
            // gets the parent's layout params.
            return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_layout_bubble_management, viewGroup, false));
        }
    }

    interface DataLoadCallback {
        void onLoadSuccess(List<BubbleApp> list);
    }

    /**
     * Keeps only the application context, not the context passed in. doInBackground queries
     * BubblesSettings off the main thread, and onPostExecute delivers the result on the main
     * thread.
     */
    static class LoadBubbleAppTask extends AsyncTask<Void, Void, List<BubbleApp>> {
        private final Context innerCtx;
        private final DataLoadCallback innerDataLoadCallback;

        public LoadBubbleAppTask(@NonNull Context context, @NonNull DataLoadCallback dataLoadCallback) {
            this.innerCtx = context.getApplicationContext();
            this.innerDataLoadCallback = dataLoadCallback;
        }

        @Override
        protected List<BubbleApp> doInBackground(Void... voidArr) {
            return BubblesSettings.getInstance(this.innerCtx).getInstalledBubbleApps();
        }

        @Override
        protected void onPostExecute(List<BubbleApp> list) {
            // A task that onCreate cancelled before it finished drops its result, so it cannot
            // overwrite the list with stale data.
            if (!isCancelled()) {
                DataLoadCallback dataLoadCallback = this.innerDataLoadCallback;
                if (dataLoadCallback != null) {
                    dataLoadCallback.onLoadSuccess(list);
                }
            }
        }
    }

    static class ViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
        public SlidingButton checkBox;
        public ImageView iconView;
        public TextView titleView;

        public ViewHolder(@NonNull View view) {
            super(view);
            this.iconView = view.findViewById(R.id.icon);
            this.titleView = view.findViewById(R.id.tv_title);
            this.checkBox = view.findViewById(R.id.checkbox);
        }
    }

    /**
     * Static bridge that forwards to the private updateAppList.
     */
    static void onAppsLoaded(BubbleAppManageActivity activity, List<BubbleApp> list) {
        activity.updateAppList(list);
    }

    /**
     * Replaces the contents in place. An empty result shows the empty-state text and icon, and any
     * other result hides them. The whole adapter is then refreshed.
     */
    private void updateAppList(List<BubbleApp> list) {
        this.mAppList.clear();
        this.mAppList.addAll(list);
        if (this.mAppList.size() > 0) {
            this.tv_empty_desc.setVisibility(View.GONE);
            this.iv_empty_app_icon.setVisibility(View.GONE);
        } else {
            this.tv_empty_desc.setVisibility(View.VISIBLE);
            this.iv_empty_app_icon.setVisibility(View.VISIBLE);
        }
        BubbleAdapter bubbleAdapter = this.mBubbleAdapter;
        if (bubbleAdapter != null) {
            bubbleAdapter.notifyDataSetChanged();
        }
    }

    public void handleSearchViewClicked(View view) {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setExtraHorizontalPaddingEnable(false);
        setContentView(R.layout.activity_bubble_app_manage);
        ActionBar appCompatActionBar = getAppCompatActionBar();
        if (appCompatActionBar != null) {
            appCompatActionBar.setTitle(R.string.bubble_app_manage);
        }
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_app_list);
        this.mSearchView = findViewById(R.id.search_input_view);
        this.tv_empty_desc = (TextView) findViewById(R.id.tv_empty_desc);
        this.iv_empty_app_icon = (ImageView) findViewById(R.id.iv_empty_app_icon);
        this.mBubbleAdapter = new BubbleAdapter(this.mAppList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(this.mBubbleAdapter);
        // Loads only while the list is still empty. Any earlier task is cancelled first, so only
        // the newest task delivers its results.
        if (this.mAppList.isEmpty()) {
            LoadBubbleAppTask loadBubbleAppTask = this.mLoadBubbleAppTask;
            if (loadBubbleAppTask != null) {
                loadBubbleAppTask.cancel(true);
            }
            // The method reference serves as DataLoadCallback, so the loaded list arrives in
            // updateAppList on the main thread.
            LoadBubbleAppTask newTask = new LoadBubbleAppTask(getApplication(), this::updateAppList);
            this.mLoadBubbleAppTask = newTask;
            newTask.execute(new Void[0]);
        }
        this.mSearchView.setOnClickListener(this::handleSearchViewClicked);
    }
}
