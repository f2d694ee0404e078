/*
 * Supplies a card-grouped RecyclerView with rows held in items, each a BatteryHistoryPoint whose
 * getValue is the view type and whose getTimestamp is the card group. setBatteryData copies the
 * entries and sums their consumption. It then rebuilds the rows at once, or through a posted
 * Handler task when the RecyclerView is computing layout. Only five app rows show until the expand
 * button's listener calls updateExpansion, which inserts or removes the rest in place. Holders for
 * types 0 to 3 are built once and kept, so onResume, onStop and onDestroy can reach them directly.
 */
package com.miui.fenrimex.batteryhistory;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.fenrimex.PowerMainActivity;
import com.miui.fenrimex.PowerSaveMainFragment;
import com.miui.fenrimex.legacypowerrank.BatteryData;
import com.miui.powercenter.batteryhistory.PowerFeatureViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PowerMainAdapter extends miuix.recyclerview.card.BaseCardGroupAdapter {
    private BatteryDetailViewHolder chartCard;
    private PowerFeatureViewHolder powerSaveCard;
    private PowerMainTitleViewHolder headerCard;
    private LevelViewHolder infoCard;
    private PowerMainActivity activity;
    /**
     * The adapter's own copy of the entries last given to setBatteryData; updateExpansion takes
     * the rows past index 5 from it.
     */
    private List batteryDataList = new ArrayList();

    private WeakReference<PowerSaveMainFragment> fragmentRef;
    /**
     * Sum of getValue over all entries, passed to every app row when it is bound.
     */
    private double totalConsume;
    /**
     * Whether rows past the fifth are shown. rebuildItems reads this field, not its own expanded
     * argument, to pick how many app rows to add.
     */
    private boolean expanded = false;

    private List items = new ArrayList();
    private ExpandListener expandListener;
    /**
     * Static, so it is shared by every adapter instance; rebuildItems stores its expanded argument
     * here.
     */
    public static volatile boolean sLastExpanded = false;
    private RecyclerView recyclerView;
    /**
     * Kept so a feature card created after setPowerSaveMode still gets the right visibility in
     * createItem.
     */
    private boolean powerSaveMode;

    public PowerMainAdapter(PowerMainActivity powermain, PowerSaveMainFragment powersave, RecyclerView rv) {
        this.expanded = false;
        this.powerSaveMode = false;
        this.activity = powermain;
        // Held weakly, so get() can return null, and that null is passed on to the holders built
        // in createItem.
        this.fragmentRef = new WeakReference(powersave);
        this.recyclerView = rv;
        // Starting rows, so the header, feature and info cards can show before any battery data
        // arrives.
        this.items.add(new BatteryHistoryPoint(0));
        this.items.add(new BatteryHistoryPoint(1, 0));
        this.items.add(new BatteryHistoryPoint(2, 1));
        // Shared by every expand button made in createItem; a toggle there ends in
        // updateExpansion.
        this.expandListener = new ExpandListener() {
            @Override
            public void onExpandChanged(boolean expanded) {
                PowerMainAdapter.this.updateExpansion(expanded);
            }
        };
    }

    /**
     * Assumes that with more than five entries the last row is the expand button. When collapsing,
     * it also assumes the rows after the first five are present.
     */
    private void updateExpansion(boolean expanded) {
        this.expanded = expanded;
        // With five or fewer entries there is no button and nothing is hidden, so only the flag
        // changes.
        if (this.batteryDataList.size() <= 5) {
            return;
        }
        // View of the entries from index 5 on, the ones hidden while collapsed.
        List loadRest = this.batteryDataList.subList(5, this.batteryDataList.size());
        if (expanded) {
            // Takes the button off the end so the new rows go before it. It is added back after
            // them, so the only change to report is the insert at its old position.
            this.items.remove(this.items.size() - 1);
            Iterator it = loadRest.iterator();
            while (it.hasNext()) {
                this.items.add(new BatteryHistoryPoint(4, (BatteryData) it.next(), 2));
            }
            this.items.add(new BatteryHistoryPoint(5, 2));
            // Example: eight entries, 9 rows before, 12 after; three rows go in at 12 - 3 - 1 = 8.
            notifyItemRangeInserted(this.items.size() - loadRest.size() - 1, loadRest.size());
            return;
        }
        // Start of the hidden rows. Example: 12 rows with three hidden gives 12 - 3 - 1 = 8. Rows
        // 8 to 11 (three app rows and the button) are cleared and reported as four removals, then
        // the button returns at 8.
        int i = ((this.items.size() - loadRest.size()) - 1);
        this.items.subList(i, this.items.size()).clear();
        notifyItemRangeRemoved(i, loadRest.size() + 1);
        this.items.add(new BatteryHistoryPoint(5, 2));
        notifyItemInserted(this.items.size() - 1);
    }

    /**
     * Replaces all rows and refreshes the whole list; the null branch leaves only the header and
     * feature rows.
     */
    private void rebuildItems(List batteryDataList, double totalConsume, boolean expanded) {
        sLastExpanded = expanded;
        this.items.clear();
        if (batteryDataList != null) {
            int size = batteryDataList.size();
            this.items.add(new BatteryHistoryPoint(0, Integer.MIN_VALUE));
            this.items.add(new BatteryHistoryPoint(1, 0));
            this.items.add(new BatteryHistoryPoint(2, 1));
            // Only the first five entries are listed until the list is expanded.
            int limit = (size <= 5 || this.expanded) ? batteryDataList.size() : 5;
            for (int i = 0; i < limit; i++) {
                this.items.add(new BatteryHistoryPoint(4, (BatteryData) batteryDataList.get(i), 2));
            }
            // The button is added whenever there are more than five entries, collapsed or
            // expanded, so updateExpansion can find it in last place.
            if (size > 5) {
                this.items.add(new BatteryHistoryPoint(5, 2));
            }
        } else {
            this.items.add(new BatteryHistoryPoint(0, Integer.MIN_VALUE));
            this.items.add(new BatteryHistoryPoint(1, 0));
        }
        this.totalConsume = totalConsume;
        notifyDataSetChanged();
        updateGroupInfo();
    }

    private void applyData(List batteryDataList, double totalConsume, boolean expanded) {
        rebuildItems(batteryDataList, totalConsume, expanded);
    }

    /**
     * A null list is ignored and leaves rows and totals as they were. An empty list yields a total
     * of 0.0 and rows with no app entries and no button.
     */
    public void setBatteryData(final List batteryDataList, double consume, final boolean lastExpanded) {
        if (batteryDataList == null) {
            return;
        }
        this.batteryDataList.clear();
        this.batteryDataList.addAll(batteryDataList);
        double totalConsume = 0.0d;
        if (!batteryDataList.isEmpty()) {
            // Example: values 2.5, 1.0 and 0.5 give a total of 4.0.
            for (Object battery : batteryDataList) {
                totalConsume += ((BatteryData) battery).getValue();
            }
        }
        Log.i("PowerMainAdapter", "totalConsume=" + totalConsume);
        final double total = totalConsume;
        // RecyclerView throws IllegalStateException on adapter notifications during layout, so the
        // rebuild is posted to run afterwards on the calling thread's Looper. The posted task
        // reads the caller's list, not the copy, so that list should stay unchanged until the task
        // runs.
        if (this.recyclerView.isComputingLayout()) {
            new Handler().post(new Runnable() {
                public void run() {
                    PowerMainAdapter.this.applyData(batteryDataList, total, lastExpanded);
                }
            });
        } else {
            rebuildItems(batteryDataList, totalConsume, lastExpanded);
        }
    }

    public void setPowerSaveMode(boolean mode) {
        // Stored first so a card created later picks it up; an existing card is updated at once.
        this.powerSaveMode = mode;
        if (this.powerSaveCard != null) {
            this.powerSaveCard.setLayoutVisible(mode);
        }
    }

    /**
     * Only sets the flag; the rows change at the next rebuildItems.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    /**
     * infoCard exists only after createItem has built a type 2 holder; before that, this call
     * throws NullPointerException.
     */
    public void refreshInfoCard() {
        this.infoCard.refreshLabels();
    }

    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the position, not the entry.
        return (long) position;
    }

    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void setHasStableIds() {
    }

    public int getItemViewType(int position) {
        // Returns -1 when there are no rows; createItem has no case for it.
        if (this.items.size() > 0) {
            return ((BatteryHistoryPoint) this.items.get(position)).getValue();
        }
        return -1;
    }

    public int getItemViewGroup(int position) {
        return ((BatteryHistoryPoint) this.items.get(position)).getTimestamp();
    }

    public void bindItem(PowerCardViewHolder holder, int position) {
        // Base card behaviour runs first. Type 4 rows get their battery data, the total, the
        // position and the row count; all other rows get bindPlaceholder.
        super.onBindViewHolder(holder, position);
        if (getItemViewType(position) == 4) {
            holder.bindBatteryItem(((BatteryHistoryPoint) this.items.get(position)).getBatteryData(), this.totalConsume, position, this.items.size());
        } else {
            holder.bindPlaceholder();
        }
    }

    public PowerCardViewHolder createItem(ViewGroup parent, int type) {
        // Types 0 to 3 reuse one cached holder each. Types 4 and 5 get a new holder on every call,
        // and any other type yields null.
        switch (type) {
            case 0:
                if (this.headerCard == null) {
                    this.headerCard = new PowerMainTitleViewHolder(parent, this.activity, (PowerSaveMainFragment) this.fragmentRef.get());
                }
                return this.headerCard;
            case 1:
                if (this.powerSaveCard == null) {
                    this.powerSaveCard = new PowerFeatureViewHolder(parent, this.activity, (PowerSaveMainFragment) this.fragmentRef.get());
                }
                // Reapplied on each return so that a mode set before the card existed is shown.
                this.powerSaveCard.setLayoutVisible(this.powerSaveMode);
                return this.powerSaveCard;
            case 2:
                if (this.infoCard == null) {
                    this.infoCard = new LevelViewHolder(parent, this.activity);
                }
                return this.infoCard;
            case 3:
                if (this.chartCard == null) {
                    this.chartCard = new BatteryDetailViewHolder(parent, this.activity);
                }
                return this.chartCard;
            case 4:
                return new AppPowerViewHolder(parent, this.activity, this.recyclerView);
            case 5:
                // Built with the current expanded state and the shared listener.
                ExpandButtonHolder expandBtnCard = new ExpandButtonHolder(parent, this.activity, this.expanded);
                expandBtnCard.setExpandListener(this.expandListener);
                return expandBtnCard;
            default:
                return null;
        }
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((PowerCardViewHolder) holder, position);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return createItem(parent, type);
    }

    public void onResume() {
        // Holders are null until createItem builds them, hence each check.
        if (this.headerCard != null) {
            this.headerCard.refreshStatus();
        }
        if (this.powerSaveCard != null) {
            this.powerSaveCard.refreshIfAttached();
        }
    }

    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        ((PowerCardViewHolder) holder).onViewAttached();
    }

    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        ((PowerCardViewHolder) holder).onViewDetached();
    }

    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Recycled holders free what they hold through releaseResources.
        recycleItem((PowerCardViewHolder) holder);
    }

    public void recycleItem(PowerCardViewHolder holder) {
        holder.releaseResources();
    }

    public void onStop() {
        if (this.headerCard != null) {
            this.headerCard.updateTitleState();
        }
        if (this.powerSaveCard != null) {
            this.powerSaveCard.refreshSummary();
        }
    }

    /**
     * Only the cached cards are handled here; other holders get releaseResources when recycled.
     */
    public void onDestroy() {
        if (this.headerCard != null) {
            this.headerCard.release();
        }
        if (this.infoCard != null) {
            this.infoCard.onDetach();
        }
        if (this.powerSaveCard != null) {
            this.powerSaveCard.unregisterModeReceiver();
        }
    }

    public interface ExpandListener {
        void onExpandChanged(boolean expanded);
    }

    /**
     * Base for every row holder, with no-op hooks so a subclass overrides only the ones it needs.
     * The pagerSize argument of bindBatteryItem receives the total row count.
     */
    public static abstract class PowerCardViewHolder extends RecyclerView.ViewHolder {
        public PowerCardViewHolder(View itemView) {
            super(itemView);
        }

        public void bindBatteryItem(BatteryData batteryData, double totalPower, int position, int pagerSize) {
        }

        public void bindPlaceholder() {
        }

        public void releaseResources() {
        }

        public void onViewAttached() {
        }

        public void onViewDetached() {
        }

        public void onDetach() {
        }
    }
}
