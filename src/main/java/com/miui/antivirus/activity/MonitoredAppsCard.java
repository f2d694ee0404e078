/*
 * A list card that shows up to six monitored app icons, a count label and a "more" button in a
 * toolbar panel. createViewHolder inflates the panel and registers a MonitoredAppsBinder, which
 * calls bindHolder and so bindMonitoredApps when a row is bound. Binding gives the action button
 * the card's listener and picks the label from the app count. With five or fewer apps it places
 * the more button in the first free slot. It fills the earlier slots through bindAppIcon.
 */
package com.miui.antivirus.activity;

import kotlin.Unit;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import app.binding.ToolbarPanelBinding;
import kotlin.collections.CollectionsKt;
import com.miui.securitycenter.R;

public final class MonitoredAppsCard implements AppItemFactory {
    private final List monitoredApps;
    private final View.OnClickListener clickAction;

    public MonitoredAppsCard(List list, View.OnClickListener clickActon) {
        this.monitoredApps = list;
        this.clickAction = clickActon;
    }

    public static final Unit bindHolder(MonitoredAppsCard owner, ToolbarPanelBinding binding, MonitoredAppsCard card) {
        return bindMonitoredApps(owner, binding, card);
    }

    /**
     * Shows one app: its icon, its label as the content description, and the slot made visible.
     */
    private final void bindAppIcon(ImageView imageView, AppItemInfo appItemInfo) {
        imageView.setImageDrawable(appItemInfo.getIcon());
        imageView.setContentDescription(appItemInfo.getLabel());
        imageView.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the list and the listener from owner, the card whose createViewHolder made the holder.
     */
    private static final Unit bindMonitoredApps(MonitoredAppsCard owner, ToolbarPanelBinding binding, MonitoredAppsCard card) {
        // The action button and the more button share one listener.
        binding.actionButton.setOnClickListener(owner.clickAction);
        Context context = binding.getRoot().getContext();
        ImageView[] icons = new ImageView[]{binding.firstIcon, binding.secondIcon, binding.thirdIcon, binding.fourthIcon, binding.fifthIcon, binding.sixthIcon};
        int appCount = owner.monitoredApps.size();
        // The slot right after the last app becomes the "more" button.
        if (appCount <= 5) {
            // With 3 apps, slots 0 to 2 get app icons and icons[3] gets the more button. With 6 or
            // more apps every slot holds an app and no more button is placed. appCount is at most
            // 5 here, so the index stays in range.
            owner.bindMoreButton(icons[appCount]);
        }
        if (appCount == 0) {
            // With no apps the label is a fixed string and slot 0 holds only the more button.
            binding.labelText.setText(context.getString(R.string.monitored_apps_card_label_text_text));
        } else {
            // The plural form is chosen by the count, which is also the format argument.
            binding.labelText.setText(context.getResources().getQuantityString(R.plurals.monitored_apps_card_label_text_text, appCount, Integer.valueOf(appCount)));
            int i = 0;
            while (true) {
                if (i < 6) {
                    int i2 = i + 1;
                    ImageView slotIcon = icons[i];
                    // getOrNull gives null past the end of the list, so slots without an app,
                    // including the more button's slot, are left as they are. Apps after the sixth
                    // are never shown.
                    AppItemInfo appItemInfo = (AppItemInfo) CollectionsKt.getOrNull(owner.monitoredApps, i);
                    if (appItemInfo != null) {
                        owner.bindAppIcon(slotIcon, appItemInfo);
                    }
                    i = i2;
                } else {
                    break;
                }
            }
        }
        return Unit.INSTANCE;
    }

    private final void bindMoreButton(ImageView imageView) {
        imageView.setImageResource(R.drawable.monitored_apps_card_more_button_image_resource);
        imageView.setContentDescription(imageView.getContext().getString(R.string.monitored_apps_card_more_button_content_description));
        imageView.setOnClickListener(this.clickAction);
        imageView.setVisibility(View.VISIBLE);
    }

    @Override // com.miui.antivirus.activity.AppItemFactory
    public AppItemViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        ToolbarPanelBinding inflate = ToolbarPanelBinding.inflate(inflater, parent, false);
        return ActivityBindings.createViewHolder(inflate, new MonitoredAppsBinder(this));
    }
}
