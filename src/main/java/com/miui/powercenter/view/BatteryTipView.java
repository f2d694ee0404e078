/*
 * Inflates its layout, shows the health level as text and wires two click listeners that call back
 * into onTipClick and onTipAltClick. setLevel must run first: the level it stores gates the
 * drop-down, and the text it sets is what the menu lists.
 */
package com.miui.powercenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.securitycenter.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.device2.ChargeHelpUrls;
import battery.health.BatteryStateUtils;
import fenrimex.tip.BatteryTipAltClickListener;
import fenrimex.tip.BatteryTipClickListener;
import fenrimex.tip.TipDropDownMenu;

/**
 * The battery health tip of the power centre's battery page. It shows the health level (4 best to
 * 1, -1 unsupported, see BatteryHealthUtils); a click opens the drop-down that explains the four
 * levels with the current one marked, the arrow opens the battery detail help page.
 */
public class BatteryTipView extends LinearLayout {
    private static final int[] LEVEL_LABELS = {R.string.battery_health_poor, R.string.battery_health_fair,
            R.string.battery_health_good, R.string.battery_health_excellent};
    /**
     * Stays -1 until setLevel is called, which keeps the drop-down from opening.
     */
    private int level = -1;
    private TextView levelText;
    /**
     * Built on the first click and reused after that; each click refills it.
     */
    private TipDropDownMenu menu;

    public BatteryTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.battery_tip_view, this, true);
        this.levelText = (TextView) findViewById(R.id.battery_tip_level);
        this.levelText.setOnClickListener(new BatteryTipClickListener(this));
        findViewById(R.id.battery_tip_more).setOnClickListener(new BatteryTipAltClickListener(this));
    }

    public void setLevel(int level) {
        this.level = level;
        // A level outside 1 to 4 is still stored, so the drop-down will not open for it, but the
        // old text stays on screen.
        if (level >= 1 && level <= 4) {
            this.levelText.setText(LEVEL_LABELS[level - 1]);
        }
    }

    public void onTipClick(View view) {
        if (this.level < 1 || this.level > 4) {
            return;
        }
        if (this.menu == null) {
            this.menu = new TipDropDownMenu(getContext());
        }
        // The only item is the label now shown. With level 3 the list holds the good label and
        // setTipLevel gets 3, while the first and second texts give the excellent and poor ends.
        List items = new ArrayList();
        items.add(this.levelText.getText());
        this.menu.setItems(items);
        this.menu.setTipLevel(this.level);
        this.menu.setFirstText(getContext().getString(R.string.battery_health_excellent));
        this.menu.setSecondText(getContext().getString(R.string.battery_health_poor));
        this.menu.setAnchor(view);
        this.menu.show();
    }

    public void onTipAltClick(View view) {
        Locale locale = Locale.getDefault();
        // Appends language_country from the default locale, for example en_US; a locale with no
        // country gives a trailing underscore, such as en_.
        BatteryStateUtils.openUrl(getContext(), ChargeHelpUrls.batteryDetailUrl + locale.getLanguage() + "_" + locale.getCountry(), "");
    }
}
