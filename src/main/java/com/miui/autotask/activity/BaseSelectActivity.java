/*
 * Builds the screen in code: a RecyclerView over items, fed by the subclass's adapter, above a
 * confirm button. dispatchSelectAll handles a checked row. Row 0 toggles the radio through
 * applySelectAll, and any other row replaces the chosen one. The subclass fills items in initViews
 * and drives the switch row through the four state helpers, which notify the adapter themselves.
 * The confirm button follows selectedPosition and is enabled only while a row is chosen.
 */
package com.miui.autotask.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.autotask.card.SelectAdapter;

import com.miui.autotask.bean.SelectableItem;
import com.miui.autotask.bean.SwitchItem;
import com.miui.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A single-choice list of devices or networks under a radio switch row (always the first row),
 * with a button that returns the chosen row through onConfirm.
 */
public abstract class BaseSelectActivity extends BaseActivity {
    protected final BaseSelectActivity selfRef = this;
    protected final List<SelectableItem> items = new ArrayList<>();
    protected SelectAdapter adapter;
    protected int selectedPosition = -1;
    /** Set once the header of the scanned (nearby) rows is in the list. */
    protected boolean selectAllFlag;
    private Button confirmButton;

    protected abstract String getTitleText();

    protected abstract SelectAdapter createAdapter();

    protected abstract void initViews();

    protected abstract void onConfirm();

    /** Turns the radio on or off from the switch row. */
    protected abstract void applySelectAll(boolean isSelectAll);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter must exist before the list is built, because setAdapter takes it right away.
        initAdapter();
        setTitle(getTitleText());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        confirmButton = new Button(this);
        confirmButton.setText(android.R.string.ok);
        confirmButton.setOnClickListener(new BaseSelectClickListener(this));
        root.addView(confirmButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        // initViews runs after setContentView. A subclass that preselects a row by setting
        // selectedPosition there gets the button enabled by the next line.
        initViews();
        confirmButton.setEnabled(selectedPosition != -1);
    }

    protected void initAdapter() {
        adapter = createAdapter();
        adapter.setSelectionListener(new BaseSelectItemCheckListener(this));
    }

    void dispatchNotifyItem(int position) {
        adapter.notifyItemChanged(position);
    }

    public static void dispatchBottomClick(BaseSelectActivity activity, View view) {
        activity.onConfirm();
    }

    /** Row 0 is the radio switch; any other row becomes the one chosen row. */
    public static void dispatchSelectAll(BaseSelectActivity activity, int position, boolean checked) {
        if (position == 0) {
            activity.applySelectAll(checked);
            return;
        }
        int previous = activity.selectedPosition;
        // Rows use setEnabled as their chosen flag, so the old row is turned off before the new
        // one is turned on. The old row is skipped if it is no longer in the list. For example,
        // after onDeselectAll, an index of 3 in a one-row list is skipped.
        if (previous != -1 && previous < activity.items.size()) {
            activity.items.get(previous).setEnabled(false);
            activity.adapter.notifyItemChanged(previous);
        }
        activity.selectedPosition = position;
        // position is not range-checked, so it must be a current row index.
        activity.items.get(position).setEnabled(true);
        activity.adapter.notifyItemChanged(position);
        activity.confirmButton.setEnabled(true);
    }

    private void setSwitchRow(boolean on, boolean enabled) {
        // Row 0 must hold a SwitchItem, or the cast fails. The on state goes into setVibrate and
        // the enabled state into setSilent.
        SwitchItem switchItem = (SwitchItem) items.get(0);
        switchItem.setVibrate(on);
        switchItem.setSilent(enabled);
        adapter.notifyItemChanged(0);
    }

    /** The radio is turning on: the switch shows on but waits until it is. */
    protected void setFirstItemSelected() {
        setSwitchRow(true, false);
    }

    /** The radio is on. */
    protected void onSelectAll() {
        setSwitchRow(true, true);
    }

    /** The radio is off: only the switch row stays. */
    protected void onDeselectAll() {
        // Removes every row after the switch in one call. With only the switch left, it removes
        // nothing.
        items.subList(1, items.size()).clear();
        setSwitchRow(false, true);
        // A full refresh follows the single-row notify because the row count changed.
        adapter.notifyDataSetChanged();
    }

    /** The radio is turning off: the choice and the nearby header are dropped. */
    protected void resetSelection() {
        // items is left alone here; rows past the switch stay until onDeselectAll trims them.
        selectedPosition = -1;
        selectAllFlag = false;
        confirmButton.setEnabled(false);
        setSwitchRow(false, false);
    }
}
