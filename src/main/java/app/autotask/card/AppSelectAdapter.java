/*
 * Card-style RecyclerView adapter that lists AppInfoBean rows with an icon, a name, and either a
 * check box or a radio button showing each bean's selection. Clicks go to one ItemClickListener
 * along with the row position. The adapter only reflects isSelect and never changes it, so callers
 * must update the beans and refresh. Every row reports group 0. bindItem also copies the control's
 * state into accessibility data, so the whole row reads as one check box or radio button.
 */
package app.autotask.card;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.autotask.bean.AppInfoBean;
import com.miui.common.utils.ImageLoader;
import com.miui.securitycenter.R;

import java.util.List;

public class AppSelectAdapter extends miuix.recyclerview.card.BaseCardGroupAdapter {
    private final ItemClickListener itemClickListener;
    private final List items;
    // Multi-select shows a check box per row, single-select a radio button.
    private final boolean useCheckBox;

    public interface ItemClickListener {
        void onItemClick(View view, int i);
    }

    public static class AppViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        ImageView icon;
        RadioButton radioButton;
        TextView title;

        /**
         * The click listener set here is replaced in bindItem, so it only applies to a holder that
         * has not been bound yet.
         */
        AppViewHolder(View view, ItemClickListener listener) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.icon);
            title = (TextView) view.findViewById(R.id.title);
            radioButton = (RadioButton) view.findViewById(R.id.radio_button);
            checkBox = (CheckBox) view.findViewById(R.id.check_box);
            view.setOnClickListener(v -> notifyClick(listener, v));
        }

        private void notifyClick(ItemClickListener listener, View v) {
            // Ignores clicks while the holder has no adapter position, for example after its item
            // was removed.
            if (listener != null && getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onItemClick(v, getBindingAdapterPosition());
            }
        }
    }

    public AppSelectAdapter(List<AppInfoBean> items, ItemClickListener itemClickListener, boolean useCheckBox) {
        super();
        this.items = items;
        this.itemClickListener = itemClickListener;
        this.useCheckBox = useCheckBox;
        // The base class's updateGroupInfo runs only for a non-empty list.
        if (items != null && (!items.isEmpty())) {
            updateGroupInfo();
        }
    }

    void onItemViewClick(AppViewHolder viewHolder, View view) {
        if (itemClickListener != null) {
            // Uses getLayoutPosition, the position as last laid out, rather than the adapter's
            // current position.
            itemClickListener.onItemClick(view, viewHolder.getLayoutPosition());
        }
    }

    /**
     * All rows share group 0.
     */
    public int getItemViewGroup(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((AppViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int group) {
        return createItemViewHolder(parent, group);
    }

    public AppViewHolder createItemViewHolder(ViewGroup parent, int group) {
        return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_select, parent, false), itemClickListener);
    }

    public void bindItem(AppViewHolder viewHolder, int position) {
        // The base binding runs before the null check, so a null bean still gets it.
        super.onBindViewHolder(viewHolder, position);
        AppInfoBean appInfo = (AppInfoBean) items.get(position);
        if (appInfo == null) {
            return;
        }
        viewHolder.title.setText(appInfo.getName());
        ImageLoader.displayImageWithResource(appInfo.getIconPath(), viewHolder.icon, ImageLoader.previewOptions, R.drawable.default_icon);
        // Only the chosen control is made visible; the other keeps whatever visibility the layout
        // gives it.
        if (useCheckBox) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.checkBox.setChecked(appInfo.isSelect());
        } else {
            viewHolder.radioButton.setVisibility(View.VISIBLE);
            viewHolder.radioButton.setChecked(appInfo.isSelect());
        }
        // Replaces the constructor's listener, so bound rows report clicks through
        // onItemViewClick.
        viewHolder.itemView.setOnClickListener(v -> onItemViewClick(viewHolder, v));
        viewHolder.itemView.setContentDescription(viewHolder.title.getText());
        // State descriptions need API level R; below it only the content description is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (useCheckBox) {
                viewHolder.itemView.setStateDescription(viewHolder.checkBox.getStateDescription());
            } else {
                viewHolder.itemView.setStateDescription(viewHolder.radioButton.getStateDescription());
            }
        }
        // A new delegate is attached on each bind and reads the holder's views when accessibility
        // queries the node, so it reports their state at that moment. In radio mode only the class
        // name and state description are set. Checkable and checked are set only for the check
        // box.
        viewHolder.itemView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setContentDescription(viewHolder.title.getText());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (useCheckBox) {
                        info.setCheckable(viewHolder.checkBox.isEnabled());
                        info.setChecked(viewHolder.checkBox.isChecked());
                        info.setClassName(CheckBox.class.getName());
                        info.setStateDescription(viewHolder.checkBox.getStateDescription());
                        return;
                    }
                    info.setClassName(RadioButton.class.getName());
                    info.setStateDescription(viewHolder.radioButton.getStateDescription());
                }
            }
        });
    }

    public int getItemCount() {
        return items.size();
    }

    public void setHasStableIds() {
    }
}
