/*
 * Supplies a RecyclerView with "more feature" rows for one SIM slot, each showing a product title
 * and a redirect title. onCreateViewHolder inflates the row layout, ViewHolder caches its two text
 * views, and onBindViewHolder picks a rounded background by position and attaches a click handler.
 * A click logs an analytics event, then opens the entry's redirect URL with a VIEW intent. The
 * slot, page type and launch source given to the constructor are used only for that analytics
 * call.
 */
package com.miui.networkassistant.ui.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.networkassistant.config.SimUserInfo;
import com.miui.networkassistant.ui.bean.OffLineData;
import com.miui.networkassistant.utils.AnalyticsHelperNew;
import com.miui.networkassistant.utils.FolmeHelper;

import java.util.List;
import com.miui.securitycenter.R;

public class CardMoreFunctionAdapter extends RecyclerView.Adapter<CardMoreFunctionAdapter.ViewHolder> {
    public static final String TAG = "CardMoreFunctionAdapter";
    /**
     * Kept as passed; getItemCount and binding read it directly, so it must be non-null.
     */
    private List<OffLineData.MoreFeature> items;
    private int slotId;
    private String launchFrom;
    private String pageType;

    public CardMoreFunctionAdapter(List<OffLineData.MoreFeature> items, int slotId, String pageType, String launchFrom) {
        this.items = items;
        this.slotId = slotId;
        this.launchFrom = launchFrom;
        this.pageType = pageType;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView subTitle;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            subTitle = itemView.findViewById(R.id.sub_title);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull CardMoreFunctionAdapter.ViewHolder holder, int position) {
        // Applies the default press animation to the bill_check view inside the row.
        FolmeHelper.onDefaultViewPress(holder.itemView.findViewById(R.id.bill_check));
        OffLineData.MoreFeature item = items.get(position);
        // Backgrounds form one grouped card: a lone item is fully rounded, while three items get
        // top, medium and bottom at positions 0, 1 and 2.
        if (items.size() == 1) {
            holder.itemView.setBackgroundResource(R.drawable.bg_bill_settings_item);
        } else {
            if (position == 0) {
                holder.itemView.setBackgroundResource(R.drawable.bg_bill_settings_item_top);
            } else if (position == items.size() - 1) {
                holder.itemView.setBackgroundResource(R.drawable.bg_bill_settings_item_bottom);
            } else {
                holder.itemView.setBackgroundResource(R.drawable.bg_bill_settings_item_medium);
            }
        }
        holder.title.setText(item.getProductTitle());
        holder.subTitle.setText(item.getRedirectTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                SimUserInfo userInfo = SimUserInfo.getInstance(holder.itemView.getContext(), slotId);
                String str = pageType;
                // The analytics label joins both titles with a hyphen, e.g. "Plan-Details".
                StringBuilder sb2 = new StringBuilder();
                sb2.append(item.getProductTitle());
                sb2.append("-");
                sb2.append(item.getRedirectTitle());
                AnalyticsHelperNew.trackClickBillInquiry(userInfo, str, sb2.toString(), launchFrom, holder.itemView.getContext());
                try {
                    // Looks the item up again by its current adapter position rather than reusing
                    // the captured one; if the row is no longer bound the lookup throws and the
                    // catch below absorbs it.
                    OffLineData.MoreFeature moreFeature = items.get(holder.getBindingAdapterPosition());
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse(moreFeature.getRedirectURL()));
                    // A missing handler for the URL throws here and is only printed, so the click
                    // does nothing.
                    holder.itemView.getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @NonNull
    @Override
    public CardMoreFunctionAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bill_more_function, parent, false);
        return new ViewHolder(view);
    }
}
