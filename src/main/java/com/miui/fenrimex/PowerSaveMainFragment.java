/*
 * Shows per-app battery use in a RecyclerView and keeps it current from three sources: a
 * history-loader callback, Messages from the shared MessageDispatcher observable, and a battery
 * record scan started on each resume. onInflateView finds the list view, then initData builds the
 * adapter, subscribes to the dispatcher and queues RegisterHistoryTask on a background executor,
 * which reads feature support and registers historyCallback with the host activity's loader. When
 * a scan finishes, ChargeCallback posts message 1035 one second later to FragmentHandler, which
 * clears isActive and stops the adapter. The nested helpers hold only WeakReferences, and
 * onDestroy undoes the registrations.
 */
package com.miui.fenrimex;

import battery.health.DeviceFeatures;
import battery.health.MessageDispatcher;
import battery.health.ViewAnimUtils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.optimize.BatteryRecordManager;
import app.optimize.ScanCategory;
import app.scan.result.ScanItem;
import app.power.BackgroundExecutor;

import com.miui.common.tools.DelayedHandler;
import com.miui.fenrimex.batteryhistory.BasePowerCardItem;
import com.miui.fenrimex.batteryhistory.BatteryDataSorter;
import com.miui.fenrimex.batteryhistory.BatteryHistoryLoader;
import com.miui.fenrimex.batteryhistory.PowerMainAdapter;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import miuix.appcompat.app.Fragment;

public class PowerSaveMainFragment extends Fragment implements Observer {
    public static final String TAG = "PowerSaveMainFragment";

    /**
     * Created in initData; onResume dereferences it without a null check, so it relies on
     * onInflateView having run first.
     */
    private PowerMainAdapter adapter;
    /**
     * Set true on every resume and false when FragmentHandler handles message 1035 after a
     * finished scan.
     */
    public boolean isActive = true;
    private HistoryResultCallback historyCallback;
    /**
     * Restored in onCreate, which runs before onInflateView, so initData can pass the restored
     * value to the new adapter.
     */
    private boolean showMore = false;
    /**
     * Built during field initialisation; it keeps only a weak reference, so a delayed message
     * cannot keep this fragment alive.
     */
    private FragmentHandler handler = new FragmentHandler(this);

    private RecyclerView recyclerView;
    private ChargeCallback chargeCallback;

    /**
     * Order matters: the adapter must exist before the sorter and callbacks receive it, and
     * historyCallback must be set before RegisterHistoryTask reads it on the background thread.
     */
    private void initData() {
        FragmentActivity activity = this.getActivity();
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        this.recyclerView.setLayoutManager(layoutManager);
        // Zero change duration and no change animations make item refreshes redraw in place
        // instead of cross-fading.
        this.recyclerView.getItemAnimator().setChangeDuration(0);
        ((SimpleItemAnimator) this.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The host activity must be a PowerMainActivity, or this cast throws ClassCastException.
        PowerMainActivity activityValue = (PowerMainActivity) this.getActivity();
        RecyclerView recyclerViewValue = this.recyclerView;
        this.adapter = new PowerMainAdapter(activityValue,
                this, recyclerViewValue);
        // Applied before setAdapter, so the first bind already uses the expanded state restored
        // from a saved instance.
        this.adapter.setExpanded(this.showMore);
        this.adapter.setHasStableIds(true);
        this.recyclerView.setAdapter(this.adapter);
        RecyclerView recyclerViewValue2 = this.recyclerView;
        Context context = this.getContext();
        recyclerViewValue2.addItemDecoration(new miuix.recyclerview.card.BaseCardItemDecoration(context));
        int color = ContextCompat.getColor(this.getContext(), R.color.power_save_main_data);
        this.recyclerView.setBackgroundColor(color);
        // The sorter is a singleton, so a later fragment instance replaces this adapter in it.
        BatteryDataSorter.getInstance().setAdapter(this.adapter);
        PowerMainAdapter adapterValue = this.adapter;
        historyCallback = new HistoryResultCallback(adapterValue);
        chargeCallback = new ChargeCallback(this);
        this.registerListeners();
        // Runs the feature check and the loader registration off the main thread.
        BackgroundExecutor.execute(new RegisterHistoryTask(this));
    }

    private void initRecyclerView(View rootView) {
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.common_content);
        ViewAnimUtils.adjustBottomPadding(this.recyclerView,
                this.recyclerView.getPaddingBottom());
    }

    /**
     * Reverses registerListeners: releases the activity context and stops receiving dispatcher
     * updates.
     */
    private void unregisterListeners() {
        MessageDispatcher.getInstance().releaseContext(this.getActivity());
        MessageDispatcher.getInstance()
                .deleteObserver(this);
    }

    private void refreshAdapter() {
        // The 1035 message arrives a second after the scan ends, so by then the fragment may be
        // gone; the adapter is stopped only while still attached.
        if (this.getActivity() != null && !this.isDetached()) {
            this.adapter.onStop();
        }

    }

    private void registerListeners() {
        // Clearing first leaves this fragment as the dispatcher's only observer, so an older
        // instance stops receiving updates.
        MessageDispatcher.getInstance().clearObservers();
        MessageDispatcher.getInstance().setContext(this.getActivity());
        MessageDispatcher.getInstance()
                .addObserver(this);
    }

    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setThemeRes(R.style.base_fragment_without_tab_theme_res);
        if (savedInstanceState != null) {
            // Key and default match what onSaveInstanceState writes; with no saved state the list
            // starts collapsed.
            this.showMore = savedInstanceState.getBoolean("showMore", false);
        }

    }

    public void onDestroy() {
        super.onDestroy();
        // Null when the view was never inflated.
        if (this.adapter != null) {
            this.adapter.onDestroy();
        }

        // Removes the history callback only while the activity can still be reached through
        // getActivity.
        if (this.historyCallback != null && this.getActivity() != null) {
            ((PowerMainActivity) this.getActivity()).getHistoryLoader().removeHistoryCallback(this.historyCallback);
        }

        this.unregisterListeners();
    }

    public View onInflateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.power_save_main_root_view, container, false);
        this.initRecyclerView(rootView);
        this.initData();
        return rootView;
    }

    public void onResume() {
        super.onResume();
        this.isActive = true;
        this.adapter.onResume();
        // Starts a new scan on every resume; its completion drives the delayed 1035 message.
        BatteryRecordManager.getInstance().startScan(getActivity(), chargeCallback);
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.adapter != null) {
            // Saves the adapter's current expansion rather than the field, so a user's expand or
            // collapse survives recreation.
            outState.putBoolean("showMore", this.adapter.isExpanded());
        }

    }

    /**
     * Called by the dispatcher observable; only a Message with what 10003 is forwarded, and its
     * data Bundle goes to the sorter. Any other argument is ignored.
     */
    public void update(Observable observable, Object arg) {
        if (arg instanceof Message) {
            Message message = (Message) arg;
            if (message.what == 10003) {
                Bundle data = message.getData();
                BatteryDataSorter.getInstance().handleMessageData(this.getActivity(), data);
            }
        }

    }

    /**
     * Static accessors let the nested static classes reach private state through a fragment they
     * hold.
     */
    static FragmentHandler getHandler(PowerSaveMainFragment fragment) {
        return fragment.handler;
    }

    static HistoryResultCallback getHistoryCallback(PowerSaveMainFragment fragment) {
        return fragment.historyCallback;
    }

    static PowerMainAdapter getAdapter(PowerSaveMainFragment fragment) {
        return fragment.adapter;
    }

    static void refreshData(PowerSaveMainFragment fragment) {
        fragment.refreshAdapter();
    }

    /**
     * Queued from initData on BackgroundExecutor; holds the fragment weakly so the task does not
     * keep it alive.
     */
    private static class RegisterHistoryTask implements Runnable {
        private final WeakReference<PowerSaveMainFragment> fragmentRef;

        RegisterHistoryTask(PowerSaveMainFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        static WeakReference<PowerSaveMainFragment> getFragmentRef(RegisterHistoryTask task) {
            return task.fragmentRef;
        }

        public void run() {
            try {
                // Reads feature support on the background thread, then posts the result to the
                // main looper, where the adapter is touched.
                final boolean featureEnabled = DeviceFeatures.isAnyPowerFeatureSupported();
                (new Handler(Looper.getMainLooper()))
                        .post(new Runnable() {
                            public void run() {
                                try {
                                    PowerSaveMainFragment fragment =
                                            getFragmentRef(
                                                    RegisterHistoryTask.this).get();
                                    // Skips the update when the fragment has been collected before
                                    // the posted runnable runs.
                                    if (fragment != null) {
                                        PowerSaveMainFragment.getAdapter(fragment).setPowerSaveMode(
                                                featureEnabled ?

                                                        true :
                                                        false);
                                    }
                                } catch (Exception e) {
                                    // Any failure while setting the mode is logged at info level
                                    // and does not reach the looper.
                                    Log.i(PowerSaveMainFragment.TAG,
                                            "initChargeFeature error:", e);
                                }

                            }
                        });
                ((PowerMainActivity) (getFragmentRef(RegisterHistoryTask.this).get())
                        .getActivity()).getHistoryLoader()
                        .addHistoryCallback(PowerSaveMainFragment.getHistoryCallback(getFragmentRef(
                                RegisterHistoryTask.this)
                                .get
                                        ()));
            } catch (Exception e) {
                // If the fragment or its activity is gone, the chained get calls throw here and
                // the callback is never registered; the error is logged at info level only.
                Log.i(PowerSaveMainFragment.TAG, "registerHistoryResult error:", e);
            }

        }
    }

    /**
     * Listens to the battery record scan; only onScanFinished acts, and isCancelled returning
     * false means this listener never asks the scan to stop.
     */
    private static class ChargeCallback implements BatteryRecordManager.TaskListener {
        private final WeakReference<PowerSaveMainFragment> fragmentRef;

        public ChargeCallback(PowerSaveMainFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onItemScanned(ScanItem item) {
        }

        @Override
        public void onScanStarted() {
        }

        @Override
        public void onCategoryScanned(ScanCategory category, boolean finished) {
        }

        @Override
        public void onScanFinished() {
            PowerSaveMainFragment fragment = this.fragmentRef.get();
            if (fragment != null) {
                // Posts what=1035 with no object, delivered 1000 ms later to
                // FragmentHandler.handleMessage.
                PowerSaveMainFragment.getHandler(
                        fragment).postMessageDelayed(1035, (Object) null,
                        1000);
            }
        }

        @Override
        public boolean isCancelled() {
            return false;
        }
    }

    /**
     * Runs the delayed 1035 message; the fragment is held weakly so pending messages do not keep
     * it alive.
     */
    private static class FragmentHandler extends DelayedHandler {
        private final WeakReference<PowerSaveMainFragment> fragmentRef;

        public FragmentHandler(PowerSaveMainFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        public void handleMessage(Message msg) {
            PowerSaveMainFragment fragment = fragmentRef.get();
            // Drops the message once the fragment is collected or detached; any other what value
            // is ignored.
            if (fragment != null && !fragment.isDetached()) {
                switch (msg.what) {
                    case 1035:
                        // Marks the fragment inactive before stopping the adapter through
                        // refreshAdapter.
                        fragment.isActive = false;
                        PowerSaveMainFragment.refreshData(fragment);
                        break;
                    default: // no operation
                }

            }
        }
    }

    /**
     * Registered with the activity's history loader; receives loaded battery history and pushes it
     * into the shared sorter and the adapter.
     */
    static class HistoryResultCallback extends BasePowerCardItem {
        WeakReference<PowerMainAdapter> adapterRef;

        HistoryResultCallback(PowerMainAdapter adapter) {
            this.adapterRef = new WeakReference<>(adapter);
        }

        /**
         * Delegates to applyUpdate, which ignores a null adapter and always passes false as the
         * third argument to setBatteryData.
         */
        public static void updateAdapter(PowerMainAdapter adapter, List list, double batteryLevel) {
            applyUpdate(adapter, list, batteryLevel);
        }

        private static void applyUpdate(PowerMainAdapter adapter, List list, double batteryLevel) {
            if (adapter != null) {
                adapter.setBatteryData(list, batteryLevel, false);
            }
        }

        @Override
        public void onHistoryLoaded(BatteryHistoryLoader.ItemPickerItem item, List batteryData, List disposableData) {
            PowerMainAdapter adapter = (PowerMainAdapter) this.adapterRef.get();
            // The adapter was collected together with its fragment, so there is nothing to update.
            if (adapter == null) {
                return;
            }
            // Sorts using the application instance as context, since the callback holds no
            // fragment or activity.
            List orderedData = BatteryDataSorter.getInstance().sortBatteryData(batteryData, Application.getInstance());
            // The total is taken from the sorted list, so it covers the same entries the adapter
            // will show.
            double totalBatteryLevel = BatteryDataSorter.getInstance().getTotalPower(orderedData);

            BatteryDataSorter.getInstance().setSortedData(orderedData);
            BatteryDataSorter.getInstance().setDisposableData(disposableData);
            BatteryDataSorter.getInstance().setTotalPower(totalBatteryLevel);
            BatteryDataSorter.getInstance().setDisplayData(orderedData);
            // Display data and display total start equal to the full sorted list and total; the
            // PowerStats runnable posted next receives the same list and total.
            BatteryDataSorter.getInstance().setDisplayTotal(totalBatteryLevel);
            (new Handler(Looper.getMainLooper()))
                    .post(new PowerStats(adapter, orderedData, totalBatteryLevel
                    ));
        }
    }
}
