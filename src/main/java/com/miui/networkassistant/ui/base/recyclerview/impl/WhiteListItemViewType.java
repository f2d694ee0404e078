/*
 * Adapts WhiteListItem entries for a MultiTypeAdapter list: onCreateViewHolder inflates a row and
 * caches its title, icon and switch views, and onBindViewHolder fills them from the item and
 * exposes the row to accessibility services as a switch. checkType picks out WhiteListItem
 * entities, and drawCard returns true for them.
 */
package com.miui.networkassistant.ui.base.recyclerview.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.miui.networkassistant.model.WhiteListItem;
import com.miui.networkassistant.ui.base.recyclerview.BaseEntity;
import com.miui.networkassistant.ui.base.recyclerview.ItemViewType;
import com.miui.networkassistant.ui.base.recyclerview.MultiTypeAdapter;
import com.miui.networkassistant.utils.IconCacheHelper;
import com.miui.securitycenter.R;

import miuix.slidingwidget.widget.SlidingSwitch;

public class WhiteListItemViewType implements ItemViewType<WhiteListItem> {


    private Context mContext;

    public WhiteListItemViewType(Context context) {
        mContext = context;
    }


    @Override
    public boolean checkType(BaseEntity obj, int position) {
        return obj instanceof WhiteListItem;
    }

    @Override
    public void onBindViewHolder(MultiTypeAdapter.ViewHolder holder, WhiteListItem bean, int position) {
        // The cast assumes the holder came from this class's onCreateViewHolder; a holder of any
        // other type throws ClassCastException.
        ViewHolder viewHolder = (ViewHolder) holder;
        IconCacheHelper.getInstance().setIconToImageView(viewHolder.appIcon, bean.getPkgName());
        viewHolder.slidingButton.setChecked(bean.isEnabled());
        // Rewritten on every bind, so a recycled row's switch carries the position of the item it
        // now shows.
        viewHolder.slidingButton.setTag(position);
        viewHolder.title.setText(bean.getAppLabel());

        // A new delegate is set per bind; it reads the switch and title when the node is built, so
        // it reports their state at that moment.
        holder.itemView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(@NonNull View host, @NonNull AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // Checkable only while the switch is enabled; the Switch class name makes services
                // announce the row as a toggle.
                info.setCheckable(viewHolder.slidingButton.isEnabled());
                info.setClassName(Switch.class.getName());
                info.setChecked(((CompoundButton)viewHolder.slidingButton).isChecked());
                info.setContentDescription(viewHolder.title.getText());
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false: the parent only supplies layout params and the row is returned
        // unattached.
        View view = LayoutInflater.from(mContext).inflate(R.layout.nw_app_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public boolean drawCard() {
        return true;
    }

    public static class ViewHolder  extends MultiTypeAdapter.ViewHolder{
        TextView title;
        ImageView appIcon;
        SlidingSwitch slidingButton;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.title);
            this.appIcon = itemView.findViewById(R.id.img);
            this.slidingButton = itemView.findViewById(R.id.sl_button);

        }

    }
}
