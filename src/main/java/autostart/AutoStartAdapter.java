/*
 * RecyclerView adapter for the auto-start list: setItems turns the given apps into ListEntry rows,
 * and each row's type picks its holder and view group. Type 0 is a title row, type 1 a count row
 * whose text comes from a plural resource, and type 2 an app row with icon, label and sliding
 * switch; other types get no holder. The checked-change listener and the activity callback must be
 * set before rows are created, because each app holder takes them at construction.
 */
package autostart;

import FeatureFlags.DeviceTierUtils;

import miuix.recyclerview.card.BaseCardGroupAdapter;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.utils.ImageLoader;
import com.miui.permcenter.AppPermissionInfo;

import permission.model.AppPermissionEntry;
import permission.model.GroupEntry;
import permission.model.ListEntry;

import java.util.ArrayList;
import java.util.List;

import miuix.appcompat.app.AppCompatActivity;
import miuix.slidingwidget.widget.SlidingSwitch;

import itemview.ItemViewHelper;
import listadapter.ActivityCallback;
import com.miui.securitycenter.R;

public class AutoStartAdapter extends BaseCardGroupAdapter {
    private AppCompatActivity activity;
    private CompoundButton.OnCheckedChangeListener checkedListener;
    /**
     * Owned by the adapter and refilled in place by setItems; adapter positions index into this
     * list.
     */
    private List items = new ArrayList();

    public static abstract class BaseViewHolder2 extends RecyclerView.ViewHolder {
        public abstract void bind(ListEntry listEntry);

        public BaseViewHolder2(View view) {
            super(view);
        }
    }

    private static class CountHolder extends BaseViewHolder2 {
        private TextView countView;

        public CountHolder(View view) {
            super(view);
            this.countView = (TextView) view.findViewById(R.id.wake_path_text_view_holder_title_view);
        }

        /**
         * Uses the second plural set when the group is enabled, and passes the count as both the
         * quantity and the format argument; for example, true and 3 use
         * auto_start_adapter_plural_text_2 for quantity 3.
         */
        private String pluralText(boolean z, int i) {
            Resources resources = this.countView.getContext().getResources();
            return resources.getQuantityString(z ? R.plurals.auto_start_adapter_plural_text_2 : R.plurals.auto_start_adapter_plural_text, i, new Object[]{Integer.valueOf(i)});
        }

        @Override
        public void bind(ListEntry listEntry) {
            if (listEntry instanceof GroupEntry) {
                GroupEntry groupEntry = (GroupEntry) listEntry;
                // The group's position value is what is shown as the count.
                this.countView.setText(pluralText(groupEntry.isEnabled(), groupEntry.getPosition()));
            }
        }
    }

    static class AppItemHolder extends BaseViewHolder2 {
        ImageView icon;
        TextView label;
        SlidingSwitch switchView;

        public AppItemHolder(View view, CompoundButton.OnCheckedChangeListener onCheckedChangeListener, boolean z) {
            super(view);
            this.icon = (ImageView) view.findViewById(R.id.risk_card_adapter_icon_view);
            this.label = (TextView) view.findViewById(R.id.electric_mask_divider);
            SlidingSwitch slidingSwitch = (SlidingSwitch) view.findViewById(R.id.auto_start_adapter_sliding_switch);
            this.switchView = slidingSwitch;
            slidingSwitch.setOnPerformCheckedChangeListener(onCheckedChangeListener);
            // When set, a click anywhere on the row performs a click on the switch, so the whole
            // row behaves like a tap on it.
            if (z) {
                view.setOnClickListener(new AutoStartHolderClickListener(this));
            }
        }

        public static void performSwitchClick(AppItemHolder appItemHolder, View view) {
            appItemHolder.onSwitchClick(view);
        }

        private void onSwitchClick(View view) {
            this.switchView.performClick();
        }

        @Override
        public void bind(ListEntry listEntry) {
            if (listEntry instanceof AppPermissionEntry) {
                // Rows whose entry has no info keep the icon, label, tag and switch state left
                // from a recycled view.
                this.itemView.setTag(Integer.valueOf(getAdapterPosition()));
                AppPermissionInfo info = ((AppPermissionEntry) listEntry).getInfo();
                if (info != null) {
                    ImageLoader.displayImageMaybeGif("pkg_icon://" + info.getPackageName(), this.icon, ImageLoader.previewOptions);
                    this.label.setText(info.getLabel());
                    this.switchView.setTag(info);
                    this.switchView.setChecked(((AppPermissionEntry) listEntry).isAutoStart());
                }
            }
        }
    }

    private static class TitleHolder extends BaseViewHolder2 {
        TextView titleView;

        public TitleHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.auto_start_adapter_title_view);
        }

        @Override
        public void bind(ListEntry listEntry) {
            // The title text is fixed, and the entry passed in is not used.
            this.titleView.setText(R.string.auto_start_adapter_title_view_text);
        }
    }

    private ActivityCallback activityCallback;

    public AutoStartAdapter(AppCompatActivity appCompatActivity) {
        this.activity = appCompatActivity;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewGroup(int i) {
        // At tier 1 or below every row returns Integer.MIN_VALUE; above that, title and count rows
        // return it and the other rows return their type.
        if (DeviceTierUtils.getTier() <= 1) {
            return Integer.MIN_VALUE;
        }
        int type = ((ListEntry) this.items.get(i)).getType();
        return (type == 1 || type == 0) ? Integer.MIN_VALUE : type;
    }

    @Override
    public int getItemViewType(int i) {
        return ((ListEntry) this.items.get(i)).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindItem((BaseViewHolder2) holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItem(viewGroup, i);
    }

    public void bindItem(BaseViewHolder2 baseViewHolder2, int i) {
        // The base class binding runs first, then the shared item view setup, then the holder's
        // own bind.
        super.onBindViewHolder(baseViewHolder2, i);
        ItemViewHelper.INSTANCE.setupItemView(this.activity, baseViewHolder2.itemView);
        baseViewHolder2.bind((ListEntry) this.items.get(i));
    }

    public BaseViewHolder2 createItem(ViewGroup viewGroup, int i) {
        if (i == 0) {
            return new TitleHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.auto_start_adapter_v4, viewGroup, false));
        }
        if (i == 1) {
            return new CountHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.auto_start_adapter_item_1, viewGroup, false));
        }
        // Types other than 0, 1 and 2 return null.
        if (i != 2) {
            return null;
        }
        // The listener captured here is whichever one is set at this moment; setting a new one
        // later leaves existing holders unchanged.
        BaseViewHolder2 holder = new AppItemHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.auto_start_adapter_v2, viewGroup, false), this.checkedListener, true);
        if (this.activityCallback != null) {
            this.activityCallback.setHorizontalPadding(holder.itemView);
        }
        return holder;
    }

    public void setActivityCallback(ActivityCallback activityCallback) {
        this.activityCallback = activityCallback;
    }

    public void setCheckedListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        this.checkedListener = onCheckedChangeListener;
    }

    public void setItems(List list) {
        this.items.clear();
        // The list is rebuilt in full, and notifyDataSetChanged redraws every row.
        this.items.addAll(AppPermissionEntry.buildList(list));
        notifyDataSetChanged();
    }
}
