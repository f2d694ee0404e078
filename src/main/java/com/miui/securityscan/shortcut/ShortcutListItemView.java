/*
 * One row of the shortcut list: an icon, a title and a sliding switch that reflect one
 * PinnedShortcutState. bind fills the row for a shortcut type and sets the switch to the stored
 * pinned state. Later switch changes write back to that state and add or remove the real shortcut
 * through ShortcutManager. The child views are only found in onFinishInflate, so the row must come
 * from a layout inflation before bind is called.
 */
package com.miui.securityscan.shortcut;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.analytics.AnalyticsUtil;
import com.miui.common.utils.DeviceWindowUtils;
import com.miui.securitycenter.R;

import miui.content.res.IconCustomizer;

import miuix.slidingwidget.widget.SlidingButton;

public class ShortcutListItemView extends LinearLayout
        implements CompoundButton.OnCheckedChangeListener {
    private ShortcutManager.ShortcutType shortcutType;
    /**
     * The bound state object, shared with the adapter's list, so a change written here shows up
     * when the row is bound again.
     */
    private PinnedShortcutState item;
    private ImageView icon;
    private TextView title;
    private SlidingButton switchButton;

    public ShortcutListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShortcutListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void bind(PinnedShortcutState item) {
        this.item = item;
        this.shortcutType = item.shortcutType;
        // The listener is detached while the switch is set to the stored state, so that rebinding
        // a recycled row does not fire onCheckedChanged and add or remove a shortcut. It is
        // attached again at the end of bind.
        switchButton.setOnCheckedChangeListener(null);

        Resources resources = getResources();
        switchButton.setChecked(item.pinned);
        switch (item.shortcutType) {
            case QUICK_CLEANUP:
                icon.setImageDrawable(IconCustomizer
                        .generateIconStyleDrawable(resources.getDrawable(R.drawable.shortcut_quick_clean_icon)));
                title.setText(R.string.shortcut_quick_cleanup);
                break;
            case CLEANMASTER:
                icon.setImageDrawable(IconCustomizer
                        .generateIconStyleDrawable( resources.getDrawable(R.drawable.shortcut_277_icon)));
                title.setText(R.string.long_screenshot_description_new);
                break;
            case NETWORK_ASSISTANT:
                icon.setImageDrawable(IconCustomizer
                        .generateIconStyleDrawable( resources.getDrawable(R.drawable.shortcut_sjjsq_icon)));
                title.setText(R.string.network_assistant);
                break;
            case ANTISPAM:
                icon.setImageDrawable(IconCustomizer
                        .generateIconStyleDrawable( resources.getDrawable(R.drawable.shortcut_yjms_icon)));
                title.setText(R.string.block_list);
                break;
            case POWER_CENTER:
                icon.setImageDrawable(IconCustomizer
                        .generateIconStyleDrawable( resources.getDrawable(R.drawable.shortcut_dyzx_icon)));
                title.setText(R.string.power_center);
                break;
            case VIRUS_CENTER:
                icon.setImageDrawable(IconCustomizer
                        .generateIconStyleDrawable( resources.getDrawable(R.drawable.shortcut_ygsk_icon)));
                // The virus-center title depends on a device check, while every other case uses a
                // fixed string.
                title.setText(DeviceWindowUtils.useAlternateVirusCenterTitle() ? R.string.shortcut_virus_center_share : R.string.shortcut_virus_center);
                break;
            case POWER_CLEANUP:
                icon.setImageDrawable(IconCustomizer
                        .generateIconStyleDrawable( resources.getDrawable(R.drawable.shortcut_power_clean_icon)));
                title.setText(R.string.shortcut_power_cleanup);
                break;
            case LUCKY_MONEY:
                icon.setImageDrawable(IconCustomizer
                        .generateIconStyleDrawable( resources.getDrawable(R.drawable.shortcut_lucky_money_icon)));
                title.setText(R.string.shortcut_lucky_money);
                break;
            case AUTO_TASK:
                icon.setImageDrawable(IconCustomizer
                        .generateIconStyleDrawable( resources.getDrawable(R.drawable.shortcut_auto_task_icon)));
                title.setText(R.string.auto_task_entry_title);
                break;
        }

        switchButton.setOnCheckedChangeListener(this);
    }

    public boolean isChecked() {
        return switchButton.isChecked();
    }

    public void toggle() {
        // The null check covers a view whose children were never inflated. setChecked goes through
        // the attached listener, so a toggle pins or unpins the shortcut just like a direct switch
        // change.
        SlidingButton slidingButton = switchButton;
        if (slidingButton != null) {
            boolean z = slidingButton.isChecked();
            switchButton.setChecked(!z);
        }
    }

    /**
     * Read by the adapter's accessibility delegate as the row's content description.
     */
    public String getTitle() {
        return title.getText().toString();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The new value is written to the shared state first, so a recycled row shows the current
        // value when bound again. Only turning on AUTO_TASK logs an analytics event.
        item.pinned = isChecked;
        if (isChecked) {
            if (shortcutType == ShortcutManager.ShortcutType.AUTO_TASK) {
                AnalyticsUtil.trackEvent("short_cut_list");
            }
            ShortcutManager.addShortcut(getContext(), shortcutType);
        } else {
            ShortcutManager.removeShortcut(getContext(), shortcutType);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Each id must exist in the inflated layout, because bind and the other methods use these
        // fields without null checks, except toggle.
        icon = (ImageView) findViewById(R.id.icon);
        title = (TextView) findViewById(R.id.title);
        switchButton = (SlidingButton) findViewById(R.id.switch_button);
    }

}
