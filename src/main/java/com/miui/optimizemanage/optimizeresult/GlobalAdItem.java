/*
 * Result card that holds its own copy of the list of apps memory optimize can still clean. Its
 * title shows how many apps there are, and a tap opens LockAppManageActivity. updateApps replaces
 * the copy, so the page can refresh the card in place and bind it again.
 */
package com.miui.optimizemanage.optimizeresult;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.miui.optimizemanage.memoryclean.LockAppManageActivity;
import com.miui.securitycenter.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The card of the apps that memory optimize can still clean; a tap opens the app list where
 * apps are kept (locked) in memory. The page refreshes it after that list changes.
 */
public class GlobalAdItem extends BaseCard {
    private final List<String> apps = new ArrayList<>();

    public GlobalAdItem(Context context, List<String> apps) {
        setLayoutId(R.layout.om_global_app_item);
        updateApps(context, apps);
    }

    public void updateApps(Context context, List<String> apps) {
        // Replaces the contents instead of appending to them; null input leaves the card with zero
        // apps.
        this.apps.clear();
        if (apps != null) {
            this.apps.addAll(apps);
        }
    }

    public List<String> getApps() {
        // Returns the card's own list rather than a copy, so later updateApps calls show through
        // it.
        return this.apps;
    }

    @Override
    public String getCardName() {
        return "global_app_item";
    }

    @Override
    public CardViewHolder createViewHolder(View itemView) {
        return new AppItemViewHolder(itemView);
    }

    @Override
    public void onClick(View v) {
        // The base handling runs first, then the lock list opens from the clicked view's context.
        super.onClick(v);
        v.getContext().startActivity(new Intent(v.getContext(), LockAppManageActivity.class));
    }

    public static class AppItemViewHolder extends CardViewHolder {
        private final TextView titleView;

        public AppItemViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.om_global_app_item_title);
        }

        @Override
        public void bind(View view, BaseCard card, int position) {
            int count = ((GlobalAdItem) card).apps.size();
            // count is passed both as the plural quantity and as the format argument of the title.
            this.titleView.setText(view.getResources().getQuantityString(R.plurals.om_global_app_item_title, count, count));
            // The card itself is the click listener, so a tap reaches onClick above.
            view.setOnClickListener(card);
        }
    }
}
