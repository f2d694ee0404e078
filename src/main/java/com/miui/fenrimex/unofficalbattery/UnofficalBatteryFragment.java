/*
 * Single-page fragment that inflates its layout and makes the address row open a fixed
 * store-location web page through ACTION_VIEW. Analytics are recorded on each resume and on each
 * address click.
 */
package com.miui.fenrimex.unofficalbattery;

import analytics.carsickness.AnalyticsTracker;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import miuix.appcompat.app.Fragment;
import com.miui.securitycenter.R;

public class UnofficalBatteryFragment extends Fragment {
    public final static String fragmentTag = "UnofficalBatteryFragment";
    private LinearLayout addressLayout;

    public void onAddressClick(View view) {
        openStoreAddress();
    }

    private void openStoreAddress() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/maplocation/address?location_type=outlet"));
        // Needs the fragment attached for getContext; tracking runs only if startActivity returns
        // without throwing.
        getContext().startActivity(intent);
        AnalyticsTracker.trackUnofficalBatteryStoreClick();
    }

    private void initViews(View view) {
        this.addressLayout = view.findViewById(R.id.unoffical_battery_address_layout);
        this.addressLayout.setOnClickListener(this::onAddressClick);
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Set in onCreate so the theme applies before onInflateView builds the view.
        setThemeRes(R.style.base_fragment_without_tab_theme_res);
    }

    public View onInflateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment attaches the returned view itself.
        View viewInflate = layoutInflater.inflate(R.layout.unoffical_battery_view_inflate, viewGroup, false);
        initViews(viewInflate);
        return viewInflate;
    }

    public void onResume() {
        super.onResume();
        // Counts every resume as a page show, including returning from the browser.
        AnalyticsTracker.trackUnofficalBatteryPageShow();
    }
}
