/*
 * Shows a fixed list of default task keys in a list and opens task screens from it. onInflateView
 * inflates the layout, then initViews wires the add button, adapter, spacing decoration and inset
 * listener. The adapter is given the taskKeys list itself, so loadTaskKeys fills that same list
 * and only needs to notify the adapter. Item clicks, add clicks and inset callbacks arrive through
 * listener objects that call the static handle methods, which forward to private instance methods.
 * Both the new-task and default-task screens are started with request code 1015.
 */
package com.miui.autotask.fragment;

import analytics.carsickness.AnalyticsTracker;

import decoration.ListSpacingDecoration;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentActivity;

import app.autotask.card.TaskStringAdapter;
import autotask.listener.AddTaskClickListener;
import autotask.listener.TaskItemClickListener;
import autotask.listener.WindowInsetsListener;

import com.miui.autotask.activity.NewDefaultTaskActivity;
import com.miui.autotask.activity.NewTaskActivity;
import com.miui.securitycenter.R;

import java.util.ArrayList;
import java.util.List;

import miuix.appcompat.app.Fragment;
import miuix.recyclerview.widget.RecyclerView;

public class TaskCenterFragment extends Fragment {
    private TaskStringAdapter adapter;
    /**
     * Shared by reference with the adapter, and indexed by adapter position in openDefaultTask, so
     * it must stay in the adapter's order.
     */
    private List<String> taskKeys = new ArrayList<>();
    /**
     * Set on the first resume so the show event is tracked once per fragment instance, not on
     * every return to the screen.
     */
    private boolean loaded = false;
    /**
     * Created in initViews; onExtraPaddingChanged uses it, so padding changes are only handled
     * after the views are inflated.
     */
    private ListSpacingDecoration itemDecoration = null;
    private RecyclerView recyclerView;
    private View bottomButton, navigationButton;

    private TaskStringAdapter.ItemClickListener itemClickListener = new TaskItemClickListener(this);

    private void adapterNavigation() {
        // Insets delivered to the navigation buttons view are applied to the add button by
        // applyWindowInsets.
        ViewCompat.setOnApplyWindowInsetsListener(navigationButton, new WindowInsetsListener(this));
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setThemeRes(R.style.AutoTaskWhiteSpacingPageTheme);
        setExtraHorizontalPaddingEnable(true);
    }

    @Override
    public void onExtraPaddingChanged(int extraPadding) {
        super.onExtraPaddingChanged(extraPadding);
        // Hands the new padding to the decoration together with the list, so item spacing follows
        // the page's extra horizontal padding.
        this.itemDecoration.updateHorizontalPadding(extraPadding, recyclerView);
    }

    @Override
    public View onInflateView(
            LayoutInflater layoutInflater,
            ViewGroup viewGroup,
            Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.task_center_fragment, null);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!this.loaded) {
            this.loaded = true;
            AnalyticsTracker.trackTaskCenterShow();
        }
    }

    /**
     * Appends rather than replaces, so a second call would list each key twice; initViews calls it
     * once.
     */
    private void loadTaskKeys() {
        List<String> tasks = new ArrayList();
        // add all data
        tasks.add("DTT_SLEEP");
        tasks.add("DTT_NOON_BREAK");
        tasks.add("DTT_DRIVER_CAR");
        tasks.add("DTT_SAVE_POWER");
        tasks.add("DTT_WATCH_VIDEO");
        tasks.add("DTT_LISTENER_MUSIC");
        taskKeys.addAll(tasks);
        // Always true after the six adds above; the adapter already holds this list and only needs
        // to be told it changed.
        if (this.taskKeys.size() > 0) {
            this.adapter.notifyDataSetChanged();
        }
    }

    private void initViews(View view) {
        // Returns with every view field left null, so later steps such as the inset listener then
        // have nothing to act on.
        if (getActivity() == null || view == null) return;
        this.bottomButton = view.findViewById(R.id.bottom_add_button);
        this.recyclerView = view.findViewById(R.id.task_center_recycler_view);
        this.navigationButton = view.findViewById(R.id.navigation_buttons);
        this.bottomButton.setOnClickListener(new AddTaskClickListener(this));
        // Must be created before loadTaskKeys runs, because that method notifies this adapter.
        this.adapter = new TaskStringAdapter(taskKeys, itemClickListener);
        this.recyclerView.setAdapter(this.adapter);
        itemDecoration = new ListSpacingDecoration(requireActivity());
        this.recyclerView.addItemDecoration(itemDecoration);
        bottomButton.setContentDescription(getString(R.string.txt_new_task));
        loadTaskKeys();
        adapterNavigation();
    }

    /**
     * Static entry points for the listener objects, which reach the private instance methods only
     * through these.
     */
    public static void handleItemClick(TaskCenterFragment fragment, View view, int position) {
        fragment.openDefaultTask(view, position);
    }

    public static WindowInsetsCompat handleWindowInsets(TaskCenterFragment fragment, View view, WindowInsetsCompat insets) {
        return fragment.applyWindowInsets(view, insets);
    }

    public static void handleAddClick(TaskCenterFragment fragment, View view) {
        fragment.openNewTask(view);
    }

    private WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat insets) {
        if (this.bottomButton != null) {
            // Only the navigation bar inset is read; the value is returned unchanged so other
            // listeners still see it.
            Insets imeInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.bottomButton.getLayoutParams();
            // Bottom margin is the navigation bar height plus a fixed spacing, e.g. a 48 px bar
            // and a 24 px dimension give 72 px. The cast requires the button's parent to be a
            // FrameLayout.
            layoutParams.bottomMargin = imeInsets.bottom + getResources().getDimensionPixelSize(R.dimen.task_new_bottom_distance);
            this.bottomButton.setLayoutParams(layoutParams);
        }
        return insets;
    }

    private void openNewTask(View view) {
        FragmentActivity activity = this.getActivity();
        Intent intent = new Intent(activity, NewTaskActivity.class);
        ((ComponentActivity) this.getActivity()).startActivityForResult(intent, 1015);
        AnalyticsTracker.trackAddTaskClick();
    }

    private void openDefaultTask(View view, int position) {
        // The position selects the key, e.g. position 2 sends "DTT_DRIVER_CAR" with request code
        // 1015.
        NewDefaultTaskActivity.launch(this.getActivity(), this.taskKeys.get(position), 1015);
    }
}
