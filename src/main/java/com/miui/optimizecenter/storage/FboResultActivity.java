/*
 * Shows stored FBO results as a seven-column chart with a selectable column, plus a status area
 * (action button, progress bar, progress and status text) driven by the view model's state codes 0
 * to 3. In onCreate the view model is fetched, observers are attached, views are bound, then
 * initData reads the stored "date,value" list, filters and sorts it, reformats each date and posts
 * it to the view model, after which restoreSavedState resumes any in-progress task. The view model
 * and the shared constraintSet carry state between callbacks. Every chart change is written into
 * constraintSet and reaches the screen only through applyTo. A task-finish broadcast resets the
 * state to 3 and reruns initData.
 */
package com.miui.optimizecenter.storage;

import battery.health.DateFormatter;

import app.common.ui.FboBooleanObserver;
import app.common.ui.FboIdleHandler;
import app.common.ui.FboInsetsListener;
import app.common.ui.FboItemObserver;
import app.common.ui.FboProgressObserver;
import app.common.ui.FboStateObserver;
import app.fbo.FboDialogHelper;
import app.fbo.FboManagerUtils;
import app.fbo.FboSettings;

import app.turbo.util.DateUtils;
import app.turbo.util.TaskState;

import fbo.SizeLevels;
import fbo.FboResultViewModel;
import fbo.ValueHistory;


import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.ViewModelProvider;

import com.miui.common.base.BaseActivity;
import com.miui.common.utils.DeviceWindowUtils;
import com.miui.common.utils.DeviceTypeUtils;
import com.miui.common.utils.DeviceUtils;
import com.miui.common.utils.ReceiverUtils;

import java.util.ArrayList;
import java.util.Collections;

import miuix.androidbasewidget.widget.ProgressBar;
import miuix.appcompat.app.ActionBar;
import miuix.appcompat.app.AppCompatActivity;

import app.settings.AppSettingsPrefs;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.miui.securitycenter.R;

public class FboResultActivity extends BaseActivity {
    private static final String TAG = "FboResultActivity";
    /**
     * Cloned from constraintLayout in initViews. Margin, width and height edits made by
     * updateItemBarrier, updateItemWidths and showResultItems collect here until applyTo runs.
     */
    private final ConstraintSet constraintSet = new ConstraintSet();
    private ConstraintLayout constraintLayout;
    private FboResultViewModel viewModel;
    private Button mActionButton;
    private TextView mProgressText;
    private TextView fboNumberTitle;
    private TextView fboNumberValue;
    private ProgressBar progressBar;
    private ViewGroup rootContainer;
    private Group dataGroup;
    private TextView mStatusText;
    private TextView emptyHintText;
    /**
     * Index-aligned with itemLabelTexts, one entry per chart column (0 to 6). itemValueTexts holds
     * only five texts, which bindItemValues fills from result.thresholds.
     */
    private final View[] itemViews = new View[7];
    private final TextView[] itemValueTexts = new TextView[5];
    private final TextView[] itemLabelTexts = new TextView[7];
    private int[] savedTimeParts;
    private int mLastSelected;
    /**
     * Set once in onCreate from viewModel.hasActiveFbo(), before initData and restoreSavedState
     * read it.
     */
    private boolean isRestored;
    /**
     * Guards both the broadcast registration and the first addLayoutListener call in initData, so
     * reruns from the receiver add neither again.
     */
    private boolean receiverRegistered;
    private final FboTaskFinishReceiver taskFinishReceiver = new FboTaskFinishReceiver();

    private class FboTaskFinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is registered only on the first initData call, and
            // the action string must match the IntentFilter built in initData.
            if ("com.fbo.action.FBO_TASK_FINISH".equals(intent.getAction())) {
                // A finished task after a fresh start, rather than a restored view model, first
                // calls cancelCountdown() before the state switches to 3 and the data reloads.
                if (!isRestored) {
                    viewModel.cancelCountdown();
                }
                viewModel.setState(3);
                // initData reruns here, but receiverRegistered is already true, so only the stored
                // list is re-read and reposted.
                initData();
            }
        }
    }

    /**
     * Without viewModel.isFboAvailable() every status control stays hidden and nothing else is restored.
     */
    private void restoreSavedState() {
        if (!viewModel.isFboAvailable()) {
            mActionButton.setVisibility(View.GONE);
            mStatusText.setVisibility(View.GONE);
            mProgressText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            emptyHintText.setVisibility(View.GONE);
            return;
        }
        // A null remaining-time string returns before the IN_PROGRESS check, leaving the state set
        // by initState.
        if (!isRestored) {
            String dateStr = FboManagerUtils.getRemainingTime();
            Log.d(TAG,dateStr+" "+FboSettings.getRemainingMinutes());
            if (dateStr == null) return;
            savedTimeParts = viewModel.parseTimeString(dateStr);
        }
        // When the view model was restored, savedTimeParts keeps its earlier value and setRemainingMinutes() is not
        // called again, so progress is not reset on recreation.
        if (FboSettings.getFboStatus() == TaskState.IN_PROGRESS.getCode()) {
            viewModel.setState(1);
            if (!isRestored) {
                // When index 0 matches mLastSelected and index 1 matches the total seconds, the
                // stored minutes are used. Otherwise index 1 is converted to whole minutes: 150
                // gives 2, unless that equals mLastSelected, in which case 1 is used.
                if (savedTimeParts[0] == mLastSelected && savedTimeParts[1] == viewModel.getTotalSeconds()) {
                    viewModel.setRemainingMinutes(FboSettings.getRemainingMinutes());
                } else {
                    int hour = savedTimeParts[1] / 60;
                    if (hour == mLastSelected) {
                        viewModel.setRemainingMinutes(1);
                    } else {
                        viewModel.setRemainingMinutes(savedTimeParts[1] / 60);
                    }
                }
            }
        }
    }

    /**
     * Returns one of two dimensions. The single-line width applies when DeviceWindowUtils.H holds
     * or on a foldable in a multi-window state; every other case gets the minimum item width.
     */
    private int getItemWidth() {
        int itemWidth = getResources().getDimensionPixelSize(R.dimen.fbo_result_item_view_min_width);
        // A folded window on a device where DeviceUtils.isFoldable() holds gets the single-line width;
        // DeviceWindowUtils.H(this) gets it too, regardless of the fold.
        if (!DeviceWindowUtils.H(this) && DeviceUtils.isFoldable() && isInFoldedWindow(this)) {
            itemWidth = getResources().getDimensionPixelSize(R.dimen.data_group_width_single_line);
        } else if (DeviceWindowUtils.H(this)) {
            itemWidth = getResources().getDimensionPixelSize(R.dimen.data_group_width_single_line);
        }
        Log.d(TAG,"itemViews width : "+itemWidth);
        return itemWidth;
    }

    /**
     * LiveData delivers values only once the activity is started, so these observers can be
     * attached before initViews has bound the views they update.
     */
    private void observeLiveData() {
        viewModel.getHasData().observe(this, new FboBooleanObserver(this));
        viewModel.getMessages().observe(this, new FboItemObserver(this));
        viewModel.getState().observe(this, this::onStatusUpdate);
        observeExtraLiveData();
    }

    /**
     * The progress, selection and barrier observers are attached only when viewModel.isFboAvailable() holds,
     * which matches the check in restoreSavedState.
     */
    private void observeExtraLiveData() {
       if (!viewModel.isFboAvailable()) {
            return;
        }
        viewModel.getMinutes().observe(this, new FboProgressObserver(this));
        viewModel.getSelected().observe(this, new FboStateObserver(this));
        viewModel.getIndex().observe(this, this::updateItemBarrier);
    }

    /**
     * The three id arrays are index-aligned. Each column's width is set through its layout params
     * before constraintSet.clone, so the cloned set already holds those widths and a later applyTo
     * does not revert them.
     */
    private void initViews() {
        int[] itemViewIds = new int[]{R.id.item_0, R.id.item_1, R.id.item_2, R.id.item_3, R.id.item_4, R.id.item_5, R.id.item_6};
        int[] titleViewIds = new int[]{R.id.item_title_0, R.id.item_title_1, R.id.item_title_2, R.id.item_title_3, R.id.item_title_4, R.id.item_title_5, R.id.item_title_6};
        int[] valueViewIds = new int[]{R.id.item_value_0, R.id.item_value_1, R.id.item_value_2, R.id.item_value_3, R.id.item_value_4};
        for (int x = 0; x < 7; x++) {
            itemViews[x] = findViewById(itemViewIds[x]);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) itemViews[x].getLayoutParams();
            params.width = getItemWidth();
            itemViews[x].setLayoutParams(params);
            itemLabelTexts[x] = findViewById(titleViewIds[x]);
            if (x < 5) {
                itemValueTexts[x] = findViewById(valueViewIds[x]);
            }
        }
        rootContainer = findViewById(android.R.id.content);
        dataGroup = findViewById(R.id.data_group);
        constraintLayout = findViewById(R.id.constraint_layout);
        fboNumberTitle = findViewById(R.id.fbo_number_title);
        fboNumberValue = findViewById(R.id.fbo_number_value);
        emptyHintText = findViewById(R.id.empty_text_hint_view);
        // Must follow the constraintLayout lookup and the width loop above.
        constraintSet.clone(constraintLayout);
        mActionButton = findViewById(R.id.action_button);
        mStatusText = findViewById(R.id.status_text);
        progressBar = findViewById(R.id.progress_bar);
        mProgressText = findViewById(R.id.progress_text);
        ActionBar bar = getAppCompatActionBar();
        if (bar != null) {
            bar.registerCoordinatedScrollView(findViewById(R.id.nested_scroll_view));
        }
    }

    private void adapterNavigation() {
        View rootView = findViewById(R.id.miui_immersion_action_bar_root);
        View navBar = findViewById(R.id.miui_immersion_action_bar_stub);
        ViewCompat.setOnApplyWindowInsetsListener(rootView, new FboInsetsListener(this, navBar));
    }

    /**
     * Only bottom padding changes: the base dimension plus the navigation-bar inset, e.g. 16 px +
     * 48 px = 64 px. The other padding sides are kept, and the insets are returned unchanged.
     */
    public WindowInsetsCompat applyInsetsPadding(View navBar, View listView, WindowInsetsCompat insets) {
        if (navBar != null) {
            Insets systemInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
            int basePadding = getResources().getDimensionPixelSize(R.dimen.immersion_menu_default_padding_bottom);
            int navBarBottom = systemInsets.bottom;
            int paddingBottom = basePadding + navBarBottom;
            navBar.setPadding(navBar.getPaddingLeft(), navBar.getPaddingTop(), navBar.getPaddingRight(), paddingBottom);
        }
        return insets;
    }

    /**
     * Side code 3 is ConstraintSet.TOP, so every column gets a top margin equal to heightF.
     * Nothing happens while dataGroup is gone, which initData sets when the stored list is empty.
     */
    private void updateItemBarrier(Integer heightF) {
        if (dataGroup.getVisibility() == View.GONE) return;
        for (int x = 0; x < 7; x++) {
            constraintSet.setMargin(itemViews[x].getId(), 3, heightF);
        }
        constraintSet.applyTo(constraintLayout);
    }

    /**
     * Returning false removes this idle handler after one run. The pendingRefresh flag is set between the two
     * calls, so showResultItems still animates on this first pass but later updates do not.
     */
    public boolean handleQueueIdle(SizeLevels data) {
        showResultItems(data);
        viewModel.pendingRefresh = true;
        bindItemValues(data);
        return false;
    }

    /**
     * The first data to arrive is deferred to an idle handler so it runs once the message queue is
     * empty. After handleQueueIdle sets pendingRefresh, updates are applied at once and without a
     * transition.
     */
    public void onItemChanged(SizeLevels data) {
        if (viewModel.pendingRefresh) {
            showResultItems(data);
            bindItemValues(data);
        } else {
            Looper.myQueue().addIdleHandler(new FboIdleHandler(this, data));
        }
    }

    /**
     * A previous index of -1 means nothing was highlighted before. The current index must be 0 to
     * 6. The new column is highlighted even when no data exists. A count of 0 in data.sizes hides
     * the count views; otherwise the count fills the plural title.
     */
    public void onStateChanged(ValueHistory args) {
        SizeLevels data = viewModel.getMessages().getValue();
        if (args.previous != -1) {
            itemViews[args.previous].setSelected(false);
            itemLabelTexts[args.previous].setSelected(false);
        }
        itemLabelTexts[args.current].setSelected(true);
        itemViews[args.current].setSelected(true);
        if (data == null) return;
        int itemDataNumber = (int) data.sizes[args.current];
        if (itemDataNumber == 0) {
            fboNumberTitle.setVisibility(View.GONE);
            fboNumberValue.setVisibility(View.GONE);
        } else {
            fboNumberTitle.setVisibility(View.VISIBLE);
            fboNumberValue.setVisibility(View.VISIBLE);
            String quantityString = getResources().getQuantityString(R.plurals.fbo_number_title, itemDataNumber, String.valueOf(itemDataNumber));
            fboNumberTitle.setText(Html.fromHtml(quantityString));
            try {
                String textTemplate = getString(R.string.data_group_content_description);
                // This re-parses the label text that bindItemValues already formatted, so any
                // parse error only logs and leaves the old value text in place.
                String date = DateFormatter.reformatMonthDay(itemLabelTexts[args.current].getText().toString(), getString(R.string.format_fbo_date));
                fboNumberValue.setText(String.format(textTemplate, date));
            } catch (Exception exp) {
                Log.e(TAG, "set fbo number error!", exp);
            }
        }
    }

    /**
     * shouldShow is not read, so every call shows the started dialog.
     */
    public void onBooleanChanged(Boolean shouldShow) {
        FboDialogHelper.showStartedDialog(this);
    }

    private void onStatusUpdate(Integer statusId) {
        if (statusId != null) {
            updateStatusViews(statusId);
        }
    }

    /**
     * The bar fills as time remains less: 100 minus remaining/total as a percentage. For example,
     * 30 of 120 minutes remaining gives 100 - 25 = 75.
     */
    public void onProgressChanged(Integer progressValue) {
        if (progressValue != null) {
            int totalProgress = FboSettings.getRemainingMinutes();
            mProgressText.setText(getResources().getQuantityString(R.plurals.progress_text, progressValue, progressValue));
            progressBar.setProgress((int) (100.0 - progressValue * 1.0 / totalProgress * 100.0));
        }
    }

    /**
     * Runs from onCreate and again from the task-finish receiver; initState is called on every
     * run.
     */
    private void initData() {
        viewModel.initState();
        if (!receiverRegistered) {
            ReceiverUtils.registerReceiver(this, taskFinishReceiver, new IntentFilter("com.fbo.action.FBO_TASK_FINISH"), Context.RECEIVER_NOT_EXPORTED);
        }
        // Each entry is expected as "date,value". With an empty list the data group is hidden and
        // nothing is posted.
        ArrayList<String> list = FboManagerUtils.removeInvalidPackages(AppSettingsPrefs.getList("key_fbo_result_number", new ArrayList<String>()));
        if (!receiverRegistered) {
            addLayoutListener();
            receiverRegistered = true;
        }
        if (list.isEmpty()) {
            Log.i(TAG, "dataGroup need gone");
            dataGroup.setVisibility(View.GONE);
            return;
        }
        // Sorting compares whole strings before the date part is reformatted. Entries that do not
        // split into exactly two comma parts are dropped.
        Collections.sort(list);
        ArrayList<String> processedList = new ArrayList<>();
        int listSize = list.size();
        for (int x = 0; x < listSize; x++) {
            String[] parts = list.get(x).split(",");
            if (parts.length != 2) continue;
            processedList.add(DateUtils.formatMonthDay(parts[0]) + "," + parts[1]);
        }
        viewModel.postMessages(processedList.toArray(new String[0]));
    }

    /**
     * Writes the widths into constraintSet only; the screen changes at the next applyTo.
     */
    private void updateItemWidths() {
        int newWidth = getItemWidth();
        for (View itemView : itemViews) {
            constraintSet.constrainWidth(itemView.getId(), newWidth);
        }
    }

    /**
     * Chart height is the distance from the top of data_chart_top to the bottom of
     * data_chart_bottom, passed to viewModel.setIndex. Each call adds a new listener.
     */
    private void addLayoutListener() {
        ViewTreeObserver observer = constraintLayout.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // A non-positive height means layout has not finished; the listener stays attached
                // until a real height is measured, and is then removed so setIndex() runs once per
                // registration.
                int height = findViewById(R.id.data_chart_bottom).getBottom() - findViewById(R.id.data_chart_top).getTop();
                if (height > 0) {
                    constraintLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    viewModel.setIndex(height);
                }
            }
        });
    }

    /**
     * 0 offers the start button; 1 shows the progress bar reset to 0 with the initial text; 2
     * shows progress without touching its text or value; 3 shows the result status and the no-data
     * button. Any other code leaves the views unchanged.
     */
    private void updateStatusViews(int statusId) {
        switch (statusId) {
            case 0:
                mActionButton.setText(R.string.btn_start_data_test);
                mActionButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                mProgressText.setVisibility(View.GONE);
                mStatusText.setVisibility(View.GONE);
                break;
            case 1:
                mProgressText.setText(R.string.init_data_stat_text);
                progressBar.setProgress(0);
                mActionButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                mProgressText.setVisibility(View.VISIBLE);
                mStatusText.setVisibility(View.GONE);
                break;
            case 2:
                mActionButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                mProgressText.setVisibility(View.VISIBLE);
                mStatusText.setVisibility(View.GONE);
                break;
            case 3:
                mActionButton.setText(R.string.fbo_result_no_data_action_button);
                mActionButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                mProgressText.setVisibility(View.GONE);
                mStatusText.setVisibility(View.VISIBLE);
                // A value of -1 from getResultNumber() is shown as zero days.
                long days = FboSettings.getResultNumber();
                if (days == -1) days = 0L;
                // the plural quantity is an int, so larger values are capped
                int quantity = days > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) days;
                // The capped int chooses the plural form, while the uncapped long days is the
                // format argument.
                mStatusText.setText(getResources().getQuantityString(R.plurals.fbo_result_status_text, quantity, days));
                break;
        }
    }

    /**
     * After the labels are filled, the highest column with a non-empty label is selected, or
     * column 0 if every label is empty. For example, labels filled at 0 to 4 with 5 and 6 empty
     * select column 4.
     */
    private void bindItemValues(SizeLevels result) {
        for (int x = 0; x < 5; x++) {
            // result.thresholds must hold at least five entries, and result.labels at least seven.
            itemValueTexts[x].setText(String.valueOf(result.thresholds[x]));
        }
        int lastValidIndex = 0;
        for (int x = 0; x < 7; x++) {
            itemLabelTexts[x].setText(DateFormatter.reformatMonthDay(result.labels[x], getString(R.string.format_fbo_date)));
            if (!TextUtils.isEmpty(result.labels[x])) {
                lastValidIndex = x;
            }
        }
        viewModel.addSelected(lastValidIndex);
    }

    /**
     * The transition runs only while pendingRefresh is false, which holds only for the first call
     * from handleQueueIdle.
     */
    private void showResultItems(SizeLevels result) {
        constraintLayout.setVisibility(View.VISIBLE);
        if (!viewModel.pendingRefresh) {
            TransitionManager.beginDelayedTransition(constraintLayout);
        }
        for (int x = 0; x < 7; x++) {
            // Columns with an empty label get zero height and are hidden from
            // accessibility; others take their height from result.scaledSizes.
            if (TextUtils.isEmpty(result.labels[x])) {
                itemLabelTexts[x].setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                constraintSet.constrainHeight(itemViews[x].getId(), 0);
            } else {
                itemLabelTexts[x].setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                // The content description adds the item's count from result.sizes after the formatted
                // date.
                String contentDescription = String.format(getString(R.string.data_group_content_description), DateFormatter.reformatMonthDay(result.labels[x], getString(R.string.format_fbo_date))) + " " + result.sizes[x];
                itemLabelTexts[x].setContentDescription(contentDescription);
                constraintSet.constrainHeight(itemViews[x].getId(), result.scaledSizes[x]);
            }
        }
        constraintSet.applyTo(constraintLayout);
    }

    /**
     * True only for a non-null activity that is not a pad, on API 24 or later, and in multi-window
     * mode.
     */
    public boolean isInFoldedWindow(Activity activity) {
        return activity != null && !DeviceTypeUtils.isPad(activity) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode();
    }

    /**
     * The action button toggles the countdown. Columns 1 to 6 match by item or title id, and any
     * other view, including item_0 and its title, selects column 0.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.action_button) {
            viewModel.toggleCountdown();
        } else {
            if (v.getId() == R.id.item_1 || v.getId() == R.id.item_title_1) {
                viewModel.addSelected(1);
            } else if (v.getId() == R.id.item_2 || v.getId() == R.id.item_title_2) {
                viewModel.addSelected(2);
            } else if (v.getId() == R.id.item_3 || v.getId() == R.id.item_title_3) {
                viewModel.addSelected(3);
            } else if (v.getId() == R.id.item_4 || v.getId() == R.id.item_title_4) {
                viewModel.addSelected(4);
            } else if (v.getId() == R.id.item_5 || v.getId() == R.id.item_title_5) {
                viewModel.addSelected(5);
            } else if (v.getId() == R.id.item_6 || v.getId() == R.id.item_title_6) {
                viewModel.addSelected(6);
            } else {
                viewModel.addSelected(0);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Dimensions are read again so the button width and horizontal padding follow the new
        // configuration.
        int buttonWidth = getResources().getDimensionPixelOffset(R.dimen.data_group_width_multi_line);
        ViewGroup.LayoutParams params = mActionButton.getLayoutParams();
        params.width = buttonWidth;
        mActionButton.setLayoutParams(params);
        int paddingHorizontal = getResources().getDimensionPixelSize(R.dimen.card_padding_horizontal);
        rootContainer.setPaddingRelative(paddingHorizontal, rootContainer.getPaddingTop(), paddingHorizontal, rootContainer.getPaddingBottom());
        // The new widths are written into constraintSet only; they are applied at the next
        // constraintSet.applyTo call. A fresh listener remeasures the chart height after the
        // configuration change.
        updateItemWidths();
        addLayoutListener();
        Log.i(TAG, "onConfigurationChanged");
    }

    /**
     * The order matters: isRestored must be set before initData and restoreSavedState read it, and
     * initViews must bind constraintLayout and dataGroup before initData uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setExtraPaddingApplyToContentEnable(true);
        setContentView(R.layout.activity_fbo_result);
        this.setExtraHorizontalPaddingEnable(true);
        viewModel = new ViewModelProvider(this).get(FboResultViewModel.class);
        isRestored = viewModel.hasActiveFbo();
        observeLiveData();
        initViews();
        initData();
        restoreSavedState();
        adapterNavigation();
    }

    @Override
    protected void onDestroy() {
        // The receiver is removed from both the context and LocalBroadcastManager before
        // super.onDestroy.
        unregisterReceiver(taskFinishReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(taskFinishReceiver);
        super.onDestroy();
    }
}
