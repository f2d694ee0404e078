/*
 * Card-group RecyclerView adapter that shows ObviDorInfoBean entries, each as an icon, a name and
 * a StateCheckBox that mirrors the bean's mIsCheck. The adapter owns its item list, and setItems
 * replaces that list wholesale. A click on a row and a state change of its check box both reach
 * OnAppItemListener as the row's adapter position. A rebind that carries the "payload_state"
 * payload refreshes only the check box from the bean. getCheckedItems and hasXSpaceApps read the
 * check flags back from the same list.
 */
package app.riskcard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.utils.ImageLoader;
import com.miui.optimizemanage.view.StateCheckBox;
import com.miui.permcenter.detection.model.ObviDorInfoBean;

import java.util.ArrayList;
import java.util.List;

import miuix.recyclerview.card.BaseCardGroupAdapter;
import com.miui.securitycenter.R;

public class ObviDorGroupAdapter extends BaseCardGroupAdapter {
    /**
     * setItems copies entries into this list instead of keeping the caller's list, and getItems
     * returns this live list, so changes made to beans through it show on the next bind.
     */
    private List items = new ArrayList();
    private OnAppItemListener listener;

    public static class AppItemHolder extends RecyclerView.ViewHolder {
        private StateCheckBox checkBox;
        private ImageView iconView;
        private TextView nameView;

        public AppItemHolder(View view, OnAppItemListener onAppItemListener) {
            super(view);
            this.iconView = (ImageView) view.findViewById(R.id.obvi_dor_group_adapter_icon_view);
            this.nameView = (TextView) view.findViewById(R.id.obvi_dor_group_adapter_name_view);
            StateCheckBox stateCheckBox = (StateCheckBox) view.findViewById(R.id.obvi_dor_group_adapter_state_check_box);
            this.checkBox = stateCheckBox;
            // The check box and the whole row report the same position, so the listener cannot
            // tell which of the two was touched.
            stateCheckBox.setOnStateChangeListener(new StateCheckBox.OnStateChangeListener() {
                @Override // com.miui.optimizemanage.view.StateCheckBox.OnStateChangeListener
                public void onStateChanged(View view, StateCheckBox.CheckState checkState) {
                    if (onAppItemListener != null) {
                        // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the
                        // holder is being removed, and that value is passed on unchanged.
                        onAppItemListener.onPositionClicked(AppItemHolder.this.getAdapterPosition());
                    }
                }
            });
            view.setOnClickListener(v -> notifyClick(onAppItemListener, v));
        }

        private void notifyClick(OnAppItemListener onAppItemListener, View view) {
            if (onAppItemListener != null) {
                onAppItemListener.onPositionClicked(getAdapterPosition());
            }
        }

        /**
         * The icon comes from the bean's mIconUrl through ImageLoader's default options; the check
         * box is set through updateCheckState so that full and payload binds share one rule.
         */
        public void bind(ObviDorInfoBean obviDorInfoBean) {
            ImageLoader.displayImage(obviDorInfoBean.mIconUrl, this.iconView, ImageLoader.defaultOptions);
            this.nameView.setText(obviDorInfoBean.mName);
            updateCheckState(obviDorInfoBean);
        }

        public void updateCheckState(ObviDorInfoBean obviDorInfoBean) {
            this.checkBox.setState(obviDorInfoBean.mIsCheck ? StateCheckBox.CheckState.CHECKED : StateCheckBox.CheckState.UNCHECKED);
        }
    }

    public interface OnAppItemListener {
        void onPositionClicked(int position);
    }

    public ObviDorGroupAdapter(OnAppItemListener onAppItemListener) {
        this.listener = onAppItemListener;
    }

    /**
     * viewType is ignored, so every row is inflated from the same layout.
     */
    public AppItemHolder createItemHolder(ViewGroup viewGroup, int viewType) {
        return new AppItemHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.obvi_dor_group_adapter_item_holder_1, viewGroup, false), this.listener);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewGroup(int position) {
        // Returns the position itself, so every row gets a distinct group value equal to its
        // index.
        return position;
    }

    public List getItems() {
        return this.items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((AppItemHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List list) {
        // Payload binds go through bindPayload, which first hands the payloads to the superclass's
        // payload-aware bind.
        bindPayload((AppItemHolder) holder, position, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createItemHolder(viewGroup, viewType);
    }

    public void setItems(List list) {
        this.items.clear();
        // A null or empty list leaves the adapter empty; notifyDataSetChanged runs either way.
        if (list != null && list.size() > 0) {
            this.items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void bindItem(AppItemHolder appItemHolder, int position) {
        appItemHolder.bind((ObviDorInfoBean) this.items.get(position));
    }

    public void bindPayload(AppItemHolder appItemHolder, int position, List list) {
        super.onBindViewHolder(appItemHolder, position, list);
        // Only the "payload_state" payload is handled here: the check box is reset from the bean
        // without reloading the icon or the name.
        if (list.contains("payload_state")) {
            appItemHolder.updateCheckState((ObviDorInfoBean) this.items.get(position));
        }
    }

    /**
     * Returns a new list of the beans whose mIsCheck is true, in display order; the beans
     * themselves are the ones the adapter holds.
     */
    public List getCheckedItems() {
        ArrayList arrayList = new ArrayList();
        for (ObviDorInfoBean obviDorInfoBean : (List<ObviDorInfoBean>) this.items) {
            if (obviDorInfoBean.mIsCheck) {
                arrayList.add(obviDorInfoBean);
            }
        }
        return arrayList;
    }

    /**
     * true as soon as one checked bean has mHasXSpaceApp set; unchecked beans are never examined.
     */
    public boolean hasXSpaceApps() {
        for (ObviDorInfoBean obviDorInfoBean : (List<ObviDorInfoBean>) getCheckedItems()) {
            if (obviDorInfoBean.mHasXSpaceApp) {
                return true;
            }
        }
        return false;
    }

    /**
     * Overridden with an empty body, so calling it here has no effect.
     */
    @Override
    public void setHasStableIds() {
    }
}
